// Stand-in for MPAndroidChart's LineDataSet: only the members this app calls; of its settings,
// only the line width and colour are drawn.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet implements ILineDataSet {

    private float lineWidth = 1f;
    private int color = 0xFF000000;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    // Sets the line width in dp.
    public void setLineWidth(float width) {
        // Stored as given; MPAndroidChart clamps the width to at most 10 dp.
        lineWidth = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean enabled) {
    }

    // Sets the value text size in dp.
    public void setValueTextSize(float size) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void setFillAlpha(int alpha) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setFillColor(int color) {
    }

    public void setFillDrawable(Drawable drawable) {
    }

    public void setDrawCircles(boolean enabled) {
    }
}
