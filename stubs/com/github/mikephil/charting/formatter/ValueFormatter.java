// Stand-in for MPAndroidChart's ValueFormatter: only the member this app uses.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    // Turns an axis value into its label.
    public abstract String getFormattedValue(float value);
}
