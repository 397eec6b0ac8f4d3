/*
 * Holds an enabled flag and a versioned byte payload. toBytes writes the version, the length and
 * the payload, and parsePayload reads the same layout back from pos[0].
 */
package ElveVex;

class SerializedBlock {
	public boolean	enabled	= true;
	public int		    version	= 0;
	public byte[]	 payload	= Constants.EMPTY_BYTES;

	public SerializedBlock(boolean enabled) {

		this.enabled = enabled;
	}

	/**
	 * pos is a one-element cursor that is advanced past the block. enabled is not part of the
	 * serialized form.
	 */
	public void parsePayload(byte[] data, int[] pos) {

		BinaryBuffer buffer = new BinaryBuffer(data, pos[0], data.length - pos[0]);
		version = buffer.readInt();
		this.payload = buffer.readBytes(buffer.readInt());
		pos[0] = buffer.getPosition();
	}

	public byte[] toBytes() {

		BinaryBuffer buffer = new BinaryBuffer();
		buffer.writeInt(version);
		buffer.writeInt(payload.length);
		if (payload.length > 0) {
			buffer.writeBytes(payload);
		}
		return buffer.toByteArray();
	}
}
