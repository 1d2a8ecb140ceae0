package unnamed;

/** A back-press handler for BackPressActivity's dispatcher; only enabled callbacks get the press. */
public abstract class BackPressCallback {
    final boolean enabled;

    public BackPressCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void handleBackPress();
}
