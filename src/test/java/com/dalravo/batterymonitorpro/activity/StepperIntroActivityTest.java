/*
 * Robolectric test of StepperIntroActivity's six-page intro. It advances pages with the Next
 * button and with direct ViewPager selection. After each move checkPage() confirms the pager
 * position, the title on the visible page, the six dot indicators and the Next label. Next on the
 * last page finishes the activity, and the close button finishes it from the start.
 */
package com.dalravo.batterymonitorpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalravo.batterymonitorpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepperIntroActivityTest {

    private static final String[] TITLES = {"Battery Charging Monitor Pro", "Real-time Charging Graph",
            "Real-time Discharging Graph", "Real-time Notification Bar", "History",
            "Real-time Battery, CPU, RAM Stats"};

    private static void checkPage(StepperIntroActivity activity, int page) {
        // Idling the looper applies the page change and layout before any positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(page, pager.getCurrentItem());
        String title = null;
        // The pager also keeps neighbouring pages as children, so the visible page is the child
        // whose left edge is page × pager width, for example 2 × width for page 2.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth())
                title = ((TextView) pager.getChildAt(i).findViewById(R.id.title)).getText().toString();
        assertEquals(TITLES[page], title);
        LinearLayout dots = activity.findViewById(R.id.layoutDots);
        assertEquals(6, dots.getChildCount());
        for (int i = 0; i < 6; i++) {
            // Only the current page's dot is tinted colorPrimary with SRC_IN, and every other dot
            // is grey_20.
            int color = activity.getColor(i == page ? R.color.colorPrimary : R.color.grey_20);
            assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN),
                    ((ImageView) dots.getChildAt(i)).getColorFilter());
        }
        Button next = activity.findViewById(R.id.btn_next);
        // The label reads got_it on page 5, the last page, and next on every other page.
        assertEquals(activity.getString(page == 5 ? R.string.got_it : R.string.next), next.getText().toString());
    }

    @Test
    public void nextWalksSixPagesThenFinishesAndCloseFinishes() {
        StepperIntroActivity activity = Robolectric.buildActivity(StepperIntroActivity.class).setup().get();
        View next = activity.findViewById(R.id.btn_next);
        checkPage(activity, 0);
        for (int page = 1; page < 6; page++) {
            next.performClick();
            checkPage(activity, page);
        }
        // Selecting pages on the pager directly, not through the button, must update the dots and
        // label in the same way.
        activity.viewPager.setCurrentItem(4);
        checkPage(activity, 4);
        activity.viewPager.setCurrentItem(5);
        checkPage(activity, 5);
        assertFalse(activity.isFinishing());
        next.performClick();
        assertTrue(activity.isFinishing());

        StepperIntroActivity other = Robolectric.buildActivity(StepperIntroActivity.class).setup().get();
        other.findViewById(R.id.bt_close).performClick();
        assertTrue(other.isFinishing());
    }
}
