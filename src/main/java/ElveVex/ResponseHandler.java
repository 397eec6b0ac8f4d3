/*
 * Declares handling a response for an operation context and naming the service.
 */
package ElveVex;

public interface ResponseHandler {
	void handleResponse(OperationContext context) throws QueryException;

	String getServiceName();
}
