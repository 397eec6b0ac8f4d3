package ElveVex;

import java.util.Map;

public class AndExpression extends Expression {
	private final Expression left;
	private final Expression right;

	public AndExpression(Expression left, Expression right) {
		this.left = left;
		this.right = right;
		left.setParent(this);
		right.setParent(this);
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	@Override
	public Object evaluate(Map<String, String> row) {
		return Boolean.TRUE.equals(left.evaluate(row)) && Boolean.TRUE.equals(right.evaluate(row));
	}
}
