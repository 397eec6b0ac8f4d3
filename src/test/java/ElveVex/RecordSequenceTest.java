/*
 * Checks that RecordSequence parses a DER sequence of three items, including one with a long-form
 * length, and that writing the items back gives exactly the same bytes.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RecordSequenceTest {
	@Test
	void sequenceParsesIntoItemsAndWritesSameBytes() {
		DerWriter octets = new DerWriter();
		octets.write(new byte[300]);
		// 300 bytes need the long length form, so the header is the tag, then 0x82 0x01 0x2C.
		octets.wrap(0x04);
		DerWriter sequence = new DerWriter();
		sequence.write(new byte[] {0x02, 0x01, 0x05});
		sequence.write(octets.toByteArray());
		sequence.write(new byte[] {0x30, 0x03, 0x02, 0x01, 0x07});
		sequence.wrap(0x30);
		byte[] der = sequence.toByteArray();
		// The content is 3 + 304 + 5 = 312 bytes, or 0x138, so the outer header is 0x30 0x82 0x01
		// 0x38.
		assertArrayEquals(new byte[] {0x30, (byte) 0x82, 0x01, 0x38, 0x02}, java.util.Arrays.copyOf(der, 5));

		RecordSequence records = new RecordSequence();
		// parse returns the offset just past the sequence, which is here the whole array.
		assertEquals(der.length, records.parse(der, 0));
		assertEquals(3, records.records.size());
		assertEquals(300, ((SequenceItem) records.records.get(1)).value.length);
		assertEquals(0x30, ((SequenceItem) records.records.get(2)).tag);

		DerWriter writer = new DerWriter();
		records.writeRecords(writer);
		assertArrayEquals(der, writer.toByteArray());
	}
}
