/*
 * Declares execution hooks that do nothing by default. describe falls back to getDescription,
 * which returns null unless overridden.
 */
package ElveVex;

public interface QueryHandler {
	default void execute(QueryContext context) throws ApiException {
	}

	default void execute(QueryOperation operation) throws QueryException {
	}

	default String getDescription() {
		return null;
	}

	default String describe() {
		return getDescription();
	}
}
