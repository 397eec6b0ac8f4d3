/*
 * Settings with an extra item vector. setFields replaces every existing value with the given map's
 * entries.
 */
package ElveVex;

import java.util.Map;
import java.util.Vector;

public class ParameterSet extends Settings {
	private Vector items = new Vector();

	public void setFields(Map<String, String> fields) {
		clear();
		fields.forEach(this::set);
	}

	public void setItems(Vector items) {
		this.items = items;
	}
}
