/*
 * Case-insensitive store where each name maps to a list of values. A plain set replaces the list
 * with one value, while a name ending in # appends instead. For example, set("scope#", "a")
 * followed by set("scope#", "b") gives getCount("scope") = 2 and getAt("scope", 1) = b. get reads
 * index 0, and a missing name or an index past the end gives null.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Settings {
	private final Map<String, List<String>> values = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);

	public String get(String name) {
		return getAt(name, 0);
	}

	public String getAt(String name, int index) {
		List<String> list = values.get(name);
		// Negative indexes are not checked here.
		return list == null || index >= list.size() ? null : list.get(index);
	}

	public int getCount(String name) {
		List<String> list = values.get(name);
		return list == null ? 0 : list.size();
	}

	public void set(String name, String value) {
		if (name.endsWith("#")) {
			values.computeIfAbsent(name.substring(0, name.length() - 1), k -> new ArrayList<String>()).add(value);
		}
		else {
			List<String> list = new ArrayList<String>();
			list.add(value);
			values.put(name, list);
		}
	}

	public void put(String name, String value) {
		set(name, value);
	}

	public void remove(String name) {
		values.remove(name);
	}

	public void clear() {
		values.clear();
	}

	public Iterable<String> names() {
		return values.keySet();
	}
}
