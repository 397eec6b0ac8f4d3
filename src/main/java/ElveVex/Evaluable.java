package ElveVex;

public abstract class Evaluable {

	public abstract Object evaluate(EvaluationContext indicator, ExecutionResult result) throws Exception;

	public abstract ResultSink getOutput(EvaluationContext indicator) throws Exception;

	public abstract boolean isConstant() throws Exception;
}
