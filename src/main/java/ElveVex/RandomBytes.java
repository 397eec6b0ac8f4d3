/*
 * Returns new cryptographically strong random bytes of the requested length from one shared
 * SecureRandom.
 */
package ElveVex;

import java.security.SecureRandom;

class RandomBytes {
	private static final SecureRandom RANDOM = new SecureRandom();

	public static byte[] generate(int length) {
		byte[] bytes = new byte[length];
		RANDOM.nextBytes(bytes);
		return bytes;
	}
}
