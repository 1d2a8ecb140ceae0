/*
 * Base activity that wires Android lifecycle callbacks into the plugin manager. onCreate registers
 * the activity, and each later callback first runs the superclass version and then forwards the
 * event to every plugin in the manager. onDestroy also removes the activity from the manager's
 * activity map. If it was the current activity, that role passes to another registered activity,
 * or to null.
 */
package ai.dratero.client;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import unnamed.BackPressActivity;

public abstract class TauriActivity extends WryActivity {

    public final PluginManager getPluginManager() {
        return PluginManager.INSTANCE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Plugins see the new configuration only after the superclass has applied it.
        for (PluginHandle handle : PluginManager.plugins.values()) {
            handle.plugin.onConfigurationChanged(newConfig);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate, so the manager receives an activity whose base
        // setup has already run.
        PluginManager.register(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Plugins are told before the activity leaves the manager's map, so during this event it
        // is still registered.
        for (PluginHandle handle : PluginManager.plugins.values()) {
            handle.plugin.triggerOnDestroy$tauri_android_release(this);
        }

        PluginManager.activities.remove(this);
        if (Intrinsics.areEqual(PluginManager.currentActivity, this)) {
            // Hand the current activity over to the first one still registered, if any.
            Iterable activities = PluginManager.activities.keySet();
            Object first = null;
            // Both branches take the first key the set yields. An empty set leaves first null,
            // which clears the current activity.
            if (activities instanceof List) {
                List activityList = (List) activities;
                if (!activityList.isEmpty()) {
                    first = activityList.get(0);
                }
            } else {
                Iterator iterator = activities.iterator();
                if (iterator.hasNext()) {
                    first = iterator.next();
                }
            }
            PluginManager.currentActivity = (BackPressActivity) first;
        }

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        for (PluginHandle handle : PluginManager.plugins.values()) {
            handle.plugin.onNewIntent(intent);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        for (PluginHandle handle : PluginManager.plugins.values()) {
            handle.plugin.triggerOnPause$tauri_android_release(this);
        }

    }

    @Override
    public final void onRestart() {
        super.onRestart();

        for (PluginHandle handle : PluginManager.plugins.values()) {
            handle.plugin.triggerOnRestart$tauri_android_release(this);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        for (PluginHandle handle : PluginManager.plugins.values()) {
            handle.plugin.triggerOnResume$tauri_android_release(this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        for (PluginHandle handle : PluginManager.plugins.values()) {
            handle.plugin.triggerOnStop$tauri_android_release(this);
        }

    }

    @Override
    public final boolean handlesBackPress() {
        return false;
    }
}
