// Stand-in for the web-view runtime's plug-in base class, which no registry serves here. The
// runtime creates each plug-in with the activity and passes the activity's lifecycle on to it.
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public abstract class Plugin {
    public Plugin(Activity activity) {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onNewIntent(Intent intent) {}

    public void triggerOnPause$tauri_android_release(Activity activity) {}

    public void triggerOnResume$tauri_android_release(Activity activity) {}

    public void triggerOnRestart$tauri_android_release(Activity activity) {}

    public void triggerOnStop$tauri_android_release(Activity activity) {}

    public void triggerOnDestroy$tauri_android_release(Activity activity) {}
}
