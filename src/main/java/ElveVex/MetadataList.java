/*
 * Adapts NamedList to a second set of abstract hooks. Each NamedList callback is overridden to
 * call a renamed abstract method, so subclasses implement getValue, getValueByName,
 * throwInvalidIndex, throwInvalidName, getPropertyValue and getItemName instead. getItemAt and
 * getItemByName expose the base lookups publicly, with the same index and name checks.
 */
package ElveVex;

public abstract class MetadataList extends NamedList {
	protected MetadataList(Object[] items) {
		super(items);
	}

	public Object getItemAt(int index) throws ApiException {
		return itemAt(index);
	}

	public Object getItemByName(String name) throws ApiException {
		return itemNamed(name);
	}

	@Override
	public String getProperty(int index, String property) throws ApiException {
		return getValue(index, property);
	}

	@Override
	public String getProperty(String name, String property) throws ApiException {
		return getValueByName(name, property);
	}

	@Override
	protected void invalidIndex(int index) throws ApiException {
		throwInvalidIndex(index);
	}

	@Override
	protected void invalidName(String name) throws ApiException {
		throwInvalidName(name);
	}

	@Override
	protected boolean matches(Object item, int filter, String name, String value) {
		return matchesFilter(item, filter, name, value);
	}

	/**
	 * Defaults to NamedList's case-insensitive value comparison. A subclass can override it to
	 * change the matching that filter uses.
	 */
	protected boolean matchesFilter(Object item, int filter, String name, String value) {
		return super.matches(item, filter, name, value);
	}

	@Override
	protected String valueFor(Object item, String field) {
		return getPropertyValue(item, field);
	}

	@Override
	protected String nameOf(Object item) {
		return getItemName(item);
	}

	public abstract String getValue(int index, String column) throws ApiException;

	public abstract String getValueByName(String name, String column) throws ApiException;

	protected abstract void throwInvalidIndex(int index) throws ApiException;

	protected abstract void throwInvalidName(String name) throws ApiException;

	protected abstract String getPropertyValue(Object item, String propertyName);

	protected abstract String getItemName(Object item);
}
