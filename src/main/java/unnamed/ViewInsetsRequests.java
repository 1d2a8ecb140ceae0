package unnamed;

import android.view.View;

public final class ViewInsetsRequests {
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
