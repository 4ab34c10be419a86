/*
 * Tests ViewLoadingDotsFade under Robolectric, stepping animation time by hand through the main
 * looper. The first test takes the dots from MainActivity's charging-rate row, checks their
 * colour, count and shared background, and sees no animators before the row is shown. It then
 * shows the row and checks that the fade starts and its animator array is replaced after a cycle.
 * The second test builds the widget in code with two constructors and checks that a removed widget
 * keeps its animators while an attached one's are replaced.
 */
package com.dalravo.batterymonitorpro.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.activity.MainActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ViewLoadingDotsFadeTest {

    @After
    public void tearDown() {
        // The null check covers runs where MainActivity's static updateThread is unset.
        if (MainActivity.updateThread != null) MainActivity.updateThread.setName("stopped");
    }

    /**
     * Each step idles the main looper for 20 ms, so 40 steps advance 800 ms, 60 steps 1200 ms and
     * 100 steps 2000 ms.
     */
    private static void frames(int n) {
        for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void dotsTakeTheChargingColourAndFadeEndlesslyOnceLaidOut() {
        // With the choreographer paused, animation frames run only as idleFor advances the looper
        // clock.
        ShadowChoreographer.setPaused(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup row = a.findViewById(R.id.linearlayout_chargingrate);
        ViewLoadingDotsFade dots = null;
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof ViewLoadingDotsFade) dots = (ViewLoadingDotsFade) row.getChildAt(i);
        assertEquals(a.getColor(R.color.chargingColor), dots.dotBackground.getColor().getDefaultColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) dots.getBackground()).getColor());
        assertEquals(3, dots.dots.length);
        assertSame(dots.dotBackground, dots.dots[2].getBackground());
        // Animators are created only once the widget is laid out.
        assertNull(dots.animators);

        row.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ObjectAnimator[] first = dots.animators;
        assertTrue(first[0].isStarted() && first[2].isStarted());
        assertEquals(800, first[2].getStartDelay());
        // Each dot is one fifth of the widget's width.
        assertEquals(dots.getWidth() / 5, dots.dots[0].getLayoutParams().width);
        // After 900 ms in total, the first array is still in use and dot 0 is at 0.2 alpha.
        frames(40);
        assertSame(first, dots.animators);
        assertEquals(0.2f, dots.dots[0].getAlpha(), 0.01f);
        // After 2100 ms, a new array has replaced the first and dot 0 is back at full alpha.
        frames(60);
        assertNotSame(first, dots.animators);
        assertEquals(1f, dots.dots[0].getAlpha(), 0.01f);
    }

    @Test
    public void dotsBuiltInCodeFadeAndStopForGoodWhenDetachedDuringTheLastDelay() {
        ShadowChoreographer.setPaused(true);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(a);
        a.setContentView(row);
        ViewLoadingDotsFade one = new ViewLoadingDotsFade(a);
        ViewLoadingDotsFade three = new ViewLoadingDotsFade(a, null, 0);
        row.addView(one, new LinearLayout.LayoutParams(500, 100));
        row.addView(three, new LinearLayout.LayoutParams(500, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A width of 500 gives 500 / 5 = 100 per dot, with either constructor.
        assertEquals(100, one.dots[2].getLayoutParams().width);
        assertEquals(100, three.dots[2].getLayoutParams().width);
        ObjectAnimator[] stopped = one.animators, running = three.animators;
        // At 100 ms the third animator has started but is still inside its 800 ms start delay.
        assertTrue(stopped[2].isStarted() && !stopped[2].isRunning());

        // The widget is detached during that delay, and the next 2000 ms leave its array
        // unchanged.
        row.removeView(one);
        frames(100);
        assertSame(stopped, one.animators);
        assertNotSame(running, three.animators);
    }
}
