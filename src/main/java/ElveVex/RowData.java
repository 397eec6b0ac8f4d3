/*
 * Holds one row's values under lowercased names in insertion order, so lookups ignore case.
 * keysMatching supports * wildcards: the pattern is quoted literally and each * reopened as .*, so
 * addr* matches address_line1.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RowData {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public String get(String name) {
		return values.get(name.toLowerCase());
	}

	public String getAt(String name, int index) {
		// Each name holds a single value, so only index 0 returns data and any other index gives
		// null.
		return index == 0 ? get(name) : null;
	}

	public void set(String name, String value) {
		values.put(name.toLowerCase(), value);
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
		return new HashMap<String, String>(values);
	}

	public void clear() {
		values.clear();
	}

	void copyTo(RowData other) {
		// Values under names the other row already has are overwritten; its remaining names are
		// kept.
		other.values.putAll(values);
	}
}
