/*
 * Stand-in for Apache Cordova 2.x's DroidGap, which no registry serves at that version: an Activity
 * whose root layout holds the web view, and the JavaScript bridge through which the page runs the
 * plug-ins that res/xml/config.xml names.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class DroidGap extends Activity implements CordovaInterface {
    protected LinearLayout root;
    public WebView appView;
    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.setWebViewClient(new WebViewClient());
        appView.addJavascriptInterface(new Bridge(), "_cordovaNative");
        root.addView(appView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    public void sendJavascript(final String statement) {
        runOnUiThread(new Runnable() {
            public void run() {
                appView.loadUrl("javascript:" + statement);
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** The plug-in that config.xml registers for the service, created once for this activity. */
    private synchronized Plugin plugin(String service) throws Exception {
        Plugin plugin = plugins.get(service);
        if (plugin != null) {
            return plugin;
        }
        XmlResourceParser xml = getResources().getXml(getResources().getIdentifier("config", "xml", getPackageName()));
        for (int event = xml.next(); plugin == null && event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlResourceParser.START_TAG && xml.getName().equals("plugin")
                    && service.equals(xml.getAttributeValue(null, "name"))) {
                // Plug-ins load only when the page first calls them, with just the cordova field
                // set, where Cordova's own loader sets up more of each plug-in.
                plugin = (Plugin) Class.forName(xml.getAttributeValue(null, "value")).getDeclaredConstructor().newInstance();
                plugin.cordova = this;
                plugins.put(service, plugin);
            }
        }
        xml.close();
        return plugin;
    }

    /** What the page calls: runs a plug-in action and answers its result as JSON, or null for none. */
    public class Bridge {
        @JavascriptInterface
        public String exec(String service, String action, String callbackId, String argsJson) throws Exception {
            Plugin plugin = plugin(service);
            if (plugin == null) {
                Log.e("DroidGap", "No plug-in registered for " + service);
                return null;
            }
            PluginResult result = plugin.execute(action, new JSONArray(argsJson), callbackId);
            if (result == null) {
                return null;
            }
            // The result comes straight back as the status name and message, where Cordova hands
            // it to the page's callback for callbackId. Here callbackId only reaches the plug-in.
            return new JSONObject().put("status", result.getStatus().name()).put("message", result.getMessage()).toString();
        }
    }
}
