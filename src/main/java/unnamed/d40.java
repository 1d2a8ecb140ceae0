package unnamed;

public final class d40 {
    /** True when the text is empty or only whitespace. */
    public static boolean C(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
