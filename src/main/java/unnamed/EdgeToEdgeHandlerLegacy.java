package unnamed;

import android.view.View;
import android.view.Window;

/** Below API 26; each newer level extends the one before it. */
public class EdgeToEdgeHandlerLegacy implements EdgeToEdgeHandler {
    @Override
    public void setUp(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View view,
        boolean statusBarIsDark, boolean navigationBarIsDark) {
        drawBehindBars(window, view);
        window.setStatusBarColor(statusBarStyle.scrim(statusBarIsDark));
        window.setNavigationBarColor(navigationBarStyle.scrim(navigationBarIsDark));
        InsetsController appearance = insetsController(window);
        appearance.setLightStatusBars(!statusBarIsDark);
        appearance.setLightNavigationBars(!navigationBarIsDark);
    }

    @Override
    public void adjustCutoutMode(Window window) {}

    void drawBehindBars(Window window, View view) {
        view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    InsetsController insetsController(Window window) {
        return new InsetsControllerLegacy(window);
    }
}
