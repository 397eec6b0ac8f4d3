/*
 * Wraps a BlockCipherMode built from a 16-byte key and an IV at least ivLength bytes long. Only
 * cipher mode 1 and padding mode 1 are accepted. process hands each buffer straight to the wrapped
 * cipher.
 */
package ElveVex;

public abstract class CipherEngine {
	private final BlockCipherBase cipher;

	CipherEngine(byte[] key, byte[] iv, int cipherMode, int paddingMode, int ivLength, int direction) throws CryptoException {
		if (cipherMode != 1 || paddingMode != 1 || key.length != 16 || iv.length < ivLength) {
			throw new CryptoException("Unsupported cipher settings.");
		}
		cipher = new BlockCipherMode(key, iv, 0, ivLength, 32, direction);
	}

	public byte[] process(byte[] data, int offset, int length) throws CryptoException {
		return cipher.process(data, offset, length);
	}
}
