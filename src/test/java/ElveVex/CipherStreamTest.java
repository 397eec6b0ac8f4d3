/*
 * Checks an AES-based encrypted format: whole-buffer encryption, decryption from an input stream,
 * streaming encryption and callback decryption must all round-trip 300001 random bytes, and a
 * wrong key or short data must be refused.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CipherStreamTest {
	private final byte[] key = RandomBytes.generate(32);
	/**
	 * 300001 is not a multiple of the 16-byte AES block.
	 */
	private final byte[] data = RandomBytes.generate(300001);

	@Test
	void encryptedDataComesBackWholeAndStreamed() throws Exception {
		CipherStream whole = new CipherStream();
		whole.encryptInto(key, 0, 9, data, data.length);
		byte[] sealed = whole.process();
		// The output is the input plus an 18-byte header.
		assertEquals(data.length + 18, sealed.length);

		Cipher cfb = Cipher.getInstance("AES/CFB/NoPadding");
		cfb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
		// Decrypting the 18-byte header with AES-CFB and a zero IV must give bytes 16 and 17 equal
		// to bytes 14 and 15.
		byte[] header = cfb.doFinal(sealed, 0, 18);
		assertArrayEquals(Arrays.copyOfRange(header, 14, 16), Arrays.copyOfRange(header, 16, 18));
		// The payload then decrypts with AES-CFB, using ciphertext bytes 2 to 17 as the IV.
		cfb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOfRange(sealed, 2, 18)));
		assertArrayEquals(data, cfb.doFinal(sealed, 18, data.length));

		CipherStream reader = new CipherStream();
		reader.setInput(new ByteArrayInputStream(sealed), sealed.length);
		reader.init(key, 0, 9);
		assertArrayEquals(data, reader.process());

		CipherStream writer = new CipherStream();
		writer.initEncrypt(key, 0, 9);
		writer.setInput(new ByteArrayInputStream(data), data.length);
		byte[] streamed = writer.process();
		CipherStream opener = new CipherStream();
		opener.setData(streamed, streamed.length);
		ByteArrayOutputStream opened = new ByteArrayOutputStream();
		// Decrypted output is passed to the stream through the callback.
		opener.init(key, 0, 9, opened::write);
		assertArrayEquals(data, opened.toByteArray());
	}

	@Test
	void wrongKeyAndShortDataAreRejected() {
		CipherStream writer = new CipherStream();
		writer.encryptInto(key, 0, 9, data, 5);
		byte[] sealed = writer.process();
		CipherStream reader = new CipherStream();
		reader.setData(sealed, sealed.length);

		// The thrown ValueException wraps the underlying failure, whose message is checked.
		ValueException wrongKey = assertThrows(ValueException.class, () -> reader.init(RandomBytes.generate(32), 0, 9));
		assertEquals("The key is invalid.", wrongKey.getCause().getMessage());

		// 17 bytes is one short of the 18-byte header.
		reader.setData(sealed, 17);
		ValueException shortData = assertThrows(ValueException.class, () -> reader.init(key, 0, 9));
		assertEquals("Not enough data.", shortData.getCause().getMessage());
	}
}
