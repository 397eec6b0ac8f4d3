/*
 * Builds DER by writing contents first and then calling wrap, which turns everything written so
 * far into one tag, length and contents element.
 */
package ElveVex;

class DerWriter extends ByteReader {
	@Override
	public void write(byte[] data) {
		writeBytes(data);
	}

	public void wrap(int tag) {
		byte[] contents = toByteArray();
		reset();
		writeByte(tag);
		writeLength(contents.length);
		writeBytes(contents);
	}
}
