/*
 * Settings subtype with no members of its own.
 */
package ElveVex;

public class TimeSpec extends Settings {
}
