// Stand-in for the web-view runtime's plug-in manager, which no registry serves here.
package app.tauri.plugin;

import java.util.LinkedHashMap;

import unnamed.BackPressActivity;

public final class PluginManager {
    /** The single instance. */
    public static final PluginManager INSTANCE = new PluginManager();
    /** The registered activities, in the order they registered. */
    public static final LinkedHashMap<BackPressActivity, Boolean> activities = new LinkedHashMap<>();
    /** The current activity, or null. */
    public static BackPressActivity currentActivity;
    /** The loaded plug-ins by name. */
    public static final LinkedHashMap<String, PluginHandle> plugins = new LinkedHashMap<>();

    /** Registers the activity and makes it the current one. */
    public static void register(BackPressActivity activity) {
        activities.put(activity, Boolean.TRUE);
        currentActivity = activity;
    }
}
