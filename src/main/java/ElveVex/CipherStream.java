package ElveVex;

/**
 * Applies a block cipher to data as a stream.  The encrypted data starts
 * with a header of random bytes whose last two bytes repeat the two bytes
 * before them, which is used to check the key.
 */
public class CipherStream extends StreamTransform {
	// private members
	/** Holds the data stream until it can be processed */
	private BufferWriter inputBuffer;

	/** Holds the processed header and data */
	private BufferWriter outputBuffer;

	/** Holds the header bytes */
	private BufferWriter headerBuffer;

	/** Cipher that will be applied to the data */
	private BlockCipher cipher;

	/** Size of the cipher's block, in bytes */
	private int blockSize;

	/** true after init(), false after initEncrypt() */
	private boolean decrypting;

	// public members

	/**
	 * Default constructor.
	 */
	public CipherStream () {
		// initialize the buffers
		headerBuffer = new BufferWriter();
		// The input buffer keeps bytes that do not yet fill a whole cipher block until more data
		// arrives.
		inputBuffer = new BufferWriter();
		outputBuffer = new BufferWriter();

		setMode(9);
	}

	/**
	 * @return always 0.
	 */
	@Override
	public int featureCount() {
		return 0;
	}

	/**
	 * Initializes the cipher by reading and checking the header at the start
	 * of the data.
	 *
	 * @param key the key
	 * @param offset not used
	 * @param algorithm the cipher setting passed on to the cipher factory
	 *
	 * @exception ValueException thrown if this object cannot be initialized
	 */
	public void init (byte[] key, int offset, int algorithm)
	throws ValueException {
		try {
			// This is set before anything that can throw, so a failed init still leaves the stream
			// in decrypt mode.
			this.decrypting = true;

			// initialize the cipher
			this.blockSize = ByteUtils.blockBits(algorithm) / 8;
			// This first cipher uses an all-zero IV and only serves to decrypt the header. It is
			// replaced once the header's IV is known.
			this.cipher = ByteUtils.createCipher(
				algorithm, key, new byte[this.blockSize], true,
				4, 1
			);

			// The header is blockSize + 2 bytes; for a 16-byte block that is 18. Up to two blocks
			// are read so a short input can be detected and any extra bytes kept.
			int minSize = (this.blockSize + 2);
			int requestedBytes = this.blockSize * 2;
			byte[] header = new byte[requestedBytes];
			int bytesRead;
			if (isStreamed()) {
				// read up to the requested number of bytes
				bytesRead = ByteUtils.min(requestedBytes, readInput(header, requestedBytes));
			}
			else {
				bytesRead = ByteUtils.min(requestedBytes, getDataLength());
				ByteUtils.copy(getData(), 0, header, 0, bytesRead);
			}

			// check the requested number of bytes
			if (bytesRead < minSize) {
				// Less data than one full header means there is nothing to check the key against.
				throw new ValueException(
					130, "Not enough data."
				);
			}

			// process the header
			BufferWriter tempBuffer = new BufferWriter();
			tempBuffer.assign(
				this.cipher.decrypt(
					header, 0, bytesRead, false
				)
			);

			// the last two header bytes must repeat the two bytes before
			// them, otherwise the key is wrong
			if (
				(tempBuffer.byteAt(minSize - 3) !=
					tempBuffer.byteAt(minSize - 1)) ||
				(tempBuffer.byteAt(minSize - 4) !=
					tempBuffer.byteAt(minSize - 2))
			) {
				// For a 16-byte block, decrypted bytes 15 and 17, and 14 and 16, must be equal.
				// initEncrypt writes the header so that they are.
				throw new ValueException(
					130, "The key is invalid."
				);
			}

			// initialize the cipher with the IV taken from the header
			this.cipher = ByteUtils.createCipher(
				algorithm, key, ArrayUtils.slice(header, 2, this.blockSize),
				true, 4, 1
			);

			// keep the bytes that follow the header
			this.headerBuffer.assign(header, bytesRead);
			// Only the bytes read beyond the header remain, for example 14 bytes when 32 were read
			// with a 16-byte block.
			this.headerBuffer.skip(minSize);
			if (isStreamed()) {
				// the bytes read past the header are part of the input
				this.inputBuffer.append(this.headerBuffer);
				this.headerBuffer.clear();
			}
			return;
		}
		catch (Exception ex) {
			throw new ValueException(
				ex,
				130,
				ByteUtils.errorMessage(130)
			);
		}
	}

	/**
	 * Initializes the cipher like init(byte[], int, int) and passes the
	 * processed data that follows the header to the given sink.
	 *
	 * @param key the key
	 * @param offset not used
	 * @param algorithm the cipher setting passed on to the cipher factory
	 * @param sink a sink that receives the processed data
	 *
	 * @exception ValueException thrown if this object cannot be initialized
	 */
	public void init (byte[] key, int offset, int algorithm, ByteSink sink)
	throws ValueException {
		try {
			// initialize the cipher
			this.init(key, offset, algorithm);

			// process all of the existing data
			sink.write(
				this.cipher.decrypt(
					getData(), (this.blockSize + 2), (getDataLength() - this.blockSize - 2),
					true
				)
			);
			return;
		}
		catch (Exception ex) {
			throw new ValueException(
				ex,
				130,
				ByteUtils.errorMessage(130)
			);
		}
	}

