package ai.dratero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import app.tauri.plugin.Plugin;
import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void forgetActivitiesAndPlugins() {
        PluginManager.activities.clear();
        PluginManager.currentActivity = null;
        PluginManager.plugins.clear();
    }

    @Test
    public void startsEdgeToEdgeWithInsetsPaddingAndLightBars() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("ai.dratero.client");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertSame(activity, PluginManager.currentActivity);
        assertFalse(activity.getWindow().decorFitsSystemWindows());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        assertEquals(light, activity.getWindow().getInsetsController().getSystemBarsAppearance() & light);

        View root = activity.findViewById(android.R.id.content);
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
            .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 48, 0, 0))
            .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 24))
            .build());
        assertEquals(48, root.getPaddingTop());
        assertEquals(24, root.getPaddingBottom());
    }

    @Test
    public void backWalksWebHistoryThenExitsOnASecondPressWithinTwoSeconds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.webView).pushEntryToHistory("https://one/");
        shadowOf(activity.webView).pushEntryToHistory("https://two/");
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        shadowOf(activity.webView).setCanGoBack(false);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_confirmation), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        ShadowSystemClock.advanceBy(Duration.ofMillis(2_000));
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals(0L, activity.lastBackPressTime);

        activity.onBackPressed();
        ShadowSystemClock.advanceBy(Duration.ofMillis(2_001));
        activity.onBackPressed();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(SystemClock.elapsedRealtime(), activity.lastBackPressTime);
    }

    @Test
    public void smallScreensLockPortraitAndLargeOnesDoNot() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("sw600dp");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, controller.get().getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw800dp")
    public void largeScreensStartUnlocked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void pluginsReceiveTheLifecycleAndTheCurrentActivityIsHandedOver() {
        List<String> events = new ArrayList<>();
        PluginManager.plugins.put("recorder", new PluginHandle(new Plugin(null) {
            @Override public void onConfigurationChanged(Configuration newConfig) { events.add("configuration"); }
            @Override public void onNewIntent(Intent intent) { events.add("intent"); }
            @Override public void triggerOnPause$tauri_android_release(Activity a) { events.add("pause"); }
            @Override public void triggerOnResume$tauri_android_release(Activity a) { events.add("resume"); }
            @Override public void triggerOnRestart$tauri_android_release(Activity a) { events.add("restart"); }
            @Override public void triggerOnStop$tauri_android_release(Activity a) { events.add("stop"); }
            @Override public void triggerOnDestroy$tauri_android_release(Activity a) { events.add("destroy"); }
        }));
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.configurationChange(new Configuration()).newIntent(new Intent()).pause().stop().restart();
        assertEquals(List.of("resume", "configuration", "intent", "pause", "stop", "restart"), events);

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(second.get(), PluginManager.currentActivity);
        second.pause().stop().destroy();
        assertTrue(events.contains("destroy"));
        assertSame(first.get(), PluginManager.currentActivity);
        first.start().resume().pause().stop().destroy();
        assertNull(PluginManager.currentActivity);
    }

    @Test
    public void ipcMessagesReachTheCoreWithTheWebViewIdAndUrlAndNullIsDropped() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ipc ipc = (Ipc) shadowOf(activity.webView).getJavascriptInterface("ipc");
        ipc.webViewClient.onPageStarted(activity.webView, "https://tauri.localhost/", null);
        ShadowLog.clear();

        ipc.postMessage("{\"cmd\":\"ping\"}");
        ipc.postMessage(null);

        List<ShadowLog.LogItem> received = ShadowLog.getLogsForTag("Rust");
        assertEquals(1, received.size());
        assertEquals("ipc main https://tauri.localhost/ {\"cmd\":\"ping\"}", received.get(0).msg);
    }
}
