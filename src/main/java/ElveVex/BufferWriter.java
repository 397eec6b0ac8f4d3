/*
 * Growable byte buffer that appends raw bytes, UTF-8 text and decimal numbers, and can be cleared
 * and reused. length marks the valid prefix, and bytes() returns a copy of just that prefix.
 */
package ElveVex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class BufferWriter {
	/**
	 * Starts at 32 bytes; bytes beyond length are never returned by bytes() or asString().
	 */
	private byte[] data = new byte[32];
	private int length = 0;

	public void append(byte[] bytes, int len) {
		ensure(length + len);
		System.arraycopy(bytes, 0, data, length, len);
		length += len;
	}

	public void append(BufferWriter other) {
		append(other.data, other.length);
	}

	public void append(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		append(bytes, bytes.length);
	}

	public void append(char ch) {
		// Chars and longs are appended as UTF-8 text, not raw bytes: append(7L) adds the single
		// byte for the digit 7.
		append(String.valueOf(ch));
	}

	public void append(long value) {
		append(String.valueOf(value));
	}

	public void write(byte[] bytes) {
		append(bytes, bytes.length);
	}

	public void writeRange(byte[] bytes, int len) {
		append(bytes, len);
	}

	public void writeByte(byte value) {
		ensure(length + 1);
		data[length++] = value;
	}

	public void assign(byte[] bytes) {
		assign(bytes, bytes.length);
	}

	public void assign(byte[] bytes, int len) {
		clear();
		append(bytes, len);
	}

	public void setBytes(byte[] bytes, int len) {
		assign(bytes, len);
	}

	public void setString(String text) {
		clear();
		append(text);
	}

	public byte byteAt(int index) {
		return data[index];
	}

	public void setByteAt(int index, byte value) {
		data[index] = value;
	}

	public byte[] bytes() {
		return Arrays.copyOf(data, length);
	}

	public byte[] getBytes() {
		return bytes();
	}

	public int length() {
		return length;
	}

	public int getLength() {
		return length;
	}

	public void skip(int count) {
		// Drops the first count bytes by shifting the rest down; count must not exceed length.
		System.arraycopy(data, count, data, 0, length - count);
		length -= count;
	}

	public void clear() {
		// Only resets length; the backing array keeps its capacity.
		length = 0;
	}

	public String asString() {
		return new String(data, 0, length, StandardCharsets.UTF_8);
	}

	private void ensure(int capacity) {
		if (capacity > data.length) {
			// Grows to at least double the size. A 32-byte array needing 40 grows to 64, and one
			// needing 100 grows to 100.
			data = Arrays.copyOf(data, Math.max(capacity, data.length * 2));
		}
	}
}
