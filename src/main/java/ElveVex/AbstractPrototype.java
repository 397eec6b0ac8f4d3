/*
 * Abstract Cloneable base, so Object.clone on subclasses won't throw CloneNotSupportedException.
 */
package ElveVex;

public abstract class AbstractPrototype implements Cloneable {
    /**
     * Package-private constructor: only classes in ElveVex can subclass this.
     */
    AbstractPrototype() {
    }
}
