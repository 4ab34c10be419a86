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

    // Sets the space above the highest value; not drawn here.
    public void a(float percent) {
    }

    // Sets the axis line colour; the axis line is not drawn here.
    public void b(int color) {
    }
}
