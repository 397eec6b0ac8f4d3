/*
 * Reads and writes one tag-length-value item. parse reads a tag byte, a length and that many value
 * bytes starting at offset, then returns the reader's position after the item. write rebuilds the
 * item by wrapping the value in the tag with a DerWriter.
 */
package ElveVex;

class SequenceItem {
	public int tag;
	public byte[] value = Constants.EMPTY_BYTES;

	public int parse(byte[] data, int offset) {
		ByteReader reader = new ByteReader(data, offset, data.length - offset);
		// Masking with 0xFF keeps the tag in the range 0 to 255 instead of a negative byte value.
		tag = reader.readByte() & 0xFF;
		value = reader.readBytes(reader.readLength());
		return reader.getPosition();
	}

	public void write(DerWriter writer) {
		DerWriter item = new DerWriter();
		item.write(value);
		item.wrap(tag);
		writer.write(item.toByteArray());
	}
}
