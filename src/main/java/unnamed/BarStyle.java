package unnamed;

/** A system bar's colour in light and in dark mode; the caller asks the detector which applies. */
public final class BarStyle {
    private final int lightScrim;
    private final int darkScrim;

    public BarStyle(int lightScrim, int darkScrim, DarkModeDetector detector) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
    }

    public int scrim(boolean dark) {
        return dark ? darkScrim : lightScrim;
    }
}
