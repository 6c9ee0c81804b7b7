/* Stand-in for Apache Cordova 2.x's CordovaInterface (not served at that version): what a plug-in reaches of its host. */
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {
    /**
     * Only getActivity is offered, of the several methods Cordova's interface has.
     */
    Activity getActivity();
}
