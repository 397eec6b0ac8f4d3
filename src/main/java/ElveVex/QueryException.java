/*
 * An ApiException subtype that carries either a message or error info, together with a cause.
 */
package ElveVex;

public class QueryException extends ApiException {
	public QueryException(String message, Throwable cause) {
		super(message, cause);
	}

	public QueryException(ErrorInfo info, Throwable cause) {
		super(info, cause);
	}
}
