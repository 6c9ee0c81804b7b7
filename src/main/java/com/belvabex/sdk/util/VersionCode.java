/*
 * Wraps an API level; the private constructor leaves currentApiLevel as the only way to get one,
 * and it reads Build.VERSION.SDK_INT at call time.
 */
package com.belvabex.sdk.util;

import android.os.Build;

/**
 * An Android API level.
 */
public class VersionCode {
    private final int apiLevel;

    private VersionCode(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    /** The API level the app is running on. */
    public static VersionCode currentApiLevel() {
        return new VersionCode(Build.VERSION.SDK_INT);
    }

    public int getApiLevel() {
        return apiLevel;
    }
}
