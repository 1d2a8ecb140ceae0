package unnamed;

import android.app.Activity;

import java.util.ArrayDeque;

/** The activity base: the back key goes to the most recently added enabled callback. */
public class BackPressActivity extends Activity {
    private final BackPressDispatcher backPressDispatcher = new BackPressDispatcher();

    public final BackPressDispatcher getBackPressDispatcher() {
        return backPressDispatcher;
    }

    @Override
    public void onBackPressed() {
        for (BackPressCallback callback : backPressDispatcher.callbacks) {
            if (callback.enabled) {
                callback.handleBackPress();
                return;
            }
        }
        super.onBackPressed();
    }

    public static final class BackPressDispatcher {
        /** Newest first. */
        private final ArrayDeque<BackPressCallback> callbacks = new ArrayDeque<>();

        public void addCallback(Activity owner, BackPressCallback callback) {
            callbacks.push(callback);
        }
    }
}
