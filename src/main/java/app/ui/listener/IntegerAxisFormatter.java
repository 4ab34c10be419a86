package app.ui.listener;

import com.dalravo.batterymonitorpro.activity.MainActivity;

/** Axis formatter that shows values as integers */

public class IntegerAxisFormatter extends c.b.a.a.f.d {

    /**
     * The activity argument is ignored; no state is kept.
     */
    public IntegerAxisFormatter(MainActivity activity) {

    }

    @Override
    public String a(float value) {

        // The cast truncates toward zero, so 3.9 becomes "3" and -3.9 becomes "-3".
        return Integer.toString((int) value);

    }

}
