/*
 * Row view that lists column names from the RowData map's keys and reads values by name.
 */
package ElveVex;

public class DataRow extends RowData {
	public String[] getColumnNames() {
		return toMap().keySet().toArray(new String[0]);
	}

	public String getValue(String name) {
		return get(name);
	}
}
