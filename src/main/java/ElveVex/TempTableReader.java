/*
 * Takes all rows of one table out of a filter, optionally puts each back, and optionally drops
 * duplicates by comparing each row's map form.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TempTableReader {
	public static DataRow[] readRows(QueryFilter filter, String table, String where, String orderBy, boolean keep, boolean distinct) {
		List<DataRow> rows = new ArrayList<DataRow>();
		Set<Map<String, String>> seen = new HashSet<Map<String, String>>();
		for (DataRow row : filter.removeRows(table)) {
			// When keep is set, every row is put back, including duplicates left out of the
			// result.
			if (keep) {
				filter.addRow(table, row);
			}
			// The first occurrence of equal rows is kept.
			if (!distinct || seen.add(row.toMap())) {
				rows.add(row);
			}
		}
		return rows.toArray(new DataRow[0]);
	}
}
