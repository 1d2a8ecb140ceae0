package unnamed;

import java.util.NoSuchElementException;
import java.util.PrimitiveIterator;

/** Iterates an mk range. */
public final class lk implements PrimitiveIterator.OfInt {
    private final int end;
    private final int step;
    private int next;
    /** Whether a next value is left. */
    public boolean f;

    lk(int start, int end, int step) {
        this.end = end;
        this.step = step;
        this.next = start;
        this.f = step > 0 ? start <= end : start >= end;
    }

    @Override
    public boolean hasNext() {
        return f;
    }

    @Override
    public int nextInt() {
        if (!f) {
            throw new NoSuchElementException();
        }
        int value = next;
        long following = (long) value + step;
        f = step > 0 ? following <= end : following >= end;
        next = (int) following;
        return value;
    }
}
