/*
 * Decodes UTF-8 bytes arriving in arbitrary pieces into chars for a CharSink. Malformed or
 * unmappable input is replaced rather than raising an error. An incomplete multi-byte sequence
 * stays in the byte buffer across write calls until the rest of it arrives.
 */
package ElveVex;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

final class CharDecoder {

	private final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
			.onMalformedInput(CodingErrorAction.REPLACE)
			.onUnmappableCharacter(CodingErrorAction.REPLACE);
	private final ByteBuffer bytes;
	private final CharBuffer chars;
	private final CharSink sink;

	CharDecoder(int size, CharSink sink) {
		this.bytes = ByteBuffer.allocate(size);
		this.chars = CharBuffer.allocate(size);
		this.sink = sink;
	}

	void write(byte[] b, int off, int len) throws Exception {
		while (len > 0) {
			// Input larger than the buffer is fed in chunks, each decoded and forwarded before the
			// next.
			int n = Math.min(len, bytes.remaining());
			bytes.put(b, off, n);
			off += n;
			len -= n;
			bytes.flip();
			// endOfInput is false, so a trailing partial character stays undecoded for later.
			decoder.decode(bytes, chars, false);
			// compact moves leftover bytes to the front so the next chunk appends after them.
			bytes.compact();
			sink.onChars(chars.array(), 0, chars.position());
			// The char buffer is reused, so the sink must copy what it needs before returning.
			chars.clear();
		}
	}
}
