/*
 * Error categories given to ErrorInfo and ErrorFactory when exceptions are created.
 */
package ElveVex;

public enum ErrorType {
	CORE, DATA_SOURCE, HTTP, SQL
}
