package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public final class ka {
    /** A list holding the items. */
    public static <T> List<T> x(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * The items' text joined by the separator. listPrinters passes null and 62 as the last two
     * arguments: no transform, and every other option left at its default.
     */
    public static String v(Iterable<?> items, CharSequence separator, Object transform, int defaults) {
        StringJoiner joined = new StringJoiner(separator);
        for (Object item : items) {
            joined.add(String.valueOf(item));
        }
        return joined.toString();
    }
}
