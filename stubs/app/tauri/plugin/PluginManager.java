// Stand-in for the web-view runtime's plug-in manager, which no registry serves here. It keeps the
// member names that TauriActivity uses.
package app.tauri.plugin;

import java.util.LinkedHashMap;

import unnamed.r3;

public final class PluginManager {
    /** The single instance. */
    public static final PluginManager a = new PluginManager();
    /** The registered activities, in the order they registered. */
    public static final LinkedHashMap<r3, Boolean> b = new LinkedHashMap<>();
    /** The current activity, or null. */
    public static r3 c;
    /** The loaded plug-ins by name. */
    public static final LinkedHashMap<String, PluginHandle> d = new LinkedHashMap<>();

    /** Registers the activity and makes it the current one. */
    public static void c(r3 activity) {
        b.put(activity, Boolean.TRUE);
        c = activity;
    }
}
