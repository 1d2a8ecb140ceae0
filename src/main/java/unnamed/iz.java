package unnamed;

/** A mutable boolean. */
public final class iz {
    public boolean d;
}
