/*
 * Provides a 64-bit block transform keyed by four big-endian ints, with a caller-chosen round
 * count. decryptBlock runs the same round steps backward, starting from sum = DELTA * rounds. Both
 * methods must be given the same key words and round count.
 */
package ElveVex;

import java.nio.ByteBuffer;

final class BlockTransform {
	private static final int DELTA = 0x9E3779B9;

	private BlockTransform() {
	}

	static void loadKey(byte[] key, int[] words) {
		// Key must have at least 16 bytes and words room for 4 ints; any extra key bytes are
		// ignored.
		ByteBuffer.wrap(key, 0, 16).asIntBuffer().get(words, 0, 4);
	}

	static void encryptBlock(byte[] block, int[] key, int rounds) {
		ByteBuffer data = ByteBuffer.wrap(block);
		int v0 = data.getInt(0);
		int v1 = data.getInt(4);
		int sum = 0;
		for (int i = 0; i < rounds; i++) {
			v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
			sum += DELTA;
			v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
		}
		// The two halves are written back into the block in place as big-endian ints.
		data.putInt(0, v0).putInt(4, v1);
	}

	static void decryptBlock(byte[] block, int[] key, int rounds) {
		ByteBuffer data = ByteBuffer.wrap(block);
		int v0 = data.getInt(0);
		int v1 = data.getInt(4);
		// Int overflow wraps, so this start sum equals encryption's final sum for any round count.
		int sum = DELTA * rounds;
		for (int i = 0; i < rounds; i++) {
			v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
			sum -= DELTA;
			v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
		}
		data.putInt(0, v0).putInt(4, v1);
	}
}
