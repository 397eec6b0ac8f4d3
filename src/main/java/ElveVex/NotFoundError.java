/*
 * QueryException for things not found, built only through create, which keeps the ApiException as
 * its cause.
 */
package ElveVex;

public class NotFoundError extends QueryException {
	private NotFoundError(String message, Throwable cause) {
		super(message, cause);
	}

	public static NotFoundError create(String message, ApiException cause) {
		return new NotFoundError(message, cause);
	}
}
