/*
 * Robolectric test of HistoryActivity against real database rows. It inserts two sessions, checks
 * that they appear newest first with the derived texts, opens and closes one row's details, then
 * inserts a third row and runs a refresh by hand. After each action the main looper is idled for a
 * second, so animations and posted work finish before the asserts.
 */
package com.dalravo.batterymonitorpro.activity;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.HistoryDbHelper;
import app.ui.listener.HistoryRefreshListener;

import com.dalravo.batterymonitorpro.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock by a full second, so timed work started during a step
     * completes before anything is checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listsNewestFirstExpandsAndRefreshes() {
        HistoryDbHelper db = new HistoryDbHelper(RuntimeEnvironment.getApplication());
        // Insertion order sets the ids, and the list is sorted by id descending, so the session
        // inserted second is expected at position 0.
        db.insertHistory(20, 50, BATTERY_PLUGGED_AC, "01-05-2024", "30 min", "10:00", "10:30");
        db.insertHistory(90, 70, 0, "02-05-2024", "2 h", "11:00", "13:00");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        View top = list.findViewHolderForAdapterPosition(0).itemView;
        // Traced for the top row: 90 to 70 gives -20%; plugged 0 shows On Battery with the label
        // Used; the stored required time fills the start-time view; and start and end levels and
        // times are joined by two spaces around "to".
        assertEquals("-20%", text(top, R.id.text_level_changed));
        assertEquals("Plugged:  On Battery", text(top, R.id.text_plugged));
        assertEquals("Used:  -20%", text(top, R.id.text_start_level));
        assertEquals("2 h", text(top, R.id.text_start_time));
        assertEquals("02-05-2024", text(top, R.id.text_date));
        assertEquals("11:00  to  13:00", text(top, R.id.text_end_time));
        assertEquals("90%  to  70%", text(top, R.id.text_end_level));
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // For the second row, 20 to 50 gives +30% with the label Charged, and BATTERY_PLUGGED_AC
        // shows AC Charger.
        assertEquals("+30%", text(second, R.id.text_level_changed));
        assertEquals("Plugged:  AC Charger", text(second, R.id.text_plugged));
        assertEquals("Charged:  +30%", text(second, R.id.text_start_level));
        assertEquals("20%  to  50%", text(second, R.id.text_end_level));
        assertEquals("10:00  to  10:30", text(second, R.id.text_end_time));

        View details = top.findViewById(R.id.lyt_expand);
        View arrow = top.findViewById(R.id.bt_expand);
        // Rows start collapsed, which matches the false default of BatteryRecord.expanded.
        assertEquals(View.GONE, details.getVisibility());
        // Clicking the row body expands it; after the animation the details are visible at
        // WRAP_CONTENT height, as set by the last frame of ExpandAnimation, and the arrow has
        // turned 180 degrees.
        top.findViewById(R.id.lyt_parent).performClick();
        idle();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, details.getLayoutParams().height);
        assertEquals(180f, arrow.getRotation(), 0.01f);
        // Clicking the arrow collapses the same row, so the row body and the arrow toggle one
        // shared state; the details end GONE and the rotation returns to 0.
        arrow.performClick();
        idle();
        assertEquals(View.GONE, details.getVisibility());
        assertEquals(0f, arrow.getRotation(), 0.01f);

        // This row is inserted after the activity has loaded, so it can appear only after the
        // refresh.
        db.insertHistory(40, 45, BATTERY_PLUGGED_USB, "03-05-2024", "5 min", "14:00", "14:05");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // Refreshing is switched on first, so the final assert shows that the listener turns the
        // spinner off.
        swipe.setRefreshing(true);
        // The listener is called directly instead of performing a swipe gesture.
        new HistoryRefreshListener(activity).onRefresh();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        top = list.findViewHolderForAdapterPosition(0).itemView;
        // 40 to 45 gives +5%, BATTERY_PLUGGED_USB shows USB Charger, and the row is now on top
        // because it has the highest id.
        assertEquals("+5%", text(top, R.id.text_level_changed));
        assertEquals("Plugged:  USB Charger", text(top, R.id.text_plugged));
        assertFalse(swipe.isRefreshing());
    }
}
