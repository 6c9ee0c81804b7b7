/*
 * Cordova plug-in with a single action, createInterstitial, which asks the host activity to start
 * its interstitial flow. It reports OK once that call returns and ERROR if it throws; any other
 * action gets a null result.
 */
package com.renvovia.plugins.admob;

import com.prirero.smartfiches.dermatologie.free.SMARTfichesActivity;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;

public class Belvabex extends Plugin {
    @Override
    public PluginResult execute(String action, JSONArray data, String callbackId) {
        PluginResult result = null;
        try {
            if (action.equals("createInterstitial")) {
                result = createInterstitial();
            }
        } catch (Exception exception) {
            result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
        }

        return result;
    }

    private PluginResult createInterstitial() {
        try {
            SMARTfichesActivity parentActivity = (SMARTfichesActivity)cordova.getActivity();
            parentActivity.checkForBelvabexInterstitial();
            return new PluginResult(PluginResult.Status.OK, "createInterstitial success");
        } catch (Exception exception) {
            exception.printStackTrace();
            return new PluginResult(PluginResult.Status.ERROR);
        }
    }

}
