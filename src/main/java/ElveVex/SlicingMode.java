/*
 * Holds a time-span slicing strategy whose start and end boundary values are also parsed into
 * date-time ranges. addSlice keeps slices whose boundary matches the start or end value and links
 * the two groups together. The class also stores an owning query node and a set of seen
 * expressions for callers.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SlicingMode extends SlicingStrategy {
    private DateTimeHelper endRange;
    private String endValue;
    private String startValue;
    private long timeSpan;
    private List<Slice> startSlices;
    private List<Slice> endSlices;
    private QueryNode owner;
    private DateTimeHelper startRange;
    private HashSet<Expression> seenExpressions;

    public SlicingMode(Restriction type, long timeSpan, String startValue, String endValue) {
        super(type);
        this.timeSpan = timeSpan;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startRange = DateTimeHelper.parse(startValue);
        this.endRange = DateTimeHelper.parse(endValue);
        this.startSlices = new ArrayList<Slice>();
        this.endSlices = new ArrayList<Slice>();
        this.seenExpressions = new HashSet<Expression>();
    }

    @Override
    protected void checkType(Restriction type) {
        // Any restriction other than TimeSpan is rejected with an unchecked exception.
        if (type != Restriction.TimeSpan) {
            throw new RuntimeException(
                    "Slicing type should be Restriction.TimeSpan.");
        }
    }

    void addSlice(Slice slice, boolean isStart) {
        // A slice is kept only if its boundary value equals the configured start or end value.
        // Slices that don't match are dropped, but the relinking below still runs.
        if (isStart && ValueComparer.areEqual(getStartValue(), slice.getBoundary().getValue())) {
            startSlices.add(slice);
        }
        if (!isStart && ValueComparer.areEqual(getEndValue(), slice.getBoundary().getValue())) {
            endSlices.add(slice);
        }

        // Each pass overwrites the links, so every start slice ends up pointing at the last end
        // slice, and every end slice at the last start slice. For example, with starts A and B and
        // ends X and Y, A and B end at Y, and X and Y start at B. Nothing is linked until both
        // lists are non-empty.
        for (Slice start : startSlices) {
            for (Slice end : endSlices) {
                start.setStart(start);
                start.setEnd(end);
                end.setStart(start);
                end.setEnd(end);
            }
        }
    }

    void setOwner(QueryNode owner) {
        this.owner = owner;
    }

    QueryNode getOwner() {
        return owner;
    }

    boolean hasStartSlices() {
        return !startSlices.isEmpty();
    }

    boolean hasEndSlices() {
        return !endSlices.isEmpty();
    }

    DateTimeHelper getStartRange() {
        return startRange;
    }

    DateTimeHelper getEndRange() {
        return endRange;
    }

    void markSeen(Expression expression) {
        seenExpressions.add(expression);
    }

    boolean isSeen(Expression expression) {
        return seenExpressions.contains(expression);
    }

    public long getTimeSpan() {
        return timeSpan;
    }

    public String getStartValue() {
        return startValue;
    }

    public String getEndValue() {
        return endValue;
    }

    @Override
    public String toString() {
        return "<SlicingMode:" + Restriction.TimeSpan + "(" + timeSpan + " s, "
                + startValue + "/" + endValue + ")>";
    }
}
