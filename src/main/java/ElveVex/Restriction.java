/*
 * Enumerates restriction kinds, with TimeSpan as the only one.
 */
package ElveVex;

public enum Restriction {
    TimeSpan
}
