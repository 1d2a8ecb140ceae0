package unnamed;

import android.graphics.Color;

/** Translucent bar colours that keep the bars' icons readable over the content. */
public final class SystemBarScrims {
    public static final int DEFAULT_LIGHT = Color.argb(0xe6, 0xff, 0xff, 0xff);
    public static final int DEFAULT_DARK = Color.argb(0x80, 0x1b, 0x1b, 0x1b);
}
