/*
 * Declares setting input sets and creating a subscription from an operation context.
 */
package ElveVex;

import java.util.ArrayList;

public interface RequestOperation {
	void setInputs(ArrayList<ParameterSet> inputs) throws QueryException;

	void createSubscription(OperationContext context) throws QueryException;
}
