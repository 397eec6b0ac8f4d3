/*
 * Describes a cipher's allowed key and IV sizes and holds a current key and IV, each validated
 * when set. Subclasses generate keys and IVs and create encryptor and decryptor engines.
 */
package ElveVex;

public abstract class CipherSpec {
	protected SizeRange[] keySizes;
	protected SizeRange[] ivSizes;
	protected int keyBits;
	protected int ivBits;
	protected int tagBits;
	protected int cipherMode;
	protected int paddingMode;
	private byte[] key;
	private byte[] iv;

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) throws CryptoException {
		// A copy is stored only if the bit length falls in one of the key size ranges; otherwise
		// it throws and the previous key stays.
		this.key = checkSize(key, keySizes, "key");
	}

	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) throws CryptoException {
		this.iv = checkSize(iv, ivSizes, "IV");
	}

	public abstract void generateKey() throws CryptoException;

	public abstract void generateIv() throws CryptoException;

	public abstract CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException;

	/**
	 * Sizes are checked in bits, so a 16-byte value is tested as 128.
	 */
	private static byte[] checkSize(byte[] value, SizeRange[] sizes, String name) throws CryptoException {
		for (SizeRange size : sizes) {
			if (size.contains(value.length * 8)) {
				return value.clone();
			}
		}
		throw new CryptoException("The " + name + " size is not supported.");
	}
}