	/**
	 * Initializes the cipher and writes a new random header to the output.
	 *
	 * @param key the key
	 * @param offset not used
	 * @param algorithm the cipher setting passed on to the cipher factory
	 */
	public void initEncrypt (byte[] key, int offset, int algorithm) {
		try {
			this.decrypting = false;

			// initialize the cipher
			this.blockSize = ByteUtils.blockBits(algorithm) / 8;

			// add some random bytes to the beginning
			BufferWriter tempBuffer = new BufferWriter();
			// The header holds blockSize + 2 random bytes; its last two are overwritten next.
			ByteUtils.appendRandom(tempBuffer, (this.blockSize + 2));

			// duplicate the last 2 bytes
			tempBuffer.setByteAt(
				tempBuffer.length() - 1,
				tempBuffer.byteAt(tempBuffer.length() - 3)
			);
			// After both writes, byte n-1 equals n-3 and byte n-2 equals n-4. init relies on this
			// pattern to reject a wrong key.
			tempBuffer.setByteAt(
				tempBuffer.length() - 2,
				tempBuffer.byteAt(tempBuffer.length() - 4)
			);

			// add the bytes to the current buffer
			this.headerBuffer.append(tempBuffer);

			// reset the cipher
			this.cipher = ByteUtils.createCipher(
				algorithm, key, new byte[this.blockSize], false,
				4, 1
			);

			// write the initial bytes of data
			this.outputBuffer.assign(
				this.cipher.encrypt(
					this.headerBuffer.bytes(), 0, this.headerBuffer.length(), true
				)
			);

			// reset the cipher with the IV taken from the header
			this.cipher = ByteUtils.createCipher(
				algorithm, key, ArrayUtils.slice(this.outputBuffer.bytes(), 2, this.blockSize),
				false, 4, 1
			);
			return;
		}
		catch (Exception ex) {
			throw new ValueException(
				ex,
				130,
				ByteUtils.errorMessage(130)
			);
		}
	}

	/**
	 * Initializes the cipher like initEncrypt() and adds the processed
	 * data to the output.
	 *
	 * @param key the key
	 * @param offset not used
	 * @param algorithm the cipher setting passed on to the cipher factory
	 * @param data the data to process
	 * @param dataLength the number of bytes of data to process
	 */
	public void encryptInto (
		byte[] key, int offset, int algorithm, byte[] data, int dataLength
	) {
		try {
			// initialize
			this.initEncrypt(key, offset, algorithm);

			// store the processed data
			this.outputBuffer.write(
				this.cipher.encrypt(data, 0, dataLength, true)
			);
			return;
		}
		catch (Exception ex) {
			throw new ValueException(
				ex,
				130,
				ByteUtils.errorMessage(130)
			);
		}
	}

	/**
	 * Reads the next chunk of input and processes as many whole blocks as
	 * possible; at the end of the input everything that is left is processed.
	 *
	 * @exception ValueException thrown if the data cannot be processed
	 */
	@Override
	protected void fillBuffer ()
	throws ValueException {
		// The buffer is refilled from the start on every call, so the fit check below compares
		// against a full 131072-byte chunk.
		this.readPosition = 0;
		this.bufferedLength = 0;

		// read the next chunk of input
		byte[] temp = new byte[131072];
		boolean endOfInput = !this.hasMoreInput();
		int length = this.readInput(temp, 131072);
		// A read that leaves no remaining input also ends the stream, even if the check above said
		// more input was available.
		if ((!endOfInput) && ((this.getInputLength()) == 0L)) {
			// this is the end of the input
			endOfInput = true;
		}

		// add the bytes to the input buffer
		if (length > 0) {
			this.inputBuffer.append(temp, length);
		}

		// there is data to process
		if (this.inputBuffer.length() > 0) {
			try {
				// whole blocks available in the input buffer
				int bufferLen = (this.inputBuffer.length() / this.blockSize * this.blockSize);
				BufferWriter tempStream = new BufferWriter();

				// end of input and the rest fits into the buffer
				if (endOfInput && (bufferLen + this.bufferedLength < 131072)) {
					// process everything that is left
					if (this.decrypting) {
						tempStream.assign(
							this.cipher.decrypt(
								this.inputBuffer.bytes(), 0,
								this.inputBuffer.length(), true
							)
						);
					}
					else {
						tempStream.assign(
							this.cipher.encrypt(
								this.inputBuffer.bytes(), 0,
								this.inputBuffer.length(), true
							)
						);
					}

					// clear the used-up bytes
					this.inputBuffer.clear();

					// copy the processed bytes into the buffer
					ByteUtils.copy(
						tempStream.bytes(), 0, this.buffer, this.bufferedLength, tempStream.length()
					);
					this.bufferedLength += tempStream.length();
				}
				else {
					// process whole blocks only
					if (this.decrypting) {
						tempStream.assign(
							this.cipher.decrypt(
								this.inputBuffer.bytes(), 0,
								bufferLen, false
							)
						);
					}
					else {
						tempStream.assign(
							this.cipher.encrypt(
								this.inputBuffer.bytes(), 0,
								bufferLen, false
							)
						);
					}

					// clear the used-up bytes and save any extra
					this.inputBuffer.skip(bufferLen);

					// copy the processed bytes into the buffer
					ByteUtils.copy(
						tempStream.bytes(), 0, this.buffer, this.bufferedLength, tempStream.length()
					);
					this.bufferedLength += bufferLen;
				}
			}
			catch (Exception ex) {
				throw new ValueException(
					ex,
					130,
					ByteUtils.errorMessage(130)
				);
			}
		}
	}

