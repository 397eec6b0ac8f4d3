/*
 * Abstract base for items that evaluate to a value, expose an output sink and report whether they
 * are constant.
 */
package ElveVex;

public abstract class Evaluable {

	public abstract Object evaluate(EvaluationContext context, ExecutionResult result) throws Exception;

	public abstract ResultSink getOutput(EvaluationContext context) throws Exception;

	public abstract boolean isConstant() throws Exception;
}
