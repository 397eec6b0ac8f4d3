package ElveVex;

/**
 * Receives decoded characters as a range of a buffer that the caller reuses after the call
 * returns.
 */
public interface CharSink {

	void onChars(char[] cbuf, int off, int len) throws Exception;
}
