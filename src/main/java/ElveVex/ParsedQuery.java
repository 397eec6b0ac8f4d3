/*
 * Immutable holder of a statement, its statement type and its session; getLimit derives paging
 * from PagedQuery statements.
 */
package ElveVex;

public class ParsedQuery {
	private final SelectQuery statement;
	private final StatementType statementType;
	private final Session session;

	public ParsedQuery(SelectQuery statement, StatementType statementType, Session session) {
		this.statement = statement;
		this.statementType = statementType;
		this.session = session;
	}

	public SelectQuery getStatement() {
		return statement;
	}

	public StatementType getStatementType() {
		return statementType;
	}

	public Session getSession() {
		return session;
	}

	public Limit getLimit() {
		PagedQuery paged = statement instanceof PagedQuery ? (PagedQuery) statement : null;
		// Count is -1 unless the statement is a PagedQuery with a positive limit, and offset is
		// clamped at 0. So limit 0 with offset -5 gives count -1 and offset 0.
		return new Limit(paged != null && paged.getLimit() > 0 ? paged.getLimit() : -1, paged == null ? 0 : Math.max(paged.getOffset(), 0));
	}

	public static class Limit {
		private final int count;
		private final int offset;

		Limit(int count, int offset) {
			this.count = count;
			this.offset = offset;
		}

		public int getCount() {
			return count;
		}

		public int getOffset() {
			return offset;
		}
	}
}
