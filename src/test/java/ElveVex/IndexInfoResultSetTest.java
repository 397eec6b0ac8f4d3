/*
 * Checks the index-info table definition: its columns, the generated select, insert and delete
 * statements with their parameters, and the mapping of stored rows back to IndexInfo objects,
 * which requires a create time.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class IndexInfoResultSetTest {
	private static Object[] row(Object createTime) {
		// Fourteen values in table column order, with the extra info given as semicolon-separated
		// key=value pairs.
		return new Object[] { 1, "cat", "dbo", "Orders", "Id", "PK_Orders", "ASC", true, "1", "3", "clustered=true; fill = 80", createTime, "15", "ElveVex" };
	}

	@Test
	void definesTheTableAndReadsItsRows() throws Exception {
		IndexInfoResultSet table = new IndexInfoResultSet(new QueryNode());
		assertEquals(15, table.columns.size());
		assertEquals(Types.LONGVARCHAR, table.columns.getColumn("ExtraInfo").dataType);
		assertEquals(10000, table.columns.getColumn("ExtraInfo").size);

		assertEquals(14, table.selectStatement.getSelectList().size());
		Comparison where = (Comparison) table.selectStatement.getWhere();
		assertEquals("Index", ((SqlNode) where.getLeft()).getText());
		// The select filters on Index with the first parameter.
		assertEquals("@p0", ((SqlNode) where.getRight()).getText());
		QuerySpec createTime = table.insertStatement.getSelectList().get(12);
		assertEquals("CreateTime", createTime.getColumnName());
		// Insert values are positional parameters, except the last, which is the literal 15.
		assertEquals("@p12", ((SqlNode) createTime.getExpression()).getText());
		assertEquals("15", ((SqlNode) table.insertStatement.getSelectList().get(13).getExpression()).getText());
		assertNull(table.deleteStatement.getWhere());

		IndexInfo[] rows = table.readIndexRows(new ExecutionResult(table.columns, List.<Object[]>of(row("2024-01-01 00:00:00"))));
		// Extra info is parsed with spaces around '=' trimmed, so "fill = 80" becomes fill mapped
		// to 80.
		assertArrayEquals(new IndexInfo[] { new IndexInfo("cat", "dbo", "Orders", "PK_Orders", "Id", true, true, 3, "ASC", 1, Map.of("clustered", "true", "fill", "80")) }, rows);
	}

	@Test
	void rowsWithoutCreateTimeAreRefused() {
		IndexInfoResultSet table = new IndexInfoResultSet(new QueryNode());
		ExecutionResult result = new ExecutionResult(table.columns, List.<Object[]>of(row(null)));
		QueryException e = assertThrows(QueryException.class, () -> table.readIndexRows(result));
		// A null create time fails with the table name and the value in the message.
		assertEquals("The rows of table 'IndexInfoResultSet' have no valid create time: null.", e.getMessage());
	}
}
