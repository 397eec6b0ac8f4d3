/*
 * Tests lookup, filtering and copying of column lists, and lookup and filtering of procedure
 * lists, including the error messages for bad indexes and names.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class ColumnListTest {
	private static ResultSink column(String name, String property, String value) {
		// Builds an extended column of table Orders carrying one property.
		ResultSink column = new ExtendedResultSink("Orders", name, "VARCHAR", 10);
		column.setProperty(property, value);
		return column;
	}

	@Test
	void columnsAreFoundFilteredAndCopied() throws Exception {
		ResultSink id = new ResultSink("Orders", "Id", "INTEGER", 0);
		ResultSink name = column("Name", "label", "Customer");
		name.setProperty("tablealias", "o");
		ResultSink secret = column("Secret", "hidden", "true");
		ResultSink since = column("Since", "IsPseudoColumn", "true");
		ColumnList columns = new ColumnList(new ResultSink[] { id, name, secret, since });

		assertSame(name, columns.getColumn(1));
		// Name lookup ignores case.
		assertSame(name, columns.getColumn("NAME"));
		// indexOf with the column name and its label finds index 1.
		assertEquals(1, columns.indexOf("Name", "Customer"));
		// With table alias o the column is found; an unknown alias gives -1.
		assertEquals(1, columns.indexOf("o", "Name", null));
		assertEquals(-1, columns.indexOf("x", "Name", null));

		// With the flag false the column marked hidden is left out and the predicate drops Since;
		// with true all four columns pass.
		assertArrayEquals(new ResultSink[] { id, name }, columns.filter("Orders", false, (t, c) -> !c.equals("Since")).toArray());
		assertEquals(4, columns.filter("Orders", true, (t, c) -> true).size());

		// Copies are new objects that keep the subclass and its properties, as the label check
		// shows.
		ResultSink[] copies = ColumnList.copyWith(new ResultSink[] { id, name }, 0);
		assertNotSame(name, copies[1]);
		assertInstanceOf(ExtendedResultSink.class, copies[1]);
		assertEquals("Customer", copies[1].getLabel());

		ApiException e = assertThrows(ApiException.class, () -> columns.getColumn(9));
		assertEquals("Invalid column index [9] for table 'Orders'.", e.getMessage());
		e = assertThrows(ApiException.class, () -> columns.getColumn("Nope"));
		assertEquals("Invalid column name 'Nope' for table 'Orders'.", e.getMessage());
	}

	@Test
	void proceduresAreFoundAndFiltered() throws Exception {
		ProcedureInfo orders = new ProcedureInfo("cat", "dbo", "GetOrders", "PROCEDURE");
		ProcedureInfo total = new ProcedureInfo("cat", "dbo", "Total", "FUNCTION");
		ProcedureColumns procedures = new ProcedureColumns(new ProcedureInfo[] { orders, total });

		assertEquals("Total", procedures.getProcedureNameAt(1));
		// Procedure names match ignoring case.
		assertEquals("FUNCTION", procedures.getProperty("total", "ProcedureType"));
		// With filter value 1001 only GetOrders is returned; with 0 and SchemaName dbo both are.
		assertEquals(List.of(orders), procedures.filter(1001, null, null));
		assertEquals(List.of(orders, total), procedures.filter(0, "SchemaName", "dbo"));

		// Indexes start at zero, so 2 is past the two entries.
		ApiException e = assertThrows(ApiException.class, () -> procedures.getItemAt(2));
		assertEquals("Invalid procedure index [2].", e.getMessage());
		e = assertThrows(ApiException.class, () -> procedures.getValueByName("Nope", "CatalogName"));
		assertEquals("Invalid procedure name 'Nope'", e.getMessage());
	}
}
