/*
 * Reads length bytes from offset as an unsigned big-endian number and keeps its low 32 bits, so a
 * fifth leading byte is lost.
 */
package ElveVex;

import java.math.BigInteger;

class ByteConverter {
	public static int readInt(byte[] data, int offset, int length) {
		return new BigInteger(1, data, offset, length).intValue();
	}
}
