package unnamed;

import android.view.Window;

public class EdgeToEdgeHandlerApi26 extends EdgeToEdgeHandlerLegacy {
    @Override
    InsetsController insetsController(Window window) {
        return new InsetsControllerApi26(window);
    }
}
