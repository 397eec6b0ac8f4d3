/*
 * Passes its arguments to CipherEngine with 1 as the final constructor value.
 */
package ElveVex;

class SpecEncryptor extends CipherEngine {
	SpecEncryptor(byte[] key, byte[] iv, int cipherMode, int paddingMode, int ivLength, int tagBits) throws CryptoException {
		super(key, iv, cipherMode, paddingMode, ivLength, 1);
	}
}
