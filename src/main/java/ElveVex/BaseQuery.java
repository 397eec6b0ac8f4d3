/*
 * Base for translators that walk a WHERE tree. AND nodes are split recursively. Each leaf
 * Comparison has its operands resolved against the columns and is handed to the subclass's
 * visitComparison. Leaves that cannot be resolved or handled are recorded as WHERE errors instead
 * of thrown. The criteria in filterParams and the applied limit are held for subclasses to use.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class BaseQuery {
	protected ColumnList columns;
	protected Options options;
	protected List<ErrorEntry> errors = new ArrayList<ErrorEntry>();
	protected Hashtable<String, FilterParam> filterParams = new Hashtable<String, FilterParam>();
	protected ParsedQuery.Limit limit;
	public boolean partitioned;

	public abstract void setColumns(ColumnList columns);

	public abstract void setOptions(Options options);

	public abstract ColumnList getColumns();

	public abstract boolean visitComparison(ComparisonOperator op, FieldData left, FieldData right, boolean leftFirst, Expression node) throws ApiException;

	public Hashtable<String, FilterParam> getCriteria() {
		return filterParams;
	}

	public void applyLimit(ParsedQuery.Limit limit) {
		this.limit = limit;
	}

	protected void visitWhere(Expression node, Expression parent, boolean negated) throws ApiException {
		if (node instanceof AndExpression) {
			visitWhere(((AndExpression) node).getLeft(), node, negated);
			visitWhere(((AndExpression) node).getRight(), node, negated);
			return;
		}
		FieldData left = new FieldData();
		FieldData right = new FieldData();
		// A leaf that is not a Comparison makes resolved false, and short-circuiting then skips
		// the cast and visitComparison below.
		boolean resolved = node instanceof Comparison && QueryUtils.resolveOperands((Comparison) node, left, right, columns, ((Comparison) node).getOperator(), null);
		if (!resolved || !visitComparison(((Comparison) node).getOperator(), left, right, true, node)) {
			// Errors accumulate rather than throw, so the walk still visits the remaining
			// branches.
			errors.add(new ErrorEntry(node, ErrorClause.Where));
		}
	}
}
