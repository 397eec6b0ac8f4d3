package ElveVex;

class SerializedBlock {
	public boolean	enabled	= true;
	public int		    version	= 0;
	public byte[]	 payload	= Constants.EMPTY_BYTES;

	public SerializedBlock(boolean enabled) {

		this.enabled = enabled;
	}

	public void parsePayload(byte[] payload, int[] pos) {

		BinaryBuffer t = new BinaryBuffer(payload, pos[0], payload.length - pos[0]);
		version = t.readInt();
		this.payload = t.readBytes(t.readInt());
		pos[0] = t.getPosition();
	}

	public byte[] toBytes() {

		BinaryBuffer t = new BinaryBuffer();
		t.writeInt(version);
		t.writeInt(payload.length);
		if (payload.length > 0) {
			t.writeBytes(payload);
		}
		return t.toByteArray();
	}
}
