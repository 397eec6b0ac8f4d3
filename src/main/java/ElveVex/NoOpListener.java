/*
 * Gives an ExecutionListener whose callbacks, including finish, all do nothing, so callers can
 * pass this shared instance where no reporting is wanted instead of checking for null.
 */
package ElveVex;

public class NoOpListener implements ExecutionListener {
   /**
    * One instance is created when the class loads, and getInstance returns it each time; sharing
    * it works because the listener holds no state.
    */
   private static NoOpListener INSTANCE = new NoOpListener();

   public static NoOpListener getInstance() {
      return INSTANCE;
   }

   @Override
   public void onRequest(ExecutionRequest request, String text, boolean flag, int code) throws Exception {
   }

   @Override
   public void onRequest(ExecutionRequest request, String text) throws Exception {
   }

   @Override
   public void onRequest(ExecutionRequest request, String text, int code) throws Exception {
   }

   @Override
   public void onQuery(SelectQuery query, String text) throws Exception {
   }

   @Override
   public void onMessage(String text) throws Exception {
   }

   @Override
   public void onError(Exception error, ExecutionResult result) throws Exception {
   }

   @Override
   public void onEvent(String text, ExecutionEvent event) throws Exception {
   }

   @Override
   public void onStatus(int code, String text) throws Exception {
   }

   @Override
   public void onClause(StatementNode node, ErrorClause clause) throws Exception {
   }

   @Override
   public void onRequest(ExecutionRequest request) throws Exception {
   }

   /**
    * Unlike the other callbacks, finish declares no checked exception.
    */
   @Override
   public void finish() {
   }
}
