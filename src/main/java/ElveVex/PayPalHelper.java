/*
 * Static helpers that read a table's option pairs from an API catalog, record a column's path and
 * name in settings, widen column sizes to fit response values, create a time spec on demand, and
 * test for a positive row limit. The class holds no state of its own. The time spec lives in the
 * QueryContext under the key TimeSpec, so every helper call with the same context sees the same
 * instance.
 */
package ElveVex;

import java.util.HashMap;
import java.util.List;

class PayPalHelper {
	static Options loadOptions(RequestContext connection, Settings settings, String apiType, String table, boolean required, boolean withTitle) throws QueryException {
		Options options = new Options(table);
		List<String[]> entries;
		try {
			entries = ApiCatalog.getCatalog(apiType).getEntries();
		}
		catch (ApiException e) {
			throw ErrorFactory.wrap(e);
		}
		for (String[] entry : entries) {
			if (table.equalsIgnoreCase(entry[2])) {
				// Pairs start at index 1 when the title is included and at index 5 otherwise, and
				// a trailing unpaired element is skipped. For example, a 9-element entry with
				// withTitle set yields the pairs (1,2), (3,4), (5,6) and (7,8).
				for (int i = withTitle ? 1 : 5; i + 1 < entry.length; i += 2) {
					options.set(entry[i], entry[i + 1]);
				}
				return options;
			}
		}
		// A missing table raises an error only when required is set; otherwise an empty Options
		// for the table is returned.
		if (required) {
			throw ErrorFactory.create(327682, ErrorType.DATA_SOURCE, "The table {0} is not in the {1} catalog.", table, apiType);
		}
		return options;
	}

	static void addAggregate(ResultSink column, Settings settings, String attribute, String pathsKey, String namesKey, String prefix) {
		settings.set(pathsKey, prefix + column.getProperty(attribute));
		settings.set(namesKey, column.getColumnName());
	}

	static void applyResponse(HashMap<String, String> response, ColumnList schema, String xpathKey) {
		for (ResultSink column : schema.toArray()) {
			String xpath = column.getProperty(xpathKey);
			// The response key is the XPath lowercased with slashes turned into underscores, so
			// /Items/Name looks up _items_name.
			String value = xpath == null ? null : response.get(xpath.toLowerCase().replace("/", "_"));
			// Only columns with a positive declared size grow, and only upward; a size of 0 stays
			// 0.
			if (value != null && column.size > 0 && value.length() > column.size) {
				column.size = value.length();
			}
		}
	}

	static TimeSpec getTimeSpec(QueryContext context) {
		// The instance is created on first use and stored in the context, so later calls with the
		// same context return that same object.
		if (context.getObject("TimeSpec") == null) {
			context.setObject("TimeSpec", new TimeSpec());
		}
		return (TimeSpec) context.getObject("TimeSpec");
	}

	static String getValue(TimeSpec timeSpec, String name) {
		return timeSpec.get(name);
	}

	static void setValue(TimeSpec timeSpec, String name, String value) {
		timeSpec.set(name, value);
	}

	static boolean isLimited(Settings settings) {
		// The limit setting is parsed with -1 as the fallback, and only values above zero count as
		// a limit.
		return StringUtils.toInt(settings.get("limit"), -1) > 0;
	}
}
