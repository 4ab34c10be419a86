// Stand-in for MPAndroidChart's YAxis: only the members this app calls; the axis is not drawn here.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    // which y axis a data set plots against
    public enum AxisDependency {
        /**
         * Only LEFT here; MPAndroidChart also has RIGHT.
         */
        LEFT
    }

    public void setEnabled(boolean enabled) {
    }

    // No limit lines are kept or drawn here.
    public void removeAllLimitLines() {
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
    }

    // Sets the space above the highest value, in percent.
    public void setSpaceTop(float percent) {
    }

    public void setAxisLineColor(int color) {
    }
}
