/*
 * Error clause kinds; Where is the only one, used by ErrorEntry and ExecutionListener.onClause.
 */
package ElveVex;

public enum ErrorClause {
	Where
}
