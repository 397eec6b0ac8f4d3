/*
 * An empty class with no members.
 */
package ElveVex;

public class SelectItem {
}
