package unnamed;

import java.util.Arrays;

public final class e7 {
    /** Copies bytes from index from (inclusive) to index to (exclusive). */
    public static byte[] G(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }
}
