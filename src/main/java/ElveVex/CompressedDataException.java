/*
 * Signals corrupt compressed data, with a fixed message.
 */
package ElveVex;

public class CompressedDataException extends CompressionException {

	public CompressedDataException() {
		super("Compressed data is corrupt");
	}
}
