/*
 * Buffers rows per table, keyed by the lowercased table name so names match in any case.
 * removeRows returns a table's rows and forgets them. When no rows were added, it returns a new
 * empty list.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryFilter {
	private final Map<String, List<DataRow>> tempTables = new HashMap<String, List<DataRow>>();

	public void addRow(String table, DataRow row) {
		tempTables.computeIfAbsent(table.toLowerCase(), k -> new ArrayList<DataRow>()).add(row);
	}

	List<DataRow> removeRows(String table) {
		List<DataRow> rows = tempTables.remove(table.toLowerCase());
		return rows == null ? new ArrayList<DataRow>() : rows;
	}
}
