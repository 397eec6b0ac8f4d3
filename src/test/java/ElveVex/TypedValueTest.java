/*
 * Checks that TypedValue stores a time, a key ID or text and returns each one through the matching
 * getter and through toString. Also checks that asking a value for a type it does not hold throws
 * ValueException with code 111.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class TypedValueTest {
	/**
	 * Sets index 2 and the given type, which decides which kind of value the setters below fill.
	 */
	private static TypedValue typed(int type) {
		TypedValue value = new TypedValue();
		value.setIndexAndType(2, type);
		return value;
	}

	@Test
	void valuesReadBackAsSetAndDescribeThemselves() {
		TypedValue time = typed(2);
		time.setTime(1_700_000_000_000L);
		assertEquals(1_700_000_000_000L, time.getTime());
		assertEquals("Subpacket 2\r\n\tTime: 14-Nov-2023 22:13:20", time.toString());

		TypedValue keyId = typed(3);
		byte[] id = { 1, 2, 3, 4, 5, 6, 7, (byte) 0xAB };
		// The 8 key ID bytes print as 16 upper-case hex digits, two per byte.
		keyId.setKeyId(id, 8);
		assertArrayEquals(id, keyId.getKeyId());
		assertTrue(keyId.toString().endsWith("KeyId: 01020304050607AB"));

		TypedValue text = typed(1);
		// ë takes two bytes in UTF-8, so the length passed is 4 for three characters, and
		// getString must decode the bytes.
		byte[] utf8 = "Zoë".getBytes(StandardCharsets.UTF_8);
		text.setData(utf8, utf8.length);
		assertEquals("Zoë", text.getString());

		DefaultParams params = new DefaultParams();
		// Only the first byte is kept, because the length given is 1.
		params.setBytes(new byte[] { (byte) 0x80, 0 }, 1);
		assertArrayEquals(new byte[] { (byte) 0x80 }, params.getBytes());
		assertEquals("\t\t\tSubpacket 23\r\n\tBytes: 80", params.toString());
	}

	@Test
	void askingForAnotherTypeIsRefused() {
		// A new DefaultParams holds no time value, so getTime is refused.
		ValueException e = assertThrows(ValueException.class, new DefaultParams()::getTime);
		assertEquals(111, e.getCode());
		assertEquals("The value type is not match.", e.getMessage());
	}
}
