// Stand-in for the web-view runtime's JSON array, which no registry serves here.
package app.tauri.plugin;

import org.json.JSONArray;

public class JSArray extends JSONArray {}
