/*
 * Checks that cloning an IndexedNode keeps its order and table name, gives the clone its own copy
 * of each added statement with the same limit and select list, and leaves the where node shared.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IndexedNodeTest {
	@Test
	void cloneCopiesOrderStatementsAndProperties() {
		IndexedNode node = new IndexedNode(3);
		node.tableName = "Orders";
		node.where = new SqlNode("x");
		ProfileStatement statement = new ProfileStatement("Orders", null, 10, 0, "Id");
		node.addStatement(statement);

		IndexedNode copy = (IndexedNode) node.clone();
		assertEquals(3, copy.getOrder());
		assertEquals(1, copy.getStatements().size());
		ProfileStatement cloned = copy.getStatements().get(0);
		assertNotSame(statement, cloned);
		assertEquals(10, cloned.getLimit());
		assertEquals("Id", cloned.getSelectList().get(0).getColumnName());
		assertEquals("Orders", copy.getTableName());
		// The where node is the same object in both, so a change made to it through the clone also
		// shows in the original.
		assertSame(node.getWhere(), copy.getWhere());
	}
}
