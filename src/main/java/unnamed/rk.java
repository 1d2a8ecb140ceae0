package unnamed;

import java.util.Objects;

public final class rk {
    /** Null-safe equality. */
    public static boolean d(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
