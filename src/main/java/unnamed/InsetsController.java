package unnamed;

/** Sets whether the system bars are light, so their icons are drawn dark. */
public interface InsetsController {
    void setLightStatusBars(boolean light);

    void setLightNavigationBars(boolean light);
}
