/*
 * Adapts a block transform to the base class's IV-and-padding processing: the key is loaded once
 * into four words, and each block is encrypted, or decrypted for direction 3 or 4.
 */
package ElveVex;

class BlockCipherMode extends BlockCipherBase {
	private int[]	keyWords = new int[4];
	private int		rounds   = 32;


	BlockCipherMode(byte[] key,
			         byte[] init,
			         int initOff,
			         int initLen,
			         int rounds,
			         int direction) {

		super(init, 8, 8, initOff, initLen, direction);
		BlockTransform.loadKey(key, keyWords);
		this.rounds = rounds;
		usesIv = true;
		usesPadding = true;
	}

	
	@Override
	protected void processBlock() throws Exception {

		// Directions other than 3 and 4 all encrypt.
		if (direction == 4 || direction == 3) {
			BlockTransform.decryptBlock(block, keyWords, rounds);
		}
		else {
			BlockTransform.encryptBlock(block, keyWords, rounds);
		}
	}
}
