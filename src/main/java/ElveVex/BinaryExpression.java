/*
 * Base for two-operand expression nodes; the constructor points both children back at this node as
 * parent, so neither operand may be null.
 */
package ElveVex;

public abstract class BinaryExpression extends Expression {
	private final Expression left;
	private final Expression right;

	protected BinaryExpression(Expression left, Expression right) {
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
}
