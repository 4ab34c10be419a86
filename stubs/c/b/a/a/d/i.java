// Stand-in for MPAndroidChart's YAxis (shrunk name c.b.a.a.d.i): only the members this app calls.
package c.b.a.a.d;

import java.util.ArrayList;
import java.util.List;

public class i extends a {

    // which y axis a data set plots against
    public enum a_2 {
        LEFT
    }

    // enabled
    public boolean a = true;
    // limit lines
    public final List<Object> z = new ArrayList<>();
    // draw limit lines behind the data
    public boolean A;

    private float spaceTop = 10f;
    private int axisLineColor = 0xFF808080;

    // Sets the space above the highest value, in percent of the range.
    public void a(float percent) {
        spaceTop = percent;
    }

    // Sets the axis line colour.
    public void b(int color) {
        axisLineColor = color;
    }
}
