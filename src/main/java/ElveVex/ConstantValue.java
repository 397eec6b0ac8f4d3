package ElveVex;

public final class ConstantValue extends Evaluable {

	private final String	value;

	public ConstantValue(String value) {

		this.value = value;
	}

	@Override
	public Object evaluate(EvaluationContext indicator,
			ExecutionResult result) throws Exception {


		return value;
	}


	@Override
	public ResultSink getOutput(EvaluationContext indicator) throws Exception {

		return null;
	}


	@Override
	public boolean isConstant() throws Exception {

		return true;
	}
}
