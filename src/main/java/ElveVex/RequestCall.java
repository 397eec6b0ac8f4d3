/*
 * A REST connection whose setBody stores the given text as post data.
 */
package ElveVex;

public class RequestCall extends RestConnection {
	public RequestCall(RestRequest request) {
		super(request);
	}

	public void setBody(String body) {
		setPostData(body);
	}
}
