/*
 * Passes its arguments to CipherEngine with 3 as the final constructor value.
 */
package ElveVex;

class SpecDecryptor extends CipherEngine {
	SpecDecryptor(byte[] key, byte[] iv, int cipherMode, int paddingMode, int ivLength, int tagBits) throws CryptoException {
		super(key, iv, cipherMode, paddingMode, ivLength, 3);
	}
}
