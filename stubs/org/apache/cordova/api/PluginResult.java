/* Stand-in for Apache Cordova 2.x's PluginResult (not served at that version): a status and a message. */
package org.apache.cordova.api;

public class PluginResult {
    /**
     * Only three of Cordova's statuses exist here, so NO_RESULT, INVALID_ACTION and the others are
     * absent.
     */
    public enum Status { OK, ERROR, JSON_EXCEPTION }

    private final Status status;
    private final String message;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
