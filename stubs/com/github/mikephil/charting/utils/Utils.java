// Stand-in for MPAndroidChart's Utils: only the dp conversion that the chart stand-in calls.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    // Converts density-independent pixels to pixels.
    public static float convertDpToPixel(float dp) {
        // Needs no init here; MPAndroidChart's returns dp unchanged before init.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
