/*
 * Builds a paged statement over one table with a filter, limit, offset and a plain column
 * reference for each named column. It also holds an optional fetch size.
 */
package ElveVex;

public class ProfileStatement extends ShowStatement {
	private SqlNode fetchSize;

	public ProfileStatement(String tableName, Expression where, int limit, int offset, String... columns) {
		this.tableName = tableName;
		this.where = where;
		this.limit = limit;
		this.offset = offset;
		for (String column : columns) {
			selectList.add(new QuerySpec(column, new SqlNode(QueryUtils.NodeKind.COLUMN, column)));
		}
	}

	public SqlNode getFetchSize() {
		return fetchSize;
	}

	/**
	 * The row count is kept as literal text, so 500 becomes a LITERAL node with the text 500.
	 */
	public void setFetchSize(int rows) {
		fetchSize = new SqlNode(QueryUtils.NodeKind.LITERAL, String.valueOf(rows));
	}
}
