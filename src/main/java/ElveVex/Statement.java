/*
 * Abstract base type with no members of its own.
 */
package ElveVex;

public abstract class Statement {
}
