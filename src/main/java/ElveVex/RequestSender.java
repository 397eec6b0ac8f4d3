/*
 * Posts a request call and returns the response text read from the call afterward.
 */
package ElveVex;

public class RequestSender {
	public String send(RequestCall call) throws QueryException {
		call.post();
		return call.getResponse();
	}
}
