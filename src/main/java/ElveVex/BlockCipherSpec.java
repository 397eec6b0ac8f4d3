/*
 * Builds block-cipher settings with one fixed 128-bit key size and 64-bit IV and tag defaults,
 * then creates encryptors and decryptors from those fields.
 */
package ElveVex;

public class BlockCipherSpec extends CipherSpec {
   public BlockCipherSpec() {
      this.keySizes = new SizeRange[]{new SizeRange(128, 128, 0)};
      this.ivSizes = new SizeRange[]{new SizeRange(64, 2147483615, 32)};
      this.ivBits = 64;
      this.tagBits = 64;
      this.keyBits = 128;
      this.cipherMode = 1;
      this.paddingMode = 1;
   }

   @Override
   public void generateKey() throws CryptoException {
      // The key length in bytes comes from keyBits, so the constructor's 128 gives 16 random
      // bytes.
      this.setKey(RandomBytes.generate(this.keyBits / 8));
   }

   @Override
   public void generateIv() throws CryptoException {
      this.setIv(RandomBytes.generate(this.ivBits / 8));
   }

   @Override
   public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException {
      // The IV length is passed in bytes (64 bits becomes 8), while the tag length stays in bits.
      return new SpecEncryptor(key, iv, this.cipherMode, this.paddingMode, this.ivBits / 8, this.tagBits);
   }

   @Override
   public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException {
      return new SpecDecryptor(key, iv, this.cipherMode, this.paddingMode, this.ivBits / 8, this.tagBits);
   }
}
