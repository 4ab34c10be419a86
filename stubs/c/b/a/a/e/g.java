// Stand-in for MPAndroidChart's DataSet (shrunk name c.b.a.a.e.g): the entry list and its y range.
package c.b.a.a.e;

import java.util.ArrayList;
import java.util.List;

public abstract class g {

    // entries
    public List<h> s;

    private float yMin = Float.MAX_VALUE;
    private float yMax = -Float.MAX_VALUE;

    public g(List<h> entries, String label) {
        this.s = entries != null ? entries : new ArrayList<>();
    }

    // Recomputes min and max y over the entries.
    public void l() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (h entry : s) {
            a(entry);
        }
    }

    // Widens min and max y by one entry; does not add it.
    public void a(h entry) {
        if (entry == null) {
            return;
        }
        yMin = Math.min(yMin, entry.getY());
        yMax = Math.max(yMax, entry.getY());
    }
}
