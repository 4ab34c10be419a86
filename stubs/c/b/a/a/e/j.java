// Stand-in for MPAndroidChart's LineDataSet (shrunk name c.b.a.a.e.j): only the members this app sets.
package c.b.a.a.e;

import android.graphics.drawable.Drawable;

import java.util.List;

public class j extends g implements c.b.a.a.h.b.e {

    // draw value labels
    public boolean n = true;
    // value text size, in pixels
    public float q;
    // axis the set plots against
    public c.b.a.a.d.i.a_2 f = c.b.a.a.d.i.a_2.LEFT;
    // fill alpha
    public int E = 255;
    // draw filled
    public boolean G;
    // fill colour
    public int C = 0xFF000000;
    // fill drawable
    public Drawable D;
    // draw circles
    public boolean P = true;

    private float lineWidth = 1f;
    private int color = 0xFF000000;

    public j(List<h> entries, String label) {
        super(entries, label);
    }

    // Sets the line width in dp.
    public void b(float width) {
        lineWidth = width;
    }

    // Sets the line colour.
    public void c(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getColor() {
        return color;
    }
}
