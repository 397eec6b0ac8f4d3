/*
 * Checks that MetaDataProxy answers each column query from the wrapped metadata, which runs while
 * a different ResourceScope is current. It also checks that the caller's scope is current again
 * afterwards, even when the wrapped call throws.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.sql.Types;
import javax.sql.rowset.RowSetMetaDataImpl;
import org.junit.jupiter.api.Test;

class MetaDataProxyTest {
	@Test
	void answersAsTheWrappedMetaDataInsideAClosedScope() throws Exception {
		ResourceScope[] seen = new ResourceScope[1];
		RowSetMetaDataImpl wrapped = new RowSetMetaDataImpl() {
			@Override
			public String getColumnName(int index) throws SQLException {
				// Records which scope is current while the wrapped metadata actually runs.
				seen[0] = ResourceScope.current();
				return super.getColumnName(index);
			}
		};
		wrapped.setColumnCount(2);
		wrapped.setColumnName(1, "Id");
		wrapped.setColumnType(2, Types.VARCHAR);
		MetaDataProxy proxy = new MetaDataProxy(wrapped);

		try (ResourceScope outer = ResourceScope.open()) {
			assertEquals(2, proxy.getColumnCount());
			assertEquals(Types.VARCHAR, proxy.getColumnType(2));
			assertEquals("Id", proxy.getColumnName(1));
			assertNotNull(seen[0]);
			// The wrapped call ran in some other scope, yet the caller's own scope is current
			// again once the proxy returns.
			assertNotSame(outer, seen[0]);
			assertSame(outer, ResourceScope.current());

			seen[0] = null;
			// Column 5 is past the count of 2, so the wrapped call throws, and the scope must
			// still be put back.
			assertThrows(SQLException.class, () -> proxy.getColumnName(5));
			assertNotNull(seen[0]);
			assertSame(outer, ResourceScope.current());
		}
		assertNull(ResourceScope.current());
	}
}
