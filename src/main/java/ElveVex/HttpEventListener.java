/*
 * Callback interface for events raised during an HTTP exchange: connection and status changes,
 * headers, cookies, redirects, certificate checks, transfer progress, errors and log messages.
 */
package ElveVex;

public interface HttpEventListener {
	void onConnected(int statusCode, String description);

	void onConnectionStatus(String event, int statusCode, String description);

	void onDisconnected(int statusCode, String description);

	void onEndTransfer(int direction);

	void onError(int errorCode, String description);

	void onHeader(String name, String value);

	void onLog(int level, String message, String type);

	void onRedirect(String location, boolean[] accept);

	void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure);

	void onServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

	void onSecurityStatus(String message);

	void onStartTransfer(int direction);

	void onStatus(String httpVersion, int statusCode, String description);

	/**
	 * RestConnection calls this once per streamed response with direction 1, the full length, 100
	 * percent and the whole body.
	 */
	void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] text);
}
