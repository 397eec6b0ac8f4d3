/*
 * Single-method callback that reports whether an operation succeeded, along with a message.
 */
package ElveVex;

interface StatusCallback
{
	void onStatus(boolean success, String message);
}
