/*
 * SelectQuery subtype with no members of its own.
 */
package ElveVex;

public class ValuesStatement extends SelectQuery {
}
