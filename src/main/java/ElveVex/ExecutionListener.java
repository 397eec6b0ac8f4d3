/*
 * Callbacks for requests, queries, messages, errors, events, status codes and clauses during
 * execution. finish is the only one that declares no checked exception. onRequest has four
 * overloads, differing in whether text, a flag and a code come along.
 */
package ElveVex;

public interface ExecutionListener {
	void onRequest(ExecutionRequest request, String text, boolean flag, int code) throws Exception;

	void onRequest(ExecutionRequest request, String text) throws Exception;

	void onRequest(ExecutionRequest request, String text, int code) throws Exception;

	void onQuery(SelectQuery query, String text) throws Exception;

	void onMessage(String text) throws Exception;

	void onError(Exception error, ExecutionResult result) throws Exception;

	void onEvent(String text, ExecutionEvent event) throws Exception;

	void onStatus(int code, String text) throws Exception;

	void onClause(StatementNode node, ErrorClause clause) throws Exception;

	void onRequest(ExecutionRequest request) throws Exception;

	void finish();
}
