/*
 * Request wrapping a ParsedQuery plus an attribute map, string properties and input parameters. A
 * SELECT request gets an empty ParameterSet, while an EXECUTE request keeps the inputs object it
 * was given.
 */
package ElveVex;

import java.util.HashMap;
import java.util.Map;

public class ExecutionRequest extends QueryRequest {
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private final Settings properties = new Settings();
	private final ParameterSet inputs;

	public ExecutionRequest(SelectQuery statement) {
		super(new ParsedQuery(statement, StatementType.SELECT, null));
		this.inputs = new ParameterSet();
	}

	/**
	 * The empty SelectQuery carries the operation name as its table name, and the name is also
	 * stored under the operationName property.
	 */
	public ExecutionRequest(String operationName, ParameterSet inputs) {
		super(new ParsedQuery(new SelectQuery(), StatementType.EXECUTE, null));
		getQuery().getStatement().tableName = operationName;
		properties.set("operationName", operationName);
		this.inputs = inputs;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public Settings getProperties() {
		return properties;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public ParameterSet getInputs() {
		return inputs;
	}
}
