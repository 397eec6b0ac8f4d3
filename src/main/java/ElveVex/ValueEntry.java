/*
 * Wraps one value. toInt parses its text and gives the fallback for null or unparsable values.
 */
package ElveVex;

public class ValueEntry {
	private final Object value;

	public ValueEntry(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public int toInt(int fallback) {
		return value == null ? fallback : StringUtils.toInt(value.toString(), fallback);
	}
}
