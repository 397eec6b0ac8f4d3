/*
 * Base expression tree node with a parent link. evaluate computes a value against a row that maps
 * column names to string values.
 */
package ElveVex;

import java.util.Map;

public abstract class Expression {
	private Expression parent;

	public Expression getParent() {
		return parent;
	}

	void setParent(Expression parent) {
		this.parent = parent;
	}

	public abstract Object evaluate(Map<String, String> row);
}
