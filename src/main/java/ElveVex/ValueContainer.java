/*
 * Maps paths to entries: putting an existing path replaces its entry, and an unknown path gives
 * null.
 */
package ElveVex;

import java.util.HashMap;
import java.util.Map;

class ValueContainer {

	private final Map<String, ValueEntry>	entries = new HashMap<String, ValueEntry>();

	public void put(String path, ValueEntry entry) {

		entries.put(path, entry);
	}

	public ValueEntry getEntry(String path) {

		return entries.get(path);
	}
}
