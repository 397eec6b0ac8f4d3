/*
 * Splits a setting at its first '=' into a trimmed name and an untrimmed value. Without '=', the
 * value is null and the parameter counts as a getter.
 */
package ElveVex;

public class ConfigParameter {
	private final String name;
	private final String value;

	public ConfigParameter(String setting) {
		int equals = setting.indexOf('=');
		this.name = (equals < 0 ? setting : setting.substring(0, equals)).trim();
		// Text after the first '=' is kept as is, so a=b=c gives value b=c, and a= gives an empty
		// value rather than a getter.
		this.value = equals < 0 ? null : setting.substring(equals + 1);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isGetter() {
		return value == null;
	}

	public boolean nameEquals(String other) {
		return name.equalsIgnoreCase(other);
	}

	public boolean getBooleanValue() {
		// Throws NullPointerException for a getter, whose value is null.
		return Boolean.parseBoolean(value.trim());
	}
}
