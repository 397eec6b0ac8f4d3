/*
 * Connection-level context holding a case-insensitive Settings store and a QueryFilter for
 * buffered rows. The API type comes from the Schema setting, defaults to REST, and is uppercased.
 */
package ElveVex;

public class RequestContext extends ExecutionContext {
	private final Settings settings = new Settings();
	private final QueryFilter filter = new QueryFilter();

	public Settings getSettings() {
		return settings;
	}

	public String getProperty(String name) {
		return settings.get(name);
	}

	public void setProperty(String name, String value) {
		settings.set(name, value);
	}

	public boolean getBoolean(String name, boolean fallback) {
		return StringUtils.toBoolean(getProperty(name), fallback);
	}

	public String getApiType() {
		return StringUtils.coalesce(getProperty("Schema"), "REST").toUpperCase();
	}

	public QueryFilter getFilter() {
		return filter;
	}

	public void validateOperation(int kind, String operationName) throws QueryException {
		// Operation kinds above 1 are refused when ReadOnly is true, while kinds 0 and 1 pass.
		if (kind > 1 && getBoolean("ReadOnly", false)) {
			throw ErrorFactory.create(327683, ErrorType.DATA_SOURCE, "The operation {0} is not allowed on a read-only connection.", operationName);
		}
	}
}
