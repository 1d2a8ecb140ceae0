/*
 * Receives messages posted from JavaScript and forwards each non-null one to Rust, tagged with the
 * web view's id and the client's current URL.
 */
package ai.dratero.client;

import android.webkit.JavascriptInterface;

public final class Ipc {
    public final RustWebView webView;
    public final RustWebViewClient webViewClient;

    public Ipc(final RustWebView webView, final RustWebViewClient webViewClient) {
        this.webView = webView;
        this.webViewClient = webViewClient;
    }

    @JavascriptInterface
    public final void postMessage(final String message) {
        if (message != null) {
          Rust.ipc(webView.getWebViewId(), webViewClient.currentUrl, message);
        }
    }
}
