/*
 * Logical OR where only Boolean.TRUE counts as true and null or other values count as false. The
 * right side is not evaluated once the left is true.
 */
package ElveVex;

import java.util.Map;

public class OrExpression extends BinaryExpression {
	public OrExpression(Expression left, Expression right) {
		super(left, right);
	}

	@Override
	public Object evaluate(Map<String, String> row) {
		return Boolean.TRUE.equals(getLeft().evaluate(row)) || Boolean.TRUE.equals(getRight().evaluate(row));
	}
}
