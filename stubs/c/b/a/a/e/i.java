// Stand-in for MPAndroidChart's LineData (shrunk name c.b.a.a.e.i): the list of line data sets.
package c.b.a.a.e;

import c.b.a.a.h.b.e;

import java.util.ArrayList;
import java.util.List;

public class i {

    private final List<e> sets = new ArrayList<>();

    public i() {
    }

    // The set at an index, or null when out of range.
    public e a(int index) {
        return index >= 0 && index < sets.size() ? sets.get(index) : null;
    }

    // Adds a set.
    public void a(e set) {
        if (set != null) {
            sets.add(set);
        }
    }

    // Removes the set at an index; does nothing when out of range.
    public void b(int index) {
        if (index >= 0 && index < sets.size()) {
            sets.remove(index);
        }
    }
}
