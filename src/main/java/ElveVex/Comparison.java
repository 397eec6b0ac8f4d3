package ElveVex;

import java.math.BigDecimal;
import java.util.Map;

public class Comparison extends Expression {
	private final ComparisonOperator operator;
	private final Expression left;
	private final Expression right;

	public Comparison(ComparisonOperator operator, Expression left, Expression right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
		left.setParent(this);
		right.setParent(this);
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	@Override
	public Object evaluate(Map<String, String> row) {
		Object a = left.evaluate(row);
		Object b = right.evaluate(row);
		if (a == null || b == null) {
			return false;
		}
		int comparison;
		try {
			comparison = new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		}
		catch (NumberFormatException e) {
			comparison = a.toString().compareToIgnoreCase(b.toString());
		}
		return operator.holds(comparison);
	}
}
