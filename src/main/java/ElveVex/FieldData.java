/*
 * Field value text together with its result column and a node kind that starts as UNKNOWN.
 */
package ElveVex;

public class FieldData {
	public ResultSink column;
	public String text;
	QueryUtils.NodeKind kind = QueryUtils.NodeKind.UNKNOWN;

	public ResultSink getColumn() {
		return column;
	}

	public QueryUtils.NodeKind getKind() {
		return kind;
	}

	public String getValue() {
		return text;
	}
}
