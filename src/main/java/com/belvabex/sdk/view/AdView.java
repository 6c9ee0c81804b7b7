/*
 * Holds only the placement type enum, whose sole value is INTERSTITIAL.
 */
package com.belvabex.sdk.view;

/**
 * Ad placements. The placement type is sent to the ad server as tagType.
 */
public class AdView {
    public enum PlacementAdType {
        INTERSTITIAL
    }
}
