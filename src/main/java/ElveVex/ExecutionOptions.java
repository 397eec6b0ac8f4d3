/*
 * Holds the execution listener, which stays null until setListener is called.
 */
package ElveVex;

public class ExecutionOptions {
	private ExecutionListener listener;

	public ExecutionListener getListener() {
		return listener;
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}
}
