// Stand-in for MPAndroidChart's XAxis (shrunk name c.b.a.a.d.h): only the members this app calls.
package c.b.a.a.d;

import android.graphics.Typeface;

public class h extends a {

    // label position
    public enum a_2 {
        BOTTOM
    }

    // label position
    public a_2 P;
    // draw the axis line
    public boolean u = true;
    // draw labels
    public boolean v = true;
    // label typeface
    public Typeface d_3;
}
