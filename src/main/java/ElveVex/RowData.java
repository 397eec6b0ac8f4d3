package ElveVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RowData {
	private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

	public String get(String name) {
		return getAt(name, 0);
	}

	public String getAt(String name, int index) {
		List<String> list = values.get(name.toLowerCase());
		return list == null || index >= list.size() ? null : list.get(index);
	}

	public void set(String name, String value) {
		List<String> list = new ArrayList<String>();
		list.add(value);
		values.put(name.toLowerCase(), list);
	}

	public void add(String name, String value) {
		values.computeIfAbsent(name.toLowerCase(), k -> new ArrayList<String>()).add(value);
	}

	public List<String> keysMatching(String pattern) {
		String regex = ("\\Q" + pattern.toLowerCase() + "\\E").replace("*", "\\E.*\\Q");
		List<String> keys = new ArrayList<String>();
		for (String key : values.keySet()) {
			if (key.matches(regex)) {
				keys.add(key);
			}
		}
		return keys;
	}

	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		values.forEach((key, list) -> map.put(key, list.get(0)));
		return map;
	}

	public void clear() {
		values.clear();
	}

	void copyTo(RowData other) {
		values.forEach((key, list) -> other.values.put(key, new ArrayList<String>(list)));
	}
}
