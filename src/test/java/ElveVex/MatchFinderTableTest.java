/*
 * Checks that MatchFinderTable gives the position last stored for the same bytes through all three
 * of its lookups, and that slide lowers every stored position. Each update picks the bytes at an
 * offset, and store records a position for them.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class MatchFinderTableTest {

	@Test
	void findsStoredPositionsAndSlidesThem() {
		byte[] data = "abcd-abcd-wxyz".getBytes(StandardCharsets.US_ASCII);
		MatchFinderTable table = new MatchFinderTable(1 << 20);
		table.update(data, 0);
		table.store(100);
		table.update(data, 10);
		table.store(30);
		table.update(data, 5);
		assertPositions(table, 100);
		// Sliding by 40 turns the stored 100 into 60, and the stored 30, which would drop below
		// zero, reads back as 0.
		table.slide(40);
		table.update(data, 5);
		assertPositions(table, 60);
		table.update(data, 10);
		assertPositions(table, 0);
		// A second slide by 60 brings the 60 down to 0.
		table.slide(60);
		table.update(data, 0);
		assertPositions(table, 0);
	}

	private static void assertPositions(MatchFinderTable table, int expected) {
		assertEquals(expected, table.shortPosition());
		assertEquals(expected, table.widePosition());
		assertEquals(expected, table.longPosition());
	}
}
