/* Stand-in for Apache Cordova 2.x's Plugin (not served at that version): the base of a plug-in that the bridge runs. */
package org.apache.cordova.api;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;

public abstract class Plugin {
    /**
     * Only the cordova field exists here, while Cordova's own Plugin also holds webView and id and
     * has life-cycle hooks.
     */
    public CordovaInterface cordova;

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);

    public void sendJavascript(String statement) {
        ((DroidGap) cordova.getActivity()).sendJavascript(statement);
    }
}
