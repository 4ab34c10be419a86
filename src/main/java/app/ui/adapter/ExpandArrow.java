package app.ui.adapter;

import android.view.View;

/**
 * Turns the expand arrow of a history item: 180 degrees when expanded, 0 when not.
 */
public class ExpandArrow {

    public static void rotate(boolean expanded, View button, boolean animate) {
        float rotation = expanded ? 180f : 0f;
        // Animated turns take 200 ms; otherwise the angle is set at once.
        if (animate)
            button.animate().setDuration(200).rotation(rotation);
        else
            button.setRotation(rotation);
    }
}
