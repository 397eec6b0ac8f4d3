/*
 * Unchecked exception carrying a numeric error code beside its message and optional cause.
 */
package ElveVex;

public class ValueException extends RuntimeException {
	private final int code;

	public ValueException(int code, String message) {
		this(null, code, message);
	}

	public ValueException(Exception cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
