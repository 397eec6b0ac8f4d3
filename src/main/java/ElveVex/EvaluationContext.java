/*
 * Holds the result column that an evaluation targets, fixed at construction.
 */
package ElveVex;

public class EvaluationContext
{
    private final ResultSink targetColumn;

    public EvaluationContext(ResultSink targetColumn)
    {
        this.targetColumn = targetColumn;
    }

    public ResultSink getTargetColumn()
    {
        return targetColumn;
    }
}
