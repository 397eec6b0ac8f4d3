/*
 * Exposes the StringUtils static helpers under another name and adds none.
 */
package ElveVex;

class Utils extends StringUtils {
}
