/*
 * Base for metadata tables named after the concrete class's simple name. It builds select, insert
 * and delete statements against that name, with equality criteria joined by AND. init sets the
 * source and turns the version number into a node, and edition is a fixed node.
 */
package ElveVex;

import java.sql.Timestamp;

abstract class MetadataTable {
	protected final String tableName = getClass().getSimpleName();
	protected final ColumnList columns = new ColumnList();
	protected ProfileStatement selectStatement;
	protected ValuesStatement insertStatement;
	protected DeleteStatement deleteStatement;
	protected SqlNode version;
	protected SqlNode edition = new SqlNode("ElveVex");
	protected QueryNode source;

	protected void init(QueryNode source, int version) {

		this.source = source;
		this.version = new SqlNode(String.valueOf(version));
	}

	protected ResultSink column(String name, String typeName, String size) {

		// A null size becomes 0; any other text must be an integer, or Integer.parseInt throws.
		return new ResultSink(tableName, name, typeName, size == null ? 0 : Integer.parseInt(size));
	}

	/**
	 * Combines literal criteria from names and values with parameter criteria from keys. Either
	 * part may be absent, and when both are absent the where clause is null.
	 */
	protected ProfileStatement createSelect(String[] columns, String[] names, Object[] values, String[] keys) {

		Expression where = criteria(names, values);
		Expression keyed = criteria(keys, null);
		return new ProfileStatement(tableName, where == null ? keyed : keyed == null ? where : new AndExpression(where, keyed), 0, 0, columns);
	}

	protected ValuesStatement createInsert(String[] names, Object[] values) {

		ValuesStatement insert = new ValuesStatement();
		insert.tableName = tableName;
		for (int i = 0; i < names.length; i++) {
			// values must hold Expression objects in the same order as names.
			insert.selectList.add(new QuerySpec(names[i], (Expression) values[i]));
		}
		return insert;
	}

	protected DeleteStatement createDelete(String[] names, Object[] values) {

		DeleteStatement delete = new DeleteStatement();
		delete.tableName = tableName;
		delete.where = criteria(names, values);
		return delete;
	}

	protected void checkCreateTime(Object createTime) throws QueryException {

		// Rejects anything that is not a Timestamp, including null, and any timestamp later than
		// now.
		if (!(createTime instanceof Timestamp) || ((Timestamp) createTime).after(new Timestamp(System.currentTimeMillis()))) {
			throw ErrorFactory.create(ErrorType.CORE, "The rows of table '{0}' have no valid create time: {1}.", tableName, createTime);
		}
	}

	private Expression criteria(String[] names, Object[] values) {

		Expression where = null;
		// Builds a left-nested chain, so names a, b and c give ((a = v0 AND b = v1) AND c = v2). A
		// null or empty names array yields null.
		for (int i = 0; names != null && i < names.length; i++) {
			// Without values, each name is compared to a marker @p plus the column's index in
			// columns, so a key at index 2 gives @p2.
			Expression value = values == null ? new SqlNode("@p" + columns.indexOf(names[i], null)) : (Expression) values[i];
			Expression term = new Comparison(ComparisonOperator.EQUAL, new SqlNode(QueryUtils.NodeKind.COLUMN, names[i]), value);
			where = where == null ? term : new AndExpression(where, term);
		}
		return where;
	}
}
