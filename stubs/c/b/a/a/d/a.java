// Stand-in for MPAndroidChart's AxisBase (shrunk package c.b.a.a.d): the members that XAxis and YAxis share in this app.
package c.b.a.a.d;

import android.graphics.DashPathEffect;

public abstract class a {

    // draw grid lines
    public boolean t = true;
    // grid colour
    public int f = 0xFFA0A0A0;
    // label text colour
    public int h_2 = 0xFF000000;
    // label formatter, null for the default
    public c.b.a.a.f.d g;

    private int labelCount = 6;
    private boolean forceLabelCount;
    private float minimum;
    private float maximum;
    private DashPathEffect gridDash;

    // Sets the label count; force makes it exact.
    public void a(int count, boolean force) {
        labelCount = count;
        forceLabelCount = force;
    }

    // Sets the axis minimum.
    public void c(float min) {
        minimum = min;
    }

    // Sets the axis maximum.
    public void b(float max) {
        maximum = max;
    }

    // Draws grid lines dashed: dash length, gap length, phase.
    public void a(float lineLength, float spaceLength, float phase) {
        gridDash = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    public float getAxisMaximum() {
        return maximum;
    }
}
