// Stand-in for MPAndroidChart's AxisBase (shrunk package c.b.a.a.d): the members that XAxis and YAxis share in this app.
package c.b.a.a.d;

public abstract class a {

    // draw grid lines
    public boolean t = true;
    // grid colour
    public int f = 0xFFA0A0A0;
    // label text colour
    public int h_2 = 0xFF000000;
    // label formatter, null for the default
    public c.b.a.a.f.d g;

    private float maximum;

    // Sets the label count; labels are not drawn here.
    public void a(int count, boolean force) {
    }

    // Sets the axis minimum; the line is drawn from 0.
    public void c(float min) {
    }

    // Sets the axis maximum.
    public void b(float max) {
        maximum = max;
    }

    // Dashes the grid lines; grid lines are not drawn here.
    public void a(float lineLength, float spaceLength, float phase) {
    }

    public float getAxisMaximum() {
        return maximum;
    }
}
