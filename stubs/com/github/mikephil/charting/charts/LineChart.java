// Stand-in for MPAndroidChart's LineChart: only the members this app calls, drawing one plain polyline per data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import c.b.a.a.d.e;
import c.b.a.a.d.h;
import c.b.a.a.d.i;
import c.b.a.a.e.g;
import c.b.a.a.e.j;

public class LineChart extends View {

    private final h xAxis = new h();
    private final i axisLeft = new i();
    private final i axisRight = new i();
    private final e legend = new e();
    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private c.b.a.a.e.i data;
    private boolean drawGridBackground;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(0xFFF0F0F0);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(c.b.a.a.e.i data) {
        this.data = data;
        k();
        invalidate();
    }

    public c.b.a.a.e.i getData() {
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

    public e getLegend() {
        return legend;
    }

    public h getXAxis() {
        return xAxis;
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    public i getAxisRight() {
        return axisRight;
    }

    // Tells the chart its data changed: every set recomputes its y range.
    public void k() {
        if (data == null) {
            return;
        }
        for (int index = 0; data.a(index) != null; index++) {
            if (data.a(index) instanceof g) {
                ((g) data.a(index)).l();
            }
        }
    }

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
        for (int index = 0; data.a(index) != null; index++) {
            if (!(data.a(index) instanceof j)) {
                continue;
            }
            j set = (j) data.a(index);
            Path path = new Path();
            boolean first = true;
            for (c.b.a.a.e.h entry : set.s) {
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
            linePaint.setStrokeWidth(c.b.a.a.l.h.a(set.getLineWidth()));
            canvas.drawPath(path, linePaint);
        }
    }
}
