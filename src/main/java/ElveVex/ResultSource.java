/*
 * Minimal contract for objects that report a name.
 */
package ElveVex;

public interface ResultSource {
	String getName();
}
