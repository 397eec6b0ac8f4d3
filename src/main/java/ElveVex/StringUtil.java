/*
 * Exposes the StringUtils static helpers under this name and adds none.
 */
package ElveVex;

class StringUtil extends StringUtils {
}
