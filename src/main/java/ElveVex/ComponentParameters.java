/*
 * Stores settings given as name=value strings and reads them back by name, case-insensitively.
 * source only supplies the name prefix.
 */
package ElveVex;

import java.util.Map;
import java.util.TreeMap;

public class ComponentParameters {
	private final Object source;
	private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public ComponentParameters(Object source, Object file) {
		this.source = source;
	}

	public String config(String setting) throws ValueException {
		return parseParameter(new ConfigParameter(setting));
	}

	protected String parseParameter(ConfigParameter parameter) throws ValueException {
		if (parameter.isGetter()) {
			// A setting without '=' is a read and returns an empty string when the name is unset.
			return values.getOrDefault(parameter.getName(), "");
		}
		// A setting with '=' stores the value, replacing any earlier one, and returns an empty
		// string.
		values.put(parameter.getName(), parameter.getValue());
		return "";
	}

	protected boolean isUseTempFile() {
		return false;
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	protected String getNamePrefix() {
		// The prefix is the source's simple class name followed by a dot, or empty when source is
		// null.
		return source == null ? "" : source.getClass().getSimpleName() + ".";
	}
}
