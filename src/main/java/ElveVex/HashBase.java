/*
 * Fills a shared 256-entry table once. Each byte value is shifted right eight times, XORed with
 * the constant whenever the dropped bit was set.
 */
package ElveVex;

abstract class HashBase {

	static final int[] HASH_TABLE = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int c = i;
			for (int k = 0; k < 8; k++) {
				c = (c & 1) != 0 ? (c >>> 1) ^ 0xEDB88320 : c >>> 1;
			}
			HASH_TABLE[i] = c;
		}
	}
}
