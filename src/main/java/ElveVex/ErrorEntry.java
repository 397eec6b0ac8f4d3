/*
 * Pairs an expression node with the clause in which an error applies.
 */
package ElveVex;

public class ErrorEntry {
	private final Expression node;
	private final ErrorClause clause;

	public ErrorEntry(Expression node, ErrorClause clause) {
		this.node = node;
		this.clause = clause;
	}
}
