/*
 * Extension entry holding a type code and raw data bytes, empty by default.
 */
package ElveVex;

class Extension {
	public final int type;
	public byte[] data = Constants.EMPTY_BYTES;

	public Extension(int type) {
		this.type = type;
	}

	public int[] getValues() {
		// An odd length skips the first byte. So 5 bytes give 2 values read from bytes 1 to 4, and
		// 6 bytes give 3 values.
		int skip = data.length % 2;
		ByteReader reader = new ByteReader(data, skip, data.length - skip);
		int[] values = new int[reader.remaining() / 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = reader.readUInt16();
		}
		return values;
	}

	public void setIntValue(int value) {
		ByteReader writer = new ByteReader();
		writer.writeInt(value);
		data = writer.toByteArray();
	}
}
