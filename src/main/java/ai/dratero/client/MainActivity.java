/*
 * Hosts the Tauri web view and configures the window around it. Edge-to-edge bars are set up
 * before super.onCreate runs. After it, the activity registers the back callback, applies the
 * orientation policy and sets light or dark bar icons from a resource. The web view passed to
 * setWebView, plus lastBackPressTime and exitToast, form the shared state of the back callback.
 * That callback walks web history first, otherwise it needs two presses within two seconds to send
 * the task to the background. Cookies are flushed on both pause and stop.
 */
package ai.dratero.client;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.Toast;

import unnamed.BackPressCallback;
import unnamed.BarStyle;
import unnamed.DarkModeDetector;
import unnamed.EdgeToEdgeHandler;
import unnamed.EdgeToEdgeHandlerApi26;
import unnamed.EdgeToEdgeHandlerApi28;
import unnamed.EdgeToEdgeHandlerApi29;
import unnamed.EdgeToEdgeHandlerApi30;
import unnamed.EdgeToEdgeHandlerLegacy;
import unnamed.InsetsController;
import unnamed.InsetsControllerApi26;
import unnamed.InsetsControllerApi30;
import unnamed.InsetsControllerLegacy;
import unnamed.InsetsListener;
import unnamed.SystemBarScrims;
import unnamed.ViewInsetsListeners;
import unnamed.ViewInsetsRequests;

/**
 * Hosts the Tauri web view.
 */
public final class MainActivity extends TauriActivity {

    /** The web view, captured for back navigation. */
    public RustWebView webView;
    /**
     * Elapsed-realtime of the pending first back press; reset to 0 after exiting so the next press
     * starts over.
     */
    public long lastBackPressTime = 0L;

    /**
     * The exit hint toast, tracked so it can be cancelled early.
     */
    public Toast exitToast;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge system bar setup.
        DarkModeDetector darkModeDetector = DarkModeDetector.INSTANCE;
        BarStyle statusBarStyle = new BarStyle(0, 0, darkModeDetector);
        BarStyle navigationBarStyle =
          new BarStyle(SystemBarScrims.DEFAULT_LIGHT, SystemBarScrims.DEFAULT_DARK, darkModeDetector);
        View decorView = getWindow().getDecorView();
        // Both flags come from the same call on the same resources, so they are always equal.
        boolean statusBarDark = darkModeDetector.invoke(decorView.getResources());
        boolean navigationBarDark = darkModeDetector.invoke(decorView.getResources());
        EdgeToEdgeHandler edgeToEdge;
        // Picks the handler for the highest matching API level: 30, 29, 28, 26, else legacy; an
        // API 27 device gets the API 26 handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            edgeToEdge = new EdgeToEdgeHandlerApi30();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            edgeToEdge = new EdgeToEdgeHandlerApi29();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            edgeToEdge = new EdgeToEdgeHandlerApi28();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            edgeToEdge = new EdgeToEdgeHandlerApi26();
        } else {
            edgeToEdge = new EdgeToEdgeHandlerLegacy();
        }
        // Runs before super.onCreate, so the window is configured before the superclass's onCreate
        // runs.
        edgeToEdge.setUp(statusBarStyle, navigationBarStyle, getWindow(), decorView,
          statusBarDark, navigationBarDark);
        edgeToEdge.adjustCutoutMode(getWindow());

        super.onCreate(savedInstanceState);

        getBackPressDispatcher().addCallback(this, backCallback);

        // Applied once at creation and again on every configuration change.
        applyOrientationPolicy(getResources().getConfiguration());

        View rootView = findViewById(android.R.id.content);

        // Custom window-insets handling for the content root.
        ViewInsetsListeners.setOnApplyWindowInsetsListener(rootView, new InsetsListener());

        // Ask for the insets to be dispatched again.
        ViewInsetsRequests.requestApplyInsets(rootView);

        // One resource flag drives the icon style of both the status and the navigation bar.
        boolean light = getResources().getBoolean(R.bool.light_status_bar);
        Window window = getWindow();
        window.getDecorView();

        InsetsController insetsController = null;
        // API 30 and up, 26 to 29, and below 26 each get their own controller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insetsController = new InsetsControllerApi30(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            insetsController = new InsetsControllerApi26(window);
        } else {
            insetsController = new InsetsControllerLegacy(window);
        }
        insetsController.setLightStatusBars(light);
        insetsController.setLightNavigationBars(light);
    }

    /**
     * Below a smallest width of 600dp the window is locked to portrait;
     * larger screens leave the orientation unspecified.
     */
    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientationPolicy(newConfig);
    }

    /**
     * Flushes again at stop, after the flush already done on pause.
     */
    @Override
    public final void onStop() {
        super.onStop();
        flushCookies();
    }

    /**
     * Pushes cookies to disk when the activity goes to the background.
     */
    @Override
    public final void onPause() {
        super.onPause();
        flushCookies();
    }

    @Override
    public final void setWebView(RustWebView webView) {
        // Until this is called webView stays null and a back press goes straight to the exit
        // logic.
        this.webView = webView;
    }

    private void flushCookies() {
       CookieManager.getInstance().flush();
    }

    private void applyOrientationPolicy(Configuration configuration) {
        int smallestScreenWidthDp =
          configuration.smallestScreenWidthDp;

        // A 411dp phone gets portrait; an 800dp tablet, or exactly 600dp, gets unspecified.
        int orientation = smallestScreenWidthDp < 600
          ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
          : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        // Only requests a change when the orientation actually differs.
        if (getRequestedOrientation() !=
          orientation) {
            setRequestedOrientation(orientation);
        }
    }

    public final BackPressCallback backCallback =
      new BackPressCallback(true) {
        @Override
        public final void handleBackPress() {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                // elapsedRealtime is unaffected by wall-clock changes, so the two-second window
                // cannot jump.
                long now = SystemClock.elapsedRealtime();
                // First press at 10,000 ms, second at 11,500: 1,500 ≤ 2,000 exits; a second at
                // 12,500 (2,500) counts as a new first press and shows the toast again.
                if (now - lastBackPressTime <= 2_000L) {
                    lastBackPressTime = 0L;
                    if (exitToast != null) exitToast.cancel();
                    // moveTaskToBack puts the task in the background without finishing the
                    // activity.
                    moveTaskToBack(true);
                } else {
                    lastBackPressTime = now;
                    // Cancels the previous hint so repeated presses do not queue toasts.
                    if (exitToast != null) exitToast.cancel();
                    final Toast toast1 = Toast.makeText(MainActivity.this, R.string.exit_confirmation, Toast.LENGTH_SHORT);
                    toast1.show();
                    exitToast = toast1;
                }
            }
        }
    };

    public static final class Companion {
        public Companion() {

        }
    }
}
