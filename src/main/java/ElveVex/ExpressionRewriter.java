package ElveVex;

/**
 * Rewrites an expression.
 */
public interface ExpressionRewriter {
    /**
     * @param context context of the request
     * @param expression expression to rewrite
     * @return the expressions that replace the given one
     */
    Expression[] rewrite(RequestContext context, Expression expression) throws ApiException;
}
