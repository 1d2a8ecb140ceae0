// Stand-in for the web-view runtime's handle on a loaded plug-in, which no registry serves here.
package app.tauri.plugin;

public final class PluginHandle {
    /** The plug-in. */
    public final Plugin plugin;

    public PluginHandle(Plugin plugin) {
        this.plugin = plugin;
    }
}
