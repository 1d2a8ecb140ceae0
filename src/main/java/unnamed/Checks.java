package unnamed;

public final class Checks {
    /** Thrown for a required property that was read before it was set. */
    public static void throwUninitializedProperty(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}
