package ElveVex;

final class HashUtil {

	static void normalize(int[] table, int n) {
		for (int i = 0; i < table.length; i++) {
			table[i] = table[i] <= n ? 0 : table[i] - n;
		}
	}
}
