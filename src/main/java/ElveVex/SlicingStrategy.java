/*
 * The constructor runs the subclass's checkType on the restriction before any subclass field is
 * assigned.
 */
package ElveVex;

public abstract class SlicingStrategy {
    protected SlicingStrategy(Restriction type) {
        checkType(type);
    }

    protected abstract void checkType(Restriction type);
}
