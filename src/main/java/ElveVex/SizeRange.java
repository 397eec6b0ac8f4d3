/*
 * Tests whether a bit count lies in an inclusive min to max range, optionally on a step grid.
 */
package ElveVex;

public class SizeRange {
	private final int min;
	private final int max;
	private final int step;

	public SizeRange(int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
	}

	public boolean contains(int bits) {
		// A step of 0 accepts every size in range; with min 128 and step 64, 192 passes and 160
		// fails.
		return bits >= min && bits <= max && (step == 0 || (bits - min) % step == 0);
	}
}
