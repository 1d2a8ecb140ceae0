// Stand-in for the web-view runtime's activity, which no registry serves here. At start it does
// what the runtime's native core does: it creates the web view with its client and IPC interface,
// shows it and hands it to the activity.
package ai.dratero.client;

import android.os.Bundle;

import unnamed.BackPressActivity;

public abstract class WryActivity extends BackPressActivity {
    public abstract void setWebView(RustWebView webView);

    public abstract boolean handlesBackPress();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RustWebViewClient client = new RustWebViewClient();
        RustWebView webView = new RustWebView(this, "main");
        webView.setWebViewClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Ipc(webView, client), "ipc");
        setContentView(webView);
        setWebView(webView);
    }
}
