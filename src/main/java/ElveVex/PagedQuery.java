/*
 * Select query with a limit and an offset, which ParsedQuery.getLimit reads.
 */
package ElveVex;

public class PagedQuery extends SelectQuery {
	protected int limit;
	protected int offset;

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}
}
