// Stand-in for MPAndroidChart's AxisBase: the members that XAxis and YAxis share in this app.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {

    private ValueFormatter valueFormatter;
    private float axisMaximum;

    // Grid lines are not drawn here.
    public void setDrawGridLines(boolean enabled) {
    }

    public void setGridColor(int color) {
    }

    // Labels are not drawn here.
    public void setTextColor(int color) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setLabelCount(int count, boolean force) {
    }

    // The line is drawn from 0.
    public void setAxisMinimum(float min) {
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    /**
     * Gives 0 until set; MPAndroidChart computes it from the data.
     */
    public float getAxisMaximum() {
        return axisMaximum;
    }
}
