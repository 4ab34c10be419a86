// Stand-in for MPAndroidChart's LineChart: only the members this app calls, drawing one plain polyline per data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean drawGridBackground;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(0xFFF0F0F0);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridPaint.setColor(color);
    }

    public void setTouchEnabled(boolean enabled) {
        // The chart takes no touches here, so nothing is kept.
    }

    public void setDescription(String description) {
        // No description is drawn.
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    // Tells the chart its data changed: every set recomputes its y range.
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        for (int index = 0; data.getDataSetByIndex(index) != null; index++) {
            if (data.getDataSetByIndex(index) instanceof DataSet) {
                ((DataSet) data.getDataSetByIndex(index)).calcMinMax();
            }
        }
    }

    /**
     * Unlike MPAndroidChart, which works out axis ranges from the data when none is set, this stub
     * plots from 0 up to the set maximum of the x axis and the left axis. It draws no line while
     * either maximum is unset or not positive, and it draws no axes, labels or legend.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - top;
        if (width <= 0f || height <= 0f) {
            return;
        }
        if (drawGridBackground) {
            canvas.drawRect(left, top, left + width, top + height, gridPaint);
        }
        float xMax = xAxis.getAxisMaximum();
        float yMax = axisLeft.getAxisMaximum();
        if (data == null || xMax <= 0f || yMax <= 0f) {
            return;
        }
        for (int index = 0; data.getDataSetByIndex(index) != null; index++) {
            if (!(data.getDataSetByIndex(index) instanceof LineDataSet)) {
                continue;
            }
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(index);
            Path path = new Path();
            boolean first = true;
            for (Entry entry : set.getEntries()) {
                float px = left + entry.getX() / xMax * width;
                float py = top + height - entry.getY() / yMax * height;
                if (first) {
                    path.moveTo(px, py);
                    first = false;
                } else {
                    path.lineTo(px, py);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            canvas.drawPath(path, linePaint);
        }
    }
}
