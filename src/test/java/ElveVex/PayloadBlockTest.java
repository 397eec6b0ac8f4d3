/*
 * Checks that a PayloadBlock and a SerializedBlock, each written to bytes and read back from an
 * offset inside a larger buffer, give the same payload, extras and version. The offset array is
 * advanced in place by the reader.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PayloadBlockTest {
	/**
	 * Four leading bytes and two trailing zero bytes, so reading must start at the offset and stop
	 * at the block's own end.
	 */
	private static byte[] embed(byte[] bytes) {
		byte[] buffer = new byte[bytes.length + 6];
		System.arraycopy(bytes, 0, buffer, 4, bytes.length);
		return buffer;
	}

	@Test
	void blocksReadBackFromOffset() {
		PayloadBlock block = new PayloadBlock();
		block.payload = RandomBytes.generate(200);
		// Passing true creates extension 5, so the extras hold one entry to compare.
		block.extras.getExtension(5, true).setIntValue(77);
		byte[] bytes = block.toBytes();
		int[] offset = {4};
		PayloadBlock read = new PayloadBlock();
		read.read(embed(bytes), offset);
		// The offset moves on by exactly the block's length and leaves the two trailing bytes
		// unread.
		assertEquals(4 + bytes.length, offset[0]);
		assertArrayEquals(block.payload, read.payload);
		assertArrayEquals(block.extras.toBytes(), read.extras.toBytes());

		SerializedBlock serialized = new SerializedBlock(true);
		serialized.version = 3;
		serialized.payload = RandomBytes.generate(20);
		bytes = serialized.toBytes();
		offset[0] = 4;
		SerializedBlock parsed = new SerializedBlock(true);
		parsed.parsePayload(embed(bytes), offset);
		assertEquals(4 + bytes.length, offset[0]);
		assertEquals(3, parsed.version);
		assertArrayEquals(serialized.payload, parsed.payload);
	}
}
