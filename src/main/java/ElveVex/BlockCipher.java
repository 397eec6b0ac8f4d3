/*
 * Implements a cipher-feedback stream one byte at a time over a block cipher run in ECB mode. Each
 * keystream block is the encryption of a register that starts as the IV and is refilled with
 * ciphertext bytes as they pass. State carries across calls until a call marked last resets it.
 */
package ElveVex;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class BlockCipher {
	private final Cipher cipher;
	private final byte[] iv;
	private byte[] register;
	private byte[] keyStream;
	/**
	 * Count of keystream bytes consumed; when it equals the register length, a new keystream block
	 * is due.
	 */
	private int used;

	BlockCipher(String algorithm, byte[] key, byte[] iv) throws GeneralSecurityException {
		// ECB without padding only ever encrypts one register block at a time, so decryption also
		// uses encrypt mode.
		this.cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
		this.cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
		this.iv = iv.clone();
		restart();
	}

	byte[] encrypt(byte[] data, int offset, int length, boolean last) throws GeneralSecurityException {
		return run(data, offset, length, last, false);
	}

	byte[] decrypt(byte[] data, int offset, int length, boolean last) throws GeneralSecurityException {
		return run(data, offset, length, last, true);
	}

	private byte[] run(byte[] data, int offset, int length, boolean last, boolean decrypting) throws GeneralSecurityException {
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			// The keystream is generated lazily, so a call ending exactly on a block boundary
			// computes no block early.
			if (used == register.length) {
				keyStream = cipher.doFinal(register);
				used = 0;
			}
			result[i] = (byte) (data[offset + i] ^ keyStream[used]);
			// The register always takes ciphertext: the input byte when decrypting, the output
			// byte when encrypting, which keeps both sides in step.
			register[used++] = decrypting ? data[offset + i] : result[i];
		}
		// last resets to the IV so the next message starts afresh.
		if (last) {
			restart();
		}
		return result;
	}

	private void restart() {
		register = iv.clone();
		// Setting used to the full length forces a keystream block before the first byte is
		// processed.
		used = register.length;
	}
}
