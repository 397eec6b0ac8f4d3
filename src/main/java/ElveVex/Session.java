/*
 * An empty interface with no methods.
 */
package ElveVex;

public interface Session {
}
