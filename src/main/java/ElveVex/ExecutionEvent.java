/*
 * Event type with no members, passed to ExecutionListener.onEvent.
 */
package ElveVex;

public class ExecutionEvent {
}
