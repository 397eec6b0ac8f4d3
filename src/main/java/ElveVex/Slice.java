/*
 * Node holding a fixed boundary value plus start and end links to other slices, which callers set
 * after construction and which are null until then.
 */
package ElveVex;

public class Slice {
    private final ValueEntry boundary;
    private Slice start;
    private Slice end;

    public Slice(ValueEntry boundary) {
        this.boundary = boundary;
    }

    public ValueEntry getBoundary() {
        return boundary;
    }

    public Slice getStart() {
        return start;
    }

    public void setStart(Slice start) {
        this.start = start;
    }

    public Slice getEnd() {
        return end;
    }

    public void setEnd(Slice end) {
        this.end = end;
    }
}
