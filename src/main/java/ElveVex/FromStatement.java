/*
 * SelectQuery subclass adding no members; DeleteStatement builds on it.
 */
package ElveVex;

public class FromStatement extends SelectQuery {
}
