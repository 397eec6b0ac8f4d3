/*
 * ByteReader subclass that adds no behavior; its no-argument constructor reads an empty array.
 */
package ElveVex;

class BinaryBuffer extends ByteReader {
	public BinaryBuffer() {
	}

	public BinaryBuffer(byte[] data, int offset, int length) {
		super(data, offset, length);
	}
}
