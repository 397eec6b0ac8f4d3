/*
 * An Evaluable that always yields the string given at construction, reports itself as constant and
 * supplies no output sink, since getOutput returns null.
 */
package ElveVex;

public final class ConstantValue extends Evaluable {

	private final String	value;

	public ConstantValue(String value) {

		this.value = value;
	}

	@Override
	public Object evaluate(EvaluationContext context,
			ExecutionResult result) throws Exception {


		return value;
	}


	@Override
	public ResultSink getOutput(EvaluationContext context) throws Exception {

		return null;
	}


	@Override
	public boolean isConstant() throws Exception {

		return true;
	}
}
