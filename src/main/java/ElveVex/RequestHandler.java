/*
 * Declares a single call that runs work against a query context.
 */
package ElveVex;

public interface RequestHandler {
	void execute(QueryContext context) throws ApiException;
}
