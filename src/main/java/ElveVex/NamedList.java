/*
 * List of items looked up by index or by case-insensitive name, with filtering by a field value.
 * Subclasses define how names and field values are read and what happens on a bad index or name.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public abstract class NamedList implements Comparator<Object> {
	protected final List<Object> items;

	protected NamedList(Object[] items) {
		// Copies the array into a growable list, so add does not write to the caller's array.
		this.items = new ArrayList<Object>(Arrays.asList(items));
	}

	public int size() {
		return items.size();
	}

	public void add(Object item) {
		items.add(item);
	}

	public Object itemAt(int index) throws ApiException {
		// If invalidIndex returns instead of throwing, items.get still throws
		// IndexOutOfBoundsException.
		if (index < 0 || index >= items.size()) {
			invalidIndex(index);
		}
		return items.get(index);
	}

	public Object itemNamed(String name) throws ApiException {
		for (Object item : items) {
			if (StringUtils.equalsIgnoreCase(nameOf(item), name)) {
				return item;
			}
		}
		// Reached only when no name matches; for duplicate names the first match wins. null is
		// returned if invalidName does not throw.
		invalidName(name);
		return null;
	}

	public List<Object> filter(int filterType, String name, String value) {
		List<Object> result = new ArrayList<Object>();
		for (Object item : items) {
			if (matches(item, filterType, name, value)) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Matches when the named field's value equals value, ignoring case.
	 */
	protected boolean matches(Object item, int filterType, String name, String value) {
		return StringUtils.equalsIgnoreCase(valueFor(item, name), value);
	}

	protected int compareNames(String first, String second) {
		// Nulls compare as empty strings, so a null name and an empty name are equal.
		return String.CASE_INSENSITIVE_ORDER.compare(StringUtils.ifNull(first, ""), StringUtils.ifNull(second, ""));
	}

	public abstract String getProperty(int index, String property) throws ApiException;

	public abstract String getProperty(String name, String property) throws ApiException;

	protected abstract void invalidIndex(int index) throws ApiException;

	protected abstract void invalidName(String name) throws ApiException;

	protected abstract String valueFor(Object item, String field);

	protected abstract String nameOf(Object item);
}
