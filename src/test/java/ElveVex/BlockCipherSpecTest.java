/*
 * Checks that a generated key and IV have 16 and 8 bytes, that a 35-byte input encrypts to 40
 * bytes and decrypts back, that a changed key does not recover the data, and that one block under
 * a fixed key and zero IV gives a fixed expected ciphertext.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class BlockCipherSpecTest {
	@Test
	void generatedKeyRoundTripsAnyLengthAndMatchesXteaVector() throws Exception {
		BlockCipherSpec spec = new BlockCipherSpec();
		spec.generateKey();
		spec.generateIv();
		byte[] key = spec.getKey();
		byte[] iv = spec.getIv();
		assertEquals(16, key.length);
		assertEquals(8, iv.length);

		byte[] data = "thirty-five bytes, not whole blocks".getBytes(StandardCharsets.US_ASCII);
		byte[] sealed = spec.createEncryptor(key, iv).process(data, 0, data.length);
		// 35 bytes round up to 40, the next multiple of 8.
		assertEquals(40, sealed.length);
		assertArrayEquals(data, spec.createDecryptor(key, iv).process(sealed, 0, sealed.length));

		byte[] otherKey = key.clone();
		otherKey[0] ^= 1;
		byte[] opened;
		// A wrong key may throw or return other bytes; both pass, since null never equals the
		// data.
		try {
			opened = spec.createDecryptor(otherKey, iv).process(sealed, 0, sealed.length);
		}
		catch (CryptoException ex) {
			opened = null;
		}
		assertFalse(Arrays.equals(data, opened));

		HexFormat hex = HexFormat.of();
		byte[] block = spec.createEncryptor(hex.parseHex("0123456712345678234567893456789a"), new byte[8])
				.process(hex.parseHex("0102030405060708"), 0, 8);
		assertEquals("8c67155b2ef91ead", hex.formatHex(block, 0, 8));
	}
}
