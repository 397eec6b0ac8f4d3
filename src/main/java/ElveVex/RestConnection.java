/*
 * Sends one HTTP request with the JDK HttpClient to the configured URL, with an optional timeout
 * and headers, and keeps the status code and body for later reads. Each response header is
 * reported to the listener, and the whole body is reported as one transfer when streaming is
 * requested. Transport failures and status codes of 400 or above both become errors carrying the
 * URL or the status.
 */
package ElveVex;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

public class RestConnection {
	/**
	 * One client shared by all connections.
	 */
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	private final HttpRequestOptions options;
	private final TextBuffer response = new TextBuffer();
	private HttpEventListener listener;
	/**
	 * Empty by default, so post and put send an empty body unless it is set.
	 */
	private String postData = "";
	/**
	 * Stays -1 until a response arrives.
	 */
	private int statusCode = -1;

	public RestConnection(HttpRequestOptions options) {
		this.options = options;
	}

	public void setListener(HttpEventListener listener) {
		this.listener = listener;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponse() {
		return response.getText();
	}

	public void get() throws QueryException {
		send("GET", HttpRequest.BodyPublishers.noBody());
	}

	public void delete() throws QueryException {
		send("DELETE", HttpRequest.BodyPublishers.noBody());
	}

	public void post() throws QueryException {
		send("POST", HttpRequest.BodyPublishers.ofString(postData));
	}

	public void put() throws QueryException {
		send("PUT", HttpRequest.BodyPublishers.ofString(postData));
	}

	/**
	 * Only clears the buffered response.
	 */
	public void close() {
		response.clear();
	}

	private void send(String method, HttpRequest.BodyPublisher body) throws QueryException {
		try {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(options.url)).method(method, body);
			// A zero or negative timeout leaves the client's default.
			if (options.timeout > 0) {
				request.timeout(Duration.ofSeconds(options.timeout));
			}
			options.headers.forEach(request::header);
			HttpResponse<byte[]> answer = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
			statusCode = answer.statusCode();
			// A header with several values is reported once per value.
			answer.headers().map().forEach((name, values) -> values.forEach(value -> notifyHeader(name, value)));
			response.assign(answer.body());
			if (listener != null && options.streamResponse) {
				listener.onTransfer(1, response.length(), 100, response.bytes());
			}
		}
		catch (IOException | InterruptedException | IllegalArgumentException e) {
			// A malformed URL from URI.create raises IllegalArgumentException and is reported the
			// same way as I/O errors.
			throw ErrorFactory.create(new ErrorInfo.Builder().type(ErrorType.HTTP).message(e + " (" + options.url + ")").build());
		}
		// Checked after the body is stored, so getResponse still returns the error body.
		if (statusCode >= 400) {
			throw ErrorFactory.create(new ErrorInfo.Builder().type(ErrorType.HTTP).code(statusCode).message("HTTP " + statusCode + ": " + response.getText()).build());
		}
	}

	private void notifyHeader(String name, String value) {
		if (listener != null) {
			listener.onHeader(name, value);
		}
	}
}
