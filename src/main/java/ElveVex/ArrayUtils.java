/*
 * Holds a slice helper that copies length bytes from offset into a new array, zero-filling any
 * part past the source's end.
 */
package ElveVex;

import java.util.Arrays;

final class ArrayUtils {
	private ArrayUtils() {
	}

	static byte[] slice(byte[] array, int offset, int length) {
		return Arrays.copyOfRange(array, offset, offset + length);
	}
}
