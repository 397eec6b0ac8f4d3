/*
 * Options for one HTTP request: the URL from the url setting, a timeout from the connection's
 * Timeout setting, headers and a streaming flag.
 */
package ElveVex;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestOptions {
	/**
	 * Insertion-ordered, so headers keep the order they were added in; setting a name again
	 * replaces its value in place.
	 */
	final Map<String, String> headers = new LinkedHashMap<String, String>();
	final int timeout;
	String url;
	boolean streamResponse;

	public HttpRequestOptions(Settings settings, Settings connectionSettings) {
		this.url = settings.get("url");
		// 60 is the default handed to toInt when Timeout yields no number.
		this.timeout = StringUtils.toInt(connectionSettings.get("Timeout"), 60);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setContentType(String contentType) {
		addHeader("Content-Type", contentType);
	}

	public void setAccept(String accept) {
		addHeader("Accept", accept);
	}

	public void setAuthorization(String authorization) {
		addHeader("Authorization", authorization);
	}

	public void setStreamResponse(boolean streamResponse) {
		this.streamResponse = streamResponse;
	}
}
