/*
 * Parses and rebuilds a block made of a length-prefixed byte payload followed by an extension
 * list, reading from a shared buffer and writing fields back in that order.
 */
package ElveVex;

class PayloadBlock {
    public byte payload[];
	public ExtensionList extras;

	public PayloadBlock() {
		payload = Constants.EMPTY_BYTES;
		extras = new ExtensionList();
	}

	public void read(byte data[], int offset[]) {
		ByteReader reader = new ByteReader(data, offset[0], data.length - offset[0]);
		int length = reader.readLength();
		payload = reader.readBytes(length);
		extras.read(reader);
		// Writing the end position back into the one-element array lets the caller continue
		// parsing after this block.
		offset[0] = reader.getPosition();
	}

	public byte[] toBytes() {
		ByteReader writer = new ByteReader();
		writer.writeLength(payload.length);
		if (payload.length > 0) {
			writer.writeBytes(payload);
		}
		writer.writeBytes(extras.toBytes());
		return writer.toByteArray();
	}
}
