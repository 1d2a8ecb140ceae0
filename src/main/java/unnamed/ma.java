package unnamed;

import java.util.Collection;

public final class ma {
    /** The size of a collection, else 10: a starting capacity. */
    public static int t(Iterable<?> items) {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }
}
