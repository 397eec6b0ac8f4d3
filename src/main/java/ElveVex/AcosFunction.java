/*
 * ACOS SQL function: returns the arc cosine of its single argument as DOUBLE, or null when that
 * argument is null or outside [-1, 1].
 */
package ElveVex;

import java.sql.Types;

public class AcosFunction extends SqlFunction
{
    public AcosFunction()
    {
        super("ACOS", Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] operand) throws Exception
    {
        checkArguments(operand);

        if (isNull(operand[0]))
            return null;

        // The -2 fallback lies outside [-1, 1], so input that cannot be converted to float also
        // returns null below.
        float d = converter.asFloat(operand[0], -2.0F);

        if (-1.0F > d || d > 1.0F)
            return null;
        else
            return toResult(Math.acos(d));
    }
}
