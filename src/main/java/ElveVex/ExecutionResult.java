/*
 * Forward-only cursor whose position starts at -1, so next must return true before getValue.
 * getValue converts a cell to the given SQL type through one shared ValueComparer.
 */
package ElveVex;

import java.util.List;

public class ExecutionResult {
	private static final ValueComparer CONVERTER = new ValueComparer();
	private final ColumnList columns;
	private final List<Object[]> rows;
	private int position = -1;

	public ExecutionResult(ColumnList columns, List<Object[]> rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public ColumnList getColumns() {
		return columns;
	}

	public boolean next() {
		return ++position < rows.size();
	}

	public Object getValue(int index, int sqlType) {
		return CONVERTER.convert(rows.get(position)[index], sqlType, 0, null);
	}
}
