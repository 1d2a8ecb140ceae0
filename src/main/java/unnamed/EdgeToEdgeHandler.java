package unnamed;

import android.view.View;
import android.view.Window;

/** Draws the content behind the system bars, for one range of API levels. */
public interface EdgeToEdgeHandler {
    void setUp(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View view,
        boolean statusBarIsDark, boolean navigationBarIsDark);

    void adjustCutoutMode(Window window);
}
