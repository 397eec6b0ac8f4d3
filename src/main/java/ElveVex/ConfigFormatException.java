/*
 * QueryException raised with a message and no cause.
 */
package ElveVex;

public class ConfigFormatException extends QueryException {

	public ConfigFormatException(String message) {
		super(message, null);
	}
}
