/*
 * Keeps a per-thread chain of scopes. open makes a new scope current and remembers the previous
 * one, and close restores it. Closing in the reverse order of opening, as nested
 * try-with-resources does, returns the thread to each earlier scope in turn. A repeated close does
 * nothing.
 */
package ElveVex;

public class ResourceScope implements AutoCloseable {
    private static final ThreadLocal<ResourceScope> CURRENT = new ThreadLocal<ResourceScope>();
    private final ResourceScope outer;
    private boolean closed;

    private ResourceScope(ResourceScope outer) {
        this.outer = outer;
    }

    public static ResourceScope open() {
        ResourceScope scope = new ResourceScope(CURRENT.get());
        CURRENT.set(scope);
        return scope;
    }

    public static ResourceScope current() {
        return CURRENT.get();
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            CURRENT.set(outer);
        }
    }
}
