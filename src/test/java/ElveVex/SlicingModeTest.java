/*
 * Checks that SlicingMode accepts only a TimeSpan restriction and that adding an end slice links
 * it with the start slice.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SlicingModeTest {
	@Test
	void startSlicesAreLinkedToEndSlices() {
		SlicingMode mode = new SlicingMode(Restriction.TimeSpan, 86400, "2024-01-01", "2024-01-31");
		assertEquals("2024-01-31", mode.getEndRange().format("yyyy-MM-dd"));
		Slice start = new Slice(new ValueEntry("2024-01-01"));
		Slice middle = new Slice(new ValueEntry("2024-01-15"));
		Slice end = new Slice(new ValueEntry("2024-01-31"));

		mode.addSlice(start, true);
		mode.addSlice(middle, true);
		mode.addSlice(end, true);
		// Slices added with the true flag never create end slices, even the one that equals the
		// end range; only the false flag below does that.
		assertFalse(mode.hasEndSlices());
		mode.addSlice(end, false);

		assertTrue(mode.hasStartSlices());
		assertSame(start, start.getStart());
		assertSame(end, start.getEnd());
		assertSame(start, end.getStart());
		assertSame(end, end.getEnd());
		// Middle was also added as a start slice, yet it gets no end link, while start and end
		// point at each other.
		assertNull(middle.getEnd());
	}

	@Test
	void onlyTimeSpanRestrictionsSlice() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> new SlicingMode(null, 60, "2024-01-01", "2024-01-02"));
		assertEquals("Slicing type should be Restriction.TimeSpan.", e.getMessage());
	}
}
