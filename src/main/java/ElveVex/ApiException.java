/*
 * Checked exception carrying a message, cause, numeric code, error type, fatal flag and string
 * properties. The ErrorInfo constructor copies the code, type and properties from the info. The
 * message-only constructor leaves code 0, type null and no properties.
 */
package ElveVex;

import java.util.HashMap;
import java.util.Map;

public class ApiException extends Exception {
	private int code;
	private ErrorType type;
	private boolean fatal;
	private Map<String, String> properties = new HashMap<String, String>();

	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}

	public ApiException(ErrorInfo info, Throwable cause) {
		super(info.message, cause);
		this.code = info.code;
		this.type = info.type;
		this.properties.putAll(info.properties);
	}

	public int getCode() {
		return code;
	}

	public ErrorType getType() {
		return type;
	}

	public boolean isFatal() {
		return fatal;
	}

	/**
	 * Package-private, so only code in this package can mark an error fatal; it is false until
	 * set.
	 */
	void setFatal(boolean fatal) {
		this.fatal = fatal;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}
}
