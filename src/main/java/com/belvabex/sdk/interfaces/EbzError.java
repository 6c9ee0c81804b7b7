/*
 * Immutable holder for a load failure's readable message; EbzInterstitial creates it and passes it
 * to onLoadFail.
 */
package com.belvabex.sdk.interfaces;

/**
 * Why an interstitial failed to load.
 */
public class EbzError {
    private final String message;

    public EbzError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
