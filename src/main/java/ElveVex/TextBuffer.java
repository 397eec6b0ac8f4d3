/*
 * BufferWriter with two aliases: setBytes assigns the content and getText reads it back as a
 * string.
 */
package ElveVex;

public class TextBuffer extends BufferWriter {
	public void setBytes(byte[] bytes) {
		assign(bytes);
	}

	public String getText() {
		return asString();
	}
}
