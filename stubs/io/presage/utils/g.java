/* Stand-in for the Presage ad SDK's unit helper (the SDK is not served): dp to pixels. */
package io.presage.utils;

import android.content.res.Resources;

public final class g {
    public static int a(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
