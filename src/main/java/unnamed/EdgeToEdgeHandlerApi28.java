package unnamed;

import android.view.Window;
import android.view.WindowManager;

public class EdgeToEdgeHandlerApi28 extends EdgeToEdgeHandlerApi26 {
    @Override
    public void adjustCutoutMode(Window window) {
        setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
    }

    static void setCutoutMode(Window window, int mode) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = mode;
        window.setAttributes(attributes);
    }
}
