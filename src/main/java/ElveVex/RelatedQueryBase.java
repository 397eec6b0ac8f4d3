/*
 * Runs SELECT statements over tables with related links by first querying the parent table for key
 * values and then querying the child table once per key. Child rows are collected as
 * case-insensitive maps, kept only when they satisfy the original WHERE clause, and passed to
 * result with the query's limit. Execution falls through to the base executor when links are
 * disabled, the statement is not a SELECT, or the table has no links.
 */
package ElveVex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class RelatedQueryBase extends BaseExecutor {
	protected boolean relatedLinksEnabled;
	protected RequestContext requestContext;
	/**
	 * Maps a column name, in any case, to the value side of an equality; it is cleared on each
	 * visitStatement call.
	 */
	protected final Map<String, FieldData> criteria = new TreeMap<String, FieldData>(String.CASE_INSENSITIVE_ORDER);

	protected RelatedQueryBase(ExecutionContext executionContext, ExecutionOptions executionOptions) {
		super(executionContext, executionOptions);
	}

	public abstract ArrayList<RelatedLink> getRelatedLinks(String table) throws ApiException;

	public void visitStatement(QueryRequest request) throws ApiException {
		criteria.clear();
		collect(request.getQuery().getStatement().getWhere());
	}

	/**
	 * Only a top-level column = value comparison is recorded, and a null WHERE records nothing.
	 * AND or OR trees are not walked, so their equalities are not captured.
	 */
	private void collect(Expression expression) {
		if (expression instanceof Comparison && ((Comparison) expression).getOperator() == ComparisonOperator.EQUAL
				&& ((Comparison) expression).getLeft() instanceof SqlNode && ((Comparison) expression).getRight() instanceof SqlNode) {
			FieldData value = new FieldData();
			QueryUtils.extract((SqlNode) ((Comparison) expression).getRight(), value);
			criteria.put(((SqlNode) ((Comparison) expression).getLeft()).getText(), value);
		}
	}

	protected boolean hasValue(String value) {
		return !StringUtils.isNullOrEmpty(value);
	}

	@Override
	public ExecutionResult execute(ExecutionRequest request, RequestParams params, int index) throws Exception {
		if (!relatedLinksEnabled || request.getQuery().getStatementType() != StatementType.SELECT) {
			return super.execute(request, params, index);
		}
		visitStatement(request);
		SelectQuery statement = request.getQuery().getStatement();
		List<RelatedLink> links = getRelatedLinks(statement.getTableName());
		if (links.isEmpty()) {
			return super.execute(request, params, index);
		}
		// Only the first link is followed.
		RelatedLink link = links.get(0);
		// The parent query selects only the parent column under the link's limit. It reuses the
		// original WHERE only when the parent table is the queried table itself.
		ExecutionResult parents = new TopOfChainExecutor(context, options).execute(new ExecutionRequest(new ProfileStatement(link.parentTable, link.parentTable.equalsIgnoreCase(statement.getTableName()) ? statement.getWhere() : null, link.limit, 0, link.parentColumn)), params, 0);
		ColumnList columns = new ColumnList();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		while (parents.next()) {
			// Each parent value, read as VARCHAR text, becomes an equality filter on the link's
			// child column.
			Comparison key = new Comparison(ComparisonOperator.EQUAL, new SqlNode(QueryUtils.NodeKind.COLUMN, link.column), new SqlNode((String) parents.getValue(0, Types.VARCHAR)));
			ExecutionResult children = new TopOfChainExecutor(context, options).execute(new ExecutionRequest(new ProfileStatement(statement.getTableName(), key, -1, 0)), params, 0);
			// Holds the columns of the last child query that ran; with no parent rows it stays an
			// empty list.
			columns = children.getColumns();
			while (children.next()) {
				Map<String, String> row = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				for (int i = 0; i < columns.size(); i++) {
					row.put(columns.getColumnName(i), (String) children.getValue(i, Types.VARCHAR));
				}
				// The child query filters only by the link key, so the original WHERE is evaluated
				// again on each row. Only a TRUE result keeps the row; null or FALSE drops it.
				if (statement.getWhere() == null || Boolean.TRUE.equals(statement.getWhere().evaluate(row))) {
					rows.add(row);
				}
			}
		}
		return result(statement, columns, rows, request.getQuery().getLimit());
	}
}
