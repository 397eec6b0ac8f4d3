/*
 * A context type that only passes its named object map to OperationContext.
 */
package ElveVex;

import java.util.Map;

public class QueryContext extends OperationContext {
	public QueryContext(Map<String, Object> objects) {
		super(objects);
	}
}
