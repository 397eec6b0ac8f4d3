/*
 * Runs an execution request as a chain. A call at index 0 notifies the listener and hands off to
 * RelatedQueryBuilder at index 1, and calls at higher indexes do the work. EXECUTE statements run
 * through OperationDispatcher and return the operation's outputs as one row. Other statements
 * fetch pages from PagedTableSource, sharing one object map and PageTokenProvider across pages,
 * and filter each page's rows through the WHERE clause. The collected rows are then cut to the
 * limit's offset and count and projected to the selected columns.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BaseExecutor {
	protected final ExecutionContext context;
	protected final ExecutionOptions options;

	public BaseExecutor(ExecutionContext context, ExecutionOptions options) {
		this.context = context;
		this.options = options;
	}

	public ExecutionResult execute(ExecutionRequest request, RequestParams params, int index) throws Exception {
		// When options has no listener, NoOpListener's instance receives the onRequest call.
		if (index == 0) {
			(options.getListener() != null ? options.getListener() : NoOpListener.getInstance()).onRequest(request);
			// The result built at index 1 is returned unchanged to the caller.
			return new RelatedQueryBuilder(context, options).execute(request, params, index + 1);
		}
		// Every QueryOperation and QueryContext below is built from this map, and its PageProvider
		// entry is read back after each page for the next token.
		Map<String, Object> objects = new HashMap<String, Object>();
		objects.put("connection", context);
		objects.put("query", request.getQuery());
		objects.put("statement", request);
		objects.put("PageProvider", new PageTokenProvider());
		if (request.getQuery().getStatementType() == StatementType.EXECUTE) {
			QueryOperation operation = new QueryOperation(objects);
			new OperationDispatcher().execute(operation);
			return outputs(operation);
		}
		// A negative count means no count limit, as both the loop condition and result() treat it.
		ParsedQuery.Limit limit = request.getQuery().getLimit();
		SelectQuery statement = request.getQuery().getStatement();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		PagedTableSource source;
		String token = null;
		// Pages are fetched while a token remains and fewer rows than offset plus count are
		// collected. For example, offset 5 and count 10 stop paging once 15 matching rows exist,
		// though the last page can push the total past 15.
		do {
			QueryContext page = new QueryContext(objects);
			// The token from the previous page is passed to the next request under rows@next.
			if (token != null) {
				page.getSettings().set("rows@next", token);
			}
			source = new PagedTableSource();
			try {
				source.execute(page);
			}
			catch (NotFoundError e) {
				// A NotFoundError ends paging without failing, and the finally block still adds
				// the page's matching rows. Any other exception propagates after the finally block
				// runs.
				break;
			}
			finally {
				rows.addAll(matching(statement, source, page.rows));
			}
			// The provider's token is taken first, then coalesced with each row's rows@next value
			// in turn.
			token = ((PageProvider) objects.get("PageProvider")).nextPage();
			for (RowData row : page.rows) {
				token = StringUtils.coalesce(row.get("rows@next"), token);
			}
		}
		while (token != null && (limit.getCount() < 0 || rows.size() < limit.getOffset() + limit.getCount()));
		// source is the last page fetched, and its schema supplies the result columns.
		return result(statement, source.schema, rows, limit);
	}

	private ExecutionResult outputs(QueryOperation operation) {
		ColumnList columns = new ColumnList();
		List<Object> values = new ArrayList<Object>();
		for (String name : operation.getOutputs().names()) {
			// Every output column is typed VARCHAR and labeled with the operationName property.
			columns.add(new ResultSink(operation.getProperty("operationName"), name, "VARCHAR", 0));
			values.add(operation.getOutputs().get(name));
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		// If the operation did not complete, the result keeps its columns but has no rows.
		if (operation.completed) {
			rows.add(values.toArray());
		}
		return new ExecutionResult(columns, rows);
	}

	private List<Map<String, String>> matching(SelectQuery statement, PagedTableSource source, List<RowData> rows) {
		List<Map<String, String>> matching = new ArrayList<Map<String, String>>();
		// Maps column names to the paths rows store their values under; columns with no mapping
		// are read by their own name only.
		Map<String, String> keys = new HashMap<String, String>();
		for (PagedTableSource.PathMapping mapping : source.getPathMappings()) {
			keys.put(mapping.name, mapping.path);
		}
		for (RowData row : rows) {
			// Case-insensitive keys let WHERE references and select-list names match a column
			// whatever their case.
			Map<String, String> named = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (ResultSink column : source.schema.toArray()) {
				String key = keys.get(column.getColumnName());
				// The mapped path's value and the value under the column name are both passed to
				// ifNull, the path first.
				named.put(column.getColumnName(), StringUtils.ifNull(key == null ? null : row.get(key), row.get(column.getColumnName())));
			}
			// A row is kept when there is no WHERE clause, when the reader recorded no errors, or
			// when the clause evaluates to TRUE; otherwise it is dropped.
			if (statement.getWhere() == null || source.reader.errors.isEmpty() || Boolean.TRUE.equals(statement.getWhere().evaluate(named))) {
				matching.add(named);
			}
		}
		return matching;
	}

	protected ExecutionResult result(SelectQuery statement, ColumnList schema, List<Map<String, String>> rows, ParsedQuery.Limit limit) throws ApiException {
		ColumnList columns = new ColumnList();
		for (QuerySpec spec : statement.getSelectList()) {
			// Each selected column is looked up in the schema by its name.
			columns.add(schema.getColumn(spec.getColumnName()));
		}
		// An empty select list returns every schema column.
		if (columns.size() == 0) {
			columns = schema;
		}
		List<Object[]> values = new ArrayList<Object[]>();
		// Start and end are clamped to the row count. With 12 rows, offset 10 and count 5 give
		// subList(10, 12), rows 10 and 11. Offset 20 gives an empty range.
		for (Map<String, String> row : rows.subList(Math.min(limit.getOffset(), rows.size()), limit.getCount() < 0 ? rows.size() : Math.min(rows.size(), limit.getOffset() + limit.getCount()))) {
			Object[] value = new Object[columns.size()];
			for (int i = 0; i < value.length; i++) {
				// Values come from the case-insensitive row map, so a column missing from a row
				// yields null.
				value[i] = row.get(columns.getColumnName(i));
			}
			values.add(value);
		}
		return new ExecutionResult(columns, values);
	}
}
