/*
 * Labels chart axis values as whole numbers.
 */
package app.ui.listener;

import com.dalravo.batterymonitorpro.activity.MainActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** Axis formatter that shows values as integers */

public class IntegerAxisFormatter extends ValueFormatter {

    public IntegerAxisFormatter(MainActivity activity) {

    }

    @Override
    public String getFormattedValue(float value) {

        // The int cast truncates toward zero, so 2.9 gives "2" and -2.9 gives "-2".
        return Integer.toString((int) value);

    }

}
