/*
 * Filter parameter with a path, a value and a target column. The operator is kept as the enum's
 * string form and setOperator can replace it with any string. getDisplayValue returns the raw
 * value.
 */
package ElveVex;

public class FilterParam {
	private final String path;
	private final String value;
	private final ResultSink column;
	private String operator;

	public FilterParam(String path, String value, ComparisonOperator operator, ResultSink column) {
		this.path = path;
		this.value = value;
		this.operator = operator.toString();
		this.column = column;
	}

	public String getPath() {
		return path;
	}

	public String getValue() {
		return value;
	}

	public String getDisplayValue() {
		return value;
	}

	public ResultSink getColumn() {
		return column;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
