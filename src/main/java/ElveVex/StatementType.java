/*
 * Enumerates the two kinds a statement can be.
 */
package ElveVex;

public enum StatementType {
	SELECT, EXECUTE
}
