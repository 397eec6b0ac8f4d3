/*
 * Runs a block cipher over whole buffers. Data is split into blocks that a subclass transforms in
 * place through processBlock. The blocks are optionally chained with the previous ciphertext as in
 * CBC. With padding on, each pad byte holds the pad count. Direction 3 or 4 means decryption, and
 * any other value means encryption.
 */
package ElveVex;

import java.util.Arrays;

abstract class BlockCipherBase {
	protected final byte[] block;
	protected final int direction;
	protected boolean usesIv;
	protected boolean usesPadding;
	private final byte[] chain;

	BlockCipherBase(byte[] init, int blockSize, int ivSize, int initOff, int initLen, int direction) {
		this.block = new byte[blockSize];
		this.chain = new byte[ivSize];
		// The chain starts as up to ivSize bytes of init; if initLen is shorter, the remaining
		// bytes stay zero.
		System.arraycopy(init, initOff, chain, 0, Math.min(initLen, ivSize));
		this.direction = direction;
	}

	protected abstract void processBlock() throws Exception;

	byte[] process(byte[] data, int offset, int length) throws CryptoException {
		boolean decrypting = direction == 3 || direction == 4;
		int size = block.length;
		// Padded encryption always adds 1 to a full block. With a 16-byte block, 20 bytes become
		// (20/16+1)*16 = 32, and 16 bytes also become 32.
		int total = (decrypting || !usesPadding) ? length : (length / size + 1) * size;
		// Unpadded input and decryption input must already be a whole number of blocks, and padded
		// decryption also rejects empty input.
		if (total % size != 0 || (decrypting && usesPadding && total == 0)) {
			throw new CryptoException("The data is not a whole number of blocks.");
		}
		byte[] result = new byte[total];
		System.arraycopy(data, offset, result, 0, length);
		// Fills the padding bytes with the pad count; when total equals length nothing is filled.
		Arrays.fill(result, length, total, (byte) (total - length));
		for (int pos = 0; pos < total; pos += size) {
			System.arraycopy(result, pos, block, 0, size);
			if (usesIv && !decrypting) {
				xorChain();
			}
			try {
				processBlock();
			}
			catch (Exception ex) {
				throw new CryptoException(ex.getMessage(), ex);
			}
			// On decryption the output is XORed with the previous ciphertext. The chain then takes
			// this block's ciphertext from result before the line below overwrites it.
			if (usesIv && decrypting) {
				xorChain();
				System.arraycopy(result, pos, chain, 0, size);
			}
			System.arraycopy(block, 0, result, pos, size);
			// On encryption the new ciphertext becomes the chain for the next block.
			if (usesIv && !decrypting) {
				System.arraycopy(block, 0, chain, 0, size);
			}
		}
		return (decrypting && usesPadding) ? unpad(result) : result;
	}

	private void xorChain() {
		for (int i = 0; i < block.length; i++) {
			block[i] ^= chain[i];
		}
	}

	private byte[] unpad(byte[] data) throws CryptoException {
		// The last byte gives the pad count, which must be from 1 to the block size, and every
		// padding byte must equal it.
		int pad = data[data.length - 1] & 0xFF;
		boolean valid = pad >= 1 && pad <= block.length;
		for (int i = data.length - pad; valid && i < data.length; i++) {
			valid = data[i] == pad;
		}
		if (!valid) {
			throw new CryptoException("The padding is invalid.");
		}
		return Arrays.copyOf(data, data.length - pad);
	}
}
