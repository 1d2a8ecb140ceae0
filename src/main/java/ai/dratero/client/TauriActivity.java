package ai.dratero.client;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import unnamed.r3;

/**
 * Sends activity lifecycle events on to each plugin handle. super runs first in every hook.
 */
public abstract class TauriActivity extends WryActivity {

    public final PluginManager getPluginManager() {
        PluginManager manager = PluginManager.a;
        return manager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        for (Object handle : PluginManager.d.values()) {
            ((PluginHandle) handle).b.onConfigurationChanged(newConfig);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginManager manager = PluginManager.a;
        // Runs after super.onCreate, so the activity is fully created when it is passed on.
        PluginManager.c(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Plugins get the destroy callback before this activity is removed and the hand-over below
        // happens.
        for (Object handle : PluginManager.d.values()) {
            ((PluginHandle) handle).b.triggerOnDestroy$tauri_android_release(this);
        }

        PluginManager.b.remove(this);
        if (Intrinsics.areEqual(PluginManager.c, this)) {
            // Hand the current activity over to the first one still registered, if any.
            Iterable activities = PluginManager.b.keySet();
            Object first = null;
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
            // If no activity is left, first stays null and null is stored here.
            PluginManager.c = (r3) first;
        }

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        for (Object handle : PluginManager.d.values()) {
            ((PluginHandle) handle).b.onNewIntent(intent);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        for (Object handle : PluginManager.d.values()) {
            ((PluginHandle) handle).b.triggerOnPause$tauri_android_release(this);
        }

    }

    @Override
    public final void onRestart() {
        super.onRestart();

        for (Object handle : PluginManager.d.values()) {
            ((PluginHandle) handle).b.triggerOnRestart$tauri_android_release(this);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        for (Object handle : PluginManager.d.values()) {
            ((PluginHandle) handle).b.triggerOnResume$tauri_android_release(this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        for (Object handle : PluginManager.d.values()) {
            ((PluginHandle) handle).b.triggerOnStop$tauri_android_release(this);
        }

    }

    @Override
    public final boolean handlesBackPress() {
        return false;
    }
}
