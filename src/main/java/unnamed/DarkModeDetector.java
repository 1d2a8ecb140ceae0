package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Tells whether the resources' configuration is in night mode. */
public final class DarkModeDetector {
    public static final DarkModeDetector INSTANCE = new DarkModeDetector();

    public Boolean invoke(Resources resources) {
        int nightBits = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightBits == Configuration.UI_MODE_NIGHT_YES;
    }
}
