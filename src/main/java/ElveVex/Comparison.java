/*
 * Expression node that compares two operands for one row. Both sides are compared as decimals when
 * both parse as numbers, and otherwise as case-insensitive text. The operator turns the sign of
 * the comparison into a boolean.
 */
package ElveVex;

import java.math.BigDecimal;
import java.util.Map;

public class Comparison extends BinaryExpression {
	private final ComparisonOperator operator;

	public Comparison(ComparisonOperator operator, Expression left, Expression right) {
		super(left, right);
		this.operator = operator;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	@Override
	public Object evaluate(Map<String, String> row) {
		Object a = getLeft().evaluate(row);
		Object b = getRight().evaluate(row);
		// A null on either side makes every operator false, EQUAL included.
		if (a == null || b == null) {
			return false;
		}
		int comparison;
		try {
			// Decimal comparison ignores scale, so 2.0 equals 2; as text, 10 would sort before 9.
			comparison = new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		}
		catch (NumberFormatException e) {
			// If either side is not a number, both are compared as text.
			comparison = a.toString().compareToIgnoreCase(b.toString());
		}
		return operator.holds(comparison);
	}
}
