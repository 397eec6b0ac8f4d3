/*
 * Execution context type with no state or behaviour of its own.
 */
package ElveVex;

public class ExecutionContext {
}
