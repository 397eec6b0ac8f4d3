/*
 * Checks that LazyValue calls its provider only on the first load and reuses the result after
 * that, and that load yields null when its second and third arguments differ.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LazyValueTest {
	@Test
	void loadsOnceThenGivesTheEntryAtItsPath() throws Exception {
		// A one-element array lets the anonymous subclass count calls, because a local captured by
		// an inner class must be effectively final.
		int[] calls = { 0 };
		IntValueProvider provider = new IntValueProvider(7) {
			@Override
			public int getValue() throws Exception {
				calls[0]++;
				return super.getValue();
			}
		};
		LazyValue value = new LazyValue(provider, "count", "count", new UnloadedValue());
		assertFalse(value.isLoaded());
		assertEquals(7, value.load(null).getValue());
		assertEquals(7, value.load(null).toInt(0));
		assertTrue(value.isLoaded());
		assertEquals(1, calls[0]);

		assertNull(new LazyValue(new IntValueProvider(1), "count", "other", null).load(null));
	}
}
