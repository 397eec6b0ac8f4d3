/*
 * Contract for turning an execution result, query node and column list into a QueryResult.
 */
package ElveVex;

public interface QueryExecutor
{
    QueryResult execute(ExecutionResult execution, QueryNode queryNode, ColumnList columns) throws Exception;
}
