/*
 * Checks that an enabled SecurityHeader written to bytes reads back its lifetime, timestamp, key
 * name, key value and attribute from an offset. It also checks that a disabled header writes
 * nothing and leaves the offset alone.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SecurityHeaderTest {
	@Test
	void headerReadsBackWhatItWrites() {
		SecurityHeader header = new SecurityHeader(true);
		header.lifetime = 3600;
		header.keyName = "key-1".getBytes();
		header.keyValue = RandomBytes.generate(300);
		// The int is stored as an attribute with id 42 and reads back as its four bytes, high byte
		// first.
		header.setAttribute(0x01020304);

		byte[] bytes = header.toBytes();
		byte[] buffer = new byte[bytes.length + 3];
		System.arraycopy(bytes, 0, buffer, 3, bytes.length);
		int[] offset = {3};
		SecurityHeader read = new SecurityHeader(true);
		read.read(buffer, offset);

		// There are no trailing bytes, so reading ends exactly at the buffer's end.
		assertEquals(buffer.length, offset[0]);
		assertEquals(3600, read.lifetime);
		assertEquals(header.timestamp, read.timestamp);
		assertArrayEquals(header.keyName, read.keyName);
		assertArrayEquals(header.keyValue, read.keyValue);
		assertArrayEquals(new byte[] {1, 2, 3, 4}, read.attributes.find(42).data);
	}

	@Test
	void disabledHeaderWritesAndReadsNothing() {
		SecurityHeader header = new SecurityHeader(false);
		assertEquals(0, header.toBytes().length);
		int[] offset = {2};
		// The buffer has data, but a disabled header must not consume any of it.
		header.read(new byte[] {9, 9, 9}, offset);
		assertEquals(2, offset[0]);
	}
}
