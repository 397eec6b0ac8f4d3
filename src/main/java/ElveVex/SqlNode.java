/*
 * Expression leaf holding text and a kind. For COLUMN, evaluate returns the row's value under that
 * name, and for any other kind it returns the text itself. The one-argument constructor makes a
 * LITERAL.
 */
package ElveVex;

import java.util.Map;

public class SqlNode extends Expression {
	private final QueryUtils.NodeKind kind;
	private final String text;

	public SqlNode(String text) {
		this(QueryUtils.NodeKind.LITERAL, text);
	}

	public SqlNode(QueryUtils.NodeKind kind, String text) {
		this.kind = kind;
		this.text = text;
	}

	public QueryUtils.NodeKind getKind() {
		return kind;
	}

	public String getText() {
		return text;
	}

	public ValueEntry getValue() {
		return new ValueEntry(text);
	}

	@Override
	public Object evaluate(Map<String, String> row) {
		return kind == QueryUtils.NodeKind.COLUMN ? row.get(text) : text;
	}
}
