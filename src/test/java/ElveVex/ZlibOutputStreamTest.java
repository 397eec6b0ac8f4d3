/*
 * Compresses data with ZlibOutputStream and checks the result as a complete zlib stream: the two
 * header bytes, a big-endian Adler-32 trailer of the input, and the JDK InflaterInputStream
 * reading back the same bytes. Closing the stream finishes it, so the header and trailer are
 * written even when there is no input.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.zip.Adler32;
import java.util.zip.InflaterInputStream;
import org.junit.jupiter.api.Test;

class ZlibOutputStreamTest {

	@Test
	void writesZlibStreamThatInflatesBack() throws Exception {
		byte[] data = new byte[100000];
		Random random = new Random(7);
		for (int i = 0; i < data.length; i++) {
			// A repeating ten-character pattern, shifted by a random 0 to 2, keeps the data
			// compressible without being trivial, and the fixed seed makes every run identical.
			data[i] = (byte) ("zlib text ".charAt(i % 10) + random.nextInt(3));
		}
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		try (ZlibOutputStream zlib = new ZlibOutputStream(sink)) {
			// Chunks of 1 byte, a single int, zero length, 30000 bytes, 7 bytes and the remainder
			// use every write overload and together cover all 100000 bytes exactly once.
			zlib.write(data, 0, 1);
			zlib.write(data[1]);
			zlib.write(data, 2, 0);
			zlib.write(data, 2, 30000);
			zlib.write(data, 30002, 7);
			zlib.write(data, 30009, data.length - 30009);
		}
		byte[] out = sink.toByteArray();
		assertEquals(0x78, out[0] & 0xFF);
		assertEquals(0x9C, out[1] & 0xFF);
		Adler32 adler = new Adler32();
		adler.update(data);
		assertEquals((int) adler.getValue(), ByteBuffer.wrap(out, out.length - 4, 4).getInt());
		assertArrayEquals(data, new InflaterInputStream(new ByteArrayInputStream(out)).readAllBytes());
		// The patterned input must shrink to under half its size, which shows that real
		// compression took place.
		assertTrue(out.length < data.length / 2);
	}

	@Test
	void emptyStreamIsStillComplete() throws Exception {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		new ZlibOutputStream(sink).close();
		byte[] out = sink.toByteArray();
		assertEquals(0x789C, ByteBuffer.wrap(out).getShort() & 0xFFFF);
		// The Adler-32 of no bytes is its starting value, 1.
		assertEquals(1, ByteBuffer.wrap(out, out.length - 4, 4).getInt());
		assertEquals(0, new InflaterInputStream(new ByteArrayInputStream(out)).readAllBytes().length);
	}
}
