package unnamed;

/** The ints from start to end (inclusive) by step. */
public final class mk implements Iterable<Integer> {
    /** The empty range. */
    public static final mk g = new mk(1, 0, 1);

    private final int start;
    private final int end;
    private final int step;

    public mk(int start, int end, int step) {
        this.start = start;
        this.end = end;
        this.step = step;
    }

    @Override
    public lk iterator() {
        return new lk(start, end, step);
    }
}
