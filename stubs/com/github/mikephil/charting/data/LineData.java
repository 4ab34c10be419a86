// Stand-in for MPAndroidChart's LineData: the list of line data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> sets = new ArrayList<>();

    public LineData() {
    }

    // The set at an index, or null when out of range.
    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < sets.size() ? sets.get(index) : null;
    }

    public void addDataSet(ILineDataSet set) {
        // Adding recomputes no range here, unlike MPAndroidChart.
        if (set != null) {
            sets.add(set);
        }
    }

    // Removes the set at an index; does nothing when out of range.
    public void removeDataSet(int index) {
        if (index >= 0 && index < sets.size()) {
            sets.remove(index);
        }
    }
}
