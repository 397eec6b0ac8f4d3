/*
 * Two-argument ISNULL SQL function: picks the first operand or, when that is missing, the second,
 * then converts the pick to the target column's type and size if the context has a target column.
 */
package ElveVex;

public class IsNullFunction extends SqlFunction
{
    private boolean m_nullPass;

    public IsNullFunction()
    {
        this(false);
    }

    public IsNullFunction(boolean nullPass)
    {
        super("ISNULL", -99, 2, 2);
        m_nullPass = nullPass;
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] operand) throws Exception
    {
        checkArguments(operand);

        Object obj = null;

        // A null operand or one whose string form is empty counts as missing, so ISNULL('', 5)
        // gives 5.
        if (operand[0] != null && converter.asString(operand[0], null).length() > 0)
            obj = operand[0];
        else
            obj = operand[1];

        ResultSink column = context.getTargetColumn();

        if (column != null)
            obj = converter.convert(obj, column.dataType, column.size, null);

        return obj;
    }

    @Override
    public boolean allowsNullArguments()
    {
        return m_nullPass;
    }
}
