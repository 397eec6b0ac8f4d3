/*
 * Pairs an output column name with the expression that produces it. Both are fixed at
 * construction.
 */
package ElveVex;

public class QuerySpec {
	private final String columnName;
	private final Expression expression;

	public QuerySpec(String columnName, Expression expression) {
		this.columnName = columnName;
		this.expression = expression;
	}

	public String getColumnName() {
		return columnName;
	}

	public Expression getExpression() {
		return expression;
	}
}
