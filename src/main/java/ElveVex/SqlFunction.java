/*
 * Base for SQL functions that have a name, a result type and an allowed argument count. Subclasses
 * implement evaluate and can check argument counts and convert numeric results through the shared
 * converter.
 */
package ElveVex;

public abstract class SqlFunction
{
    protected final ValueComparer converter = new ValueComparer();
    private final String name;
    private final int resultType;
    private final int minArguments;
    private final int maxArguments;

    protected SqlFunction(String name, int resultType, int minArguments, int maxArguments)
    {
        this.name = name;
        this.resultType = resultType;
        this.minArguments = minArguments;
        this.maxArguments = maxArguments;
    }

    public abstract Object evaluate(EvaluationContext context, Object[] operand) throws Exception;

    public boolean allowsNullArguments()
    {
        // False by default; subclasses override this to accept null arguments.
        return false;
    }

    protected void checkArguments(Object[] operand) throws QueryException
    {
        // A null operand array counts as zero arguments; a function taking 1 to 2 arguments called
        // with 3 fails with a message naming 1, 2 and 3.
        int count = operand == null ? 0 : operand.length;

        if (count < minArguments || count > maxArguments)
            throw ErrorFactory.create(ErrorType.SQL, "The function {0} takes {1} to {2} arguments, not {3}.", name, minArguments, maxArguments, count);
    }

    protected boolean isNull(Object value)
    {
        return value == null;
    }

    protected Object toResult(double value)
    {
        return converter.convert(value, resultType, 0, null);
    }
}
