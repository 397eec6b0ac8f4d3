/*
 * Drives a byte transform fed either from an in-memory array or from an InputStream, staging bytes
 * in a 128 KiB buffer shared with subclasses. setData and setInput choose the source, and each
 * clears the other. For a stream, process loops fillBuffer and forwards the buffered bytes to the
 * attached output. For an array, it copies the data in chunks, calls flushBlocks after each chunk
 * and finalizeOutput at the end. In both cases collectOutput then gathers the result and reset
 * clears state for the next run.
 */
package ElveVex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class StreamTransform {
	/**
	 * Bytes from readPosition up to bufferedLength are pending. In array mode flushBlocks must
	 * lower bufferedLength, or the next chunk gets no free space and the copy loop stops
	 * advancing.
	 */
	protected final byte[] buffer = new byte[131072];
	protected int readPosition;
	protected int bufferedLength;
	/**
	 * Reused by toString, which clears it first, so each call overwrites the previous text.
	 */
	protected final BufferWriter description = new BufferWriter();
	private int mode;
	private byte[] data;
	private int dataLength;
	private InputStream input;
	private long inputLength;
	private BufferWriter output;

	public abstract int featureCount();

	protected abstract void fillBuffer() throws ValueException;

	protected abstract void flushBlocks() throws ValueException;

	protected abstract void finalizeOutput() throws ValueException;

	protected abstract void collectOutput(BufferWriter output) throws ValueException;

	protected abstract void reset() throws ValueException;

	public void setData(byte[] data, int length) {
		this.data = data;
		this.dataLength = length;
		this.input = null;
	}

	public void setInput(InputStream input, long length) {
		this.input = input;
		this.inputLength = length;
		this.data = null;
	}

	public byte[] process() throws ValueException {
		// Each pass lets the subclass refill the buffer, forwards the unwritten bytes and marks
		// them written. It repeats while the last fill left bytes or input remains.
		if (isStreamed()) {
			do {
				fillBuffer();
				// Writes through writeOutput, so attachOutput must supply a writer before process
				// runs on a stream.
				writeOutput(Arrays.copyOfRange(buffer, readPosition, bufferedLength), bufferedLength - readPosition);
				readPosition = bufferedLength;
			} while (bufferedLength > 0 || hasMoreInput());
		}
		else if (data != null) {
			for (int done = 0; done < dataLength; ) {
				// A chunk is bounded by both the free buffer space and the bytes left: with
				// 300,000 bytes and an empty buffer, the first chunk is 131,072.
				int count = Math.min(buffer.length - bufferedLength, dataLength - done);
				System.arraycopy(data, done, buffer, bufferedLength, count);
				bufferedLength += count;
				done += count;
				flushBlocks();
			}
			finalizeOutput();
		}
		// Runs in every case, so with no source set only collectOutput and reset take place.
		BufferWriter result = new BufferWriter();
		collectOutput(result);
		// Because reset follows every run, the same transform can take another input.
		reset();
		return result.bytes();
	}

	protected void setMode(int mode) {
		this.mode = mode;
		// Changing the mode discards state built under the old one.
		reset();
	}

	protected boolean isStreamed() {
		return input != null;
	}

	/**
	 * True for stream input and also when no source has been set.
	 */
	protected boolean isDynamic() {
		return data == null;
	}

	protected byte[] getData() {
		return data;
	}

	protected int getDataLength() {
		return dataLength;
	}

	protected boolean hasMoreInput() {
		// Stream input counts as exhausted once its remaining length reaches 0.
		return isStreamed() && inputLength > 0;
	}

	protected long getInputLength() {
		return inputLength;
	}

	protected int readInput(byte[] target, int length) throws ValueException {
		try {
			// Never asks for more than the declared remaining length. A short read means the
			// stream ended early, so the remaining length drops to 0. With 100 left, a full
			// 64-byte read leaves 36.
			int wanted = (int) Math.min(length, inputLength);
			int count = input.readNBytes(target, 0, wanted);
			inputLength = (count < wanted) ? 0 : inputLength - count;
			return count;
		}
		catch (IOException ex) {
			// I/O failures surface as ValueException with code 123 and the message ByteUtils gives
			// for it.
			throw new ValueException(ex, 123, ByteUtils.errorMessage(123));
		}
	}

	protected void attachOutput(BufferWriter output, int length) {
		this.output = output;
	}

	protected void writeOutput(byte[] bytes, int length) {
		output.append(bytes, length);
	}

	@Override
	public String toString() {
		description.clear();
		description.append("Mode: ");
		description.append(mode);
		description.append(", features: ");
		description.append(featureCount());
		return description.asString();
	}
}
