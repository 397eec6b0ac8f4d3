/*
 * An operation context that reads properties from its options. It hands its single input set to a
 * request operation and then asks that operation to create a subscription.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.Map;

public class QueryOperation extends OperationContext {
	public QueryOperation(Map<String, Object> objects) {
		super(objects);
	}

	public String getProperty(String name) {
		return getOptions().get(name);
	}

	public void process(RequestOperation handler, Settings settings) throws QueryException {
		ArrayList<ParameterSet> inputs = new ArrayList<ParameterSet>();
		// The inputs are wrapped in a one-element list and set before createSubscription runs, so
		// they are in place for that call.
		inputs.add(getInputs());
		handler.setInputs(inputs);
		handler.createSubscription(this);
	}
}
