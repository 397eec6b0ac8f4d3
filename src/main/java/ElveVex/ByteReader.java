/*
 * Pairs a reader and a writer in one object. Reads walk a ByteBuffer over a slice of a given
 * array, while writes go to the inherited ByteArrayOutputStream. Both sides use big-endian numbers
 * and the same length encoding. A value below 0x80 takes one byte; a larger one takes a count byte
 * flagged with 0x80 followed by that many bytes.
 */
package ElveVex;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

class ByteReader extends ByteArrayOutputStream {
	private final ByteBuffer input;
	private final int start;

	public ByteReader() {
		this(Constants.EMPTY_BYTES, 0, 0);
	}

	public ByteReader(byte[] data, int offset, int length) {
		input = ByteBuffer.wrap(data, offset, length);
		start = offset;
	}

	public int getPosition() {
		return input.position();
	}

	public int getOffset() {
		// Position relative to the slice start, whereas getPosition is absolute within the array.
		return input.position() - start;
	}

	public int position() {
		return getOffset();
	}

	public int remaining() {
		return input.remaining();
	}

	public byte readByte() {
		return input.get();
	}

	public int readUInt16() {
		// Masked to 0..65535 so values with the high bit set do not turn negative.
		return input.getShort() & 0xFFFF;
	}

	public int readShort() {
		return readUInt16();
	}

	public int readInt() {
		return input.getInt();
	}

	public byte[] readBytes(int length) {
		byte[] bytes = new byte[length];
		input.get(bytes);
		return bytes;
	}

	public int readLength() {
		int length = readByte() & 0xFF;
		if (length < 0x80) {
			return length;
		}
		length &= 0x7F;
		// In the long form the low seven bits give how many big-endian bytes follow, so bytes 82
		// 01 00 read as 256.
		return ByteConverter.readInt(readBytes(length), 0, length);
	}

	public void writeByte(int value) {
		write(value);
	}

	public void writeUInt8(int value) {
		writeByte(value);
	}

	public void writeUInt16(int value) {
		writeNumber(value, 2);
	}

	public void writeShort(int value) {
		writeUInt16(value);
	}

	public void writeInt(int value) {
		writeNumber(value, 4);
	}

	public void writeLength(int length) {
		if (length < 0x80) {
			write(length);
			return;
		}
		// Counts the bytes the value needs: 256 has 23 leading zeros, 4 - 23/8 = 2, so it is
		// written as 82 01 00.
		int size = 4 - Integer.numberOfLeadingZeros(length) / 8;
		write(0x80 | size);
		writeNumber(length, size);
	}

	private void writeNumber(int value, int size) {
		for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
			// write keeps only the low eight bits of each shifted value, so the most significant
			// byte goes out first.
			write(value >>> shift);
		}
	}
}
