/*
 * Destination for byte ranges given as buffer, offset and length, with a start call and a settable
 * listener.
 */
package ElveVex;

public interface StreamSink
{
	void start();

	void write(byte buffer[], int offset, int length);

	void writeAll(byte buffer[], int offset, int length);

	void setListener(SinkListener listener);
}
