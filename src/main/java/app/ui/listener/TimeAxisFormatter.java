/*
 * Maps chart x values to labels taken from one of three label arrays on MainActivity, chosen by
 * the activity's timeWindow.
 */
package app.ui.listener;

import com.dalravo.batterymonitorpro.activity.MainActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** Axis formatter that picks a label depending on the selected time window */

public class TimeAxisFormatter extends ValueFormatter {

    public final MainActivity activity;

    public TimeAxisFormatter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getFormattedValue(float value) {

        // Window 3540 uses secondLabels with one label per 6 units, so value 13 gives index
        // ceil(13/6) = 3.
        if(activity.timeWindow == 3540) {
            return activity.secondLabels[(int) Math.ceil(value / 6.0f)];
        }

        else if(activity.timeWindow == 3000) {
            // Window 3000 uses one label per 60 units, so 90 gives index 2.
            return activity.tenToZeroLabels[(int) Math.ceil(value / 60.0f)];
        }

        // Any other window uses minuteLabels at 360 units per label, so 700 gives index ceil(1.94)
        // = 2.
        return activity.minuteLabels[(int) Math.ceil(value / 360.0f)];

    }
}
