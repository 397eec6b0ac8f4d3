/*
 * Select query that also keeps an ordered list of profile statements. getStatements returns the
 * live list, so changes to it change this node.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.List;

public class StatementNode extends SelectQuery {
	private final List<ProfileStatement> statements = new ArrayList<ProfileStatement>();

	public List<ProfileStatement> getStatements() {
		return statements;
	}

	public void addStatement(ProfileStatement statement) {
		statements.add(statement);
	}
}
