package app.ui.listener;

import com.dalravo.batterymonitorpro.activity.MainActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** Axis formatter that shows values negated, as integers */

public class NegatedAxisFormatter extends ValueFormatter {

    /**
     * The activity argument is ignored; no state is kept.
     */
    public NegatedAxisFormatter(MainActivity activity) {

    }

    public String getFormattedValue(float value) {
        // The cast truncates toward zero after negating, so 2.7 becomes "-2" and -3.9 becomes "3".
        return Integer.toString((int) -value);
    }
}
