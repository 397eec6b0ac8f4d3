/*
 * Accumulates an Adler-32 checksum over byte ranges and returns its current value as four
 * big-endian bytes; update may still be called after reading it.
 */
package ElveVex;

import java.nio.ByteBuffer;
import java.util.zip.Adler32;

final class ChecksumCalculator {

	private final Adler32 adler = new Adler32();

	void update(byte[] b, int off, int len) {
		adler.update(b, off, len);
	}

	byte[] getChecksumBytes() {
		return ByteBuffer.allocate(4).putInt((int) adler.getValue()).array();
	}
}
