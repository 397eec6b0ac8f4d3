/*
 * Compresses written bytes with a raw deflater into a wrapped stream, while subclasses frame the
 * output. writeHeader runs once, before the first data or finish, and writeTrailer runs once after
 * the deflater is drained. After finish, writes throw, and close finishes before closing the
 * wrapped stream.
 */
package ElveVex;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

public abstract class CompressedOutputStream extends SyncableOutputStream {

	protected final CompressedOutputStream output = this;
	private final OutputStream out;
	/**
	 * nowrap is true, so the output is raw deflate data with no zlib header or checksum, and
	 * framing comes only from the subclass.
	 */
	private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
	private final byte[] buffer = new byte[8192];
	private boolean started;
	private boolean finished;

	protected CompressedOutputStream(OutputStream out) {
		this.out = out;
	}

	protected abstract void writeHeader() throws IOException;

	protected abstract void writeTrailer() throws IOException;

	/**
	 * Lets subclasses write header and trailer bytes directly, without compression.
	 */
	void writeRaw(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (finished) {
			throw new IOException("Stream is finished");
		}
		start();
		deflater.setInput(b, off, len);
		// Drains output until the deflater has taken all input; it may still hold data until
		// finish.
		while (!deflater.needsInput()) {
			deflate();
		}
	}

	@Override
	public void finish() throws IOException {
		if (finished) {
			return;
		}
		start();
		deflater.finish();
		while (!deflater.finished()) {
			deflate();
		}
		writeTrailer();
		// end releases the deflater's native resources, after which it cannot be used, so finished
		// is set to block further writes.
		deflater.end();
		finished = true;
	}

	@Override
	public void close() throws IOException {
		try {
			finish();
		}
		finally {
			// The wrapped stream is closed even when finishing throws.
			out.close();
		}
	}

	private void start() throws IOException {
		if (!started) {
			started = true;
			writeHeader();
		}
	}

	private void deflate() throws IOException {
		int n = deflater.deflate(buffer);
		if (n > 0) {
			out.write(buffer, 0, n);
		}
	}
}
