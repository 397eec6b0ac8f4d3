/*
 * Callback contract: each visit receives a query context, node and select item.
 */
package ElveVex;

public interface RowVisitor {

    void visit(QueryContext queryContext,
               QueryNode queryNode, SelectItem selectItem, ResultSink resultSink);

    /**
     * Variant taking an exception and flag array instead of a result sink.
     */
    void visitWithFlags(QueryContext queryContext,
                        QueryNode queryNode, SelectItem selectItem,
                        ApiException apiException, boolean[] booleanFlags);
}
