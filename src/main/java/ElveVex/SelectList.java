/*
 * An ArrayList subtype that adds no members; SelectQuery uses it for its select list.
 */
package ElveVex;

import java.util.ArrayList;

public class SelectList<T> extends ArrayList<T> {
}
