/*
 * Executor that tags a request's attributes with an ExecutedFromTopOfChain flag, then delegates to
 * BaseExecutor's execute unchanged.
 */
package ElveVex;

public class TopOfChainExecutor extends BaseExecutor {
    public TopOfChainExecutor(ExecutionContext executionContext, ExecutionOptions executionOptions) {
        super(executionContext, executionOptions);
    }

    @Override
    public ExecutionResult execute(ExecutionRequest executionRequest, RequestParams requestParams, int index) throws Exception {
        // When the request or its attributes map is null, tagging is skipped, but execution still
        // proceeds.
        if (executionRequest != null && executionRequest.getAttributes() != null) {
            executionRequest.getAttributes().put("ExecutedFromTopOfChain", true);
        }
        return super.execute(executionRequest, requestParams, index);
    }
}