	/**
	 * Processes and writes out all whole blocks in the buffer.
	 *
	 * @exception ValueException thrown if this function cannot complete
	 */
	@Override
	protected void flushBlocks ()
	throws ValueException {
		// drop any leftover header bytes
		if (this.headerBuffer.length() > 0) {
			// Header bytes left over from init are dropped so they are never written out as data.
			this.headerBuffer.clear();
		}

		// write out as many whole blocks as possible
		int length = (this.bufferedLength / this.blockSize);
		// For example, 40 buffered bytes with a 16-byte block writes 32 bytes and leaves 8.
		int finalLength = (length * this.blockSize);
		if (length > 0) {
			byte[] retVal = null;
			try {
				if (this.decrypting) {
					retVal = this.cipher.decrypt(
						this.buffer,
						0,
						finalLength,
						false
					);
				}
				else {
					retVal = this.cipher.encrypt(
						this.buffer,
						0,
						finalLength,
						false
					);
				}
			}
			catch (Exception ex) {
				throw new ValueException(
					ex,
					123,
					ByteUtils.errorMessage(123)
				);
			}

			this.writeOutput(retVal, finalLength);
		}

		// shift the remaining buffer contents to the beginning
		this.bufferedLength -= finalLength;
		// The leftover bytes move to the front so the next fill appends right after them.
		ByteUtils.copy(this.buffer, finalLength, this.buffer, 0, this.bufferedLength);
	}

	/**
	 * Processes the rest of the buffer and writes it out.
	 *
	 * @exception ValueException thrown if this stream cannot be
	 *     finalized
	 */
	@Override
	protected void finalizeOutput ()
	throws ValueException {
		BufferWriter returnBuffer = new BufferWriter();
		try {
			BufferWriter tempBuffer = new BufferWriter();

			// collect the remaining bytes
			if (this.bufferedLength > 0) {
				// An empty buffer still goes through finalization, so the cipher's closing step
				// always runs.
				tempBuffer.append(this.buffer, this.bufferedLength);
			}

			// process them with finalization
			if (this.decrypting) {
				returnBuffer.assign(
					this.cipher.decrypt(
						tempBuffer.bytes(), 0, tempBuffer.length(), true
					)
				);
			}
			else {
				returnBuffer.assign(
					this.cipher.encrypt(
						tempBuffer.bytes(), 0, tempBuffer.length(), true
					)
				);
			}
		}
		catch (Exception ex) {
			throw new ValueException(
				ex,
				123,
				ByteUtils.errorMessage(123)
			);
		}

		this.writeOutput(returnBuffer.bytes(), returnBuffer.length());
	}

	/**
	 * Copies the processed output into the given buffer.
	 *
	 * @param output the buffer that receives the output
	 *
	 * @exception ValueException thrown if there is no output
	 */
	@Override
	protected void collectOutput (BufferWriter output)
	throws ValueException {
		// In dynamic mode an empty output is allowed. Otherwise, having no output is an error.
		if ((this.isDynamic()) || (this.outputBuffer.length() > 0)) {
			output.append(
				this.outputBuffer.bytes(),
				this.outputBuffer.length()
			);
			return;
		}

		throw new ValueException(
			113,
			ByteUtils.errorMessage(113)
		);
	}

	/**
	 * Clears the current output and attaches the output buffer again.
	 *
	 * @exception ValueException thrown if this class cannot be reset
	 */
	@Override
	protected void reset ()
	throws ValueException {
		this.outputBuffer.clear();
		// The output buffer is attached again after being cleared, so later output goes to it.
		this.attachOutput(this.outputBuffer, -1);
	}

	/**
	 * Returns a string description of this class.
	 *
	 * @return a string description of this class.
	 */
	@Override
	public String toString () {
		// Only the work done in the superclass call is kept; its returned string is not used.
		super.toString();

		this.description.append("\r\n\tEncrypted Data: ");
		// Streamed and dynamic data is not available as a whole here, so only a placeholder is
		// shown instead of hex.
		if ((this.isStreamed()) || (this.isDynamic())) {
			this.description.append("[Dynamic Data]");
			if (this.isStreamed()) {
				this.description.append(", len = ");
				this.description.append(this.getInputLength());
			}
		}
		else {
			ByteUtils.appendHex(
				this.getData(),
				this.getDataLength(),
				this.description
			);
		}

		return this.description.asString();
	}

}
