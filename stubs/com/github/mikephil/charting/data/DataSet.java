// Stand-in for MPAndroidChart's DataSet: the entry list and its y range.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {

    private final List<Entry> entries;

    private float yMin = Float.MAX_VALUE;
    private float yMax = -Float.MAX_VALUE;

    public DataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
    }

    public List<Entry> getEntries() {
        return entries;
    }

    // Recomputes min and max y over the entries.
    public void calcMinMax() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (Entry entry : entries) {
            calcMinMax(entry);
        }
    }

    // Widens min and max y by one entry; does not add it.
    public void calcMinMax(Entry entry) {
        if (entry == null) {
            return;
        }
        // Only y is tracked here; MPAndroidChart also widens the x range.
        yMin = Math.min(yMin, entry.getY());
        yMax = Math.max(yMax, entry.getY());
    }
}
