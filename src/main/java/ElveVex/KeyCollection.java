/*
 * Plain list of java.security Key objects with no added members.
 */
package ElveVex;

import java.security.Key;
import java.util.ArrayList;

class KeyCollection extends ArrayList<Key>
{
}
