/*
 * Shifts every table entry down by a distance and clamps at zero: with distance 3, 5 becomes 2 and
 * 2 becomes 0.
 */
package ElveVex;

final class HashUtil {

	static void normalize(int[] table, int distance) {
		for (int i = 0; i < table.length; i++) {
			table[i] = table[i] <= distance ? 0 : table[i] - distance;
		}
	}
}
