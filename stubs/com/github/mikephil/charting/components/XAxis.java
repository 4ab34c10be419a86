// Stand-in for MPAndroidChart's XAxis: only the members this app calls; the axis is not drawn here.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class XAxis extends AxisBase {

    /**
     * Only BOTTOM exists here; MPAndroidChart has more positions.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }

    public void setTypeface(Typeface typeface) {
    }
}
