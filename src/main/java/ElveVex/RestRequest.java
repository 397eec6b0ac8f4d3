/*
 * HTTP request options built from request and connection settings, passed straight to the
 * superclass.
 */
package ElveVex;

public class RestRequest extends HttpRequestOptions {
	public RestRequest(Settings settings, Settings connectionSettings) {
		super(settings, connectionSettings);
	}
}
