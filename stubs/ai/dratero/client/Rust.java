// Stand-in for the web-view runtime's native core, which no registry serves here: it logs the IPC
// messages it receives.
package ai.dratero.client;

import android.util.Log;

public final class Rust {
    public static void ipc(String webViewId, String url, String message) {
        Log.i("Rust", "ipc " + webViewId + " " + url + " " + message);
    }
}
