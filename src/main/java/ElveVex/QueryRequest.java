/*
 * Wraps a parsed query so it can be passed along and read back unchanged.
 */
package ElveVex;

public class QueryRequest {
	private final ParsedQuery query;

	public QueryRequest(ParsedQuery query) {
		this.query = query;
	}

	public ParsedQuery getQuery() {
		return query;
	}
}
