/*
 * Moves the intro pager one page forward on each click, and finishes the intro activity once the
 * next index would reach 6.
 */
package app.ui.listener;

import android.view.View;

import com.dalravo.batterymonitorpro.activity.StepperIntroActivity;

/** The view OnClickListener for next button in Introduction Activity */
public class StepperNextClickListener implements View.OnClickListener {

    public final StepperIntroActivity activity;

    public StepperNextClickListener(StepperIntroActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {

        int i = activity.viewPager.getCurrentItem() + 1;
        // With 6 as the limit, a click on page 5 computes i = 6 and finishes the activity instead
        // of paging.
        if(i < 6) {

            activity.viewPager.setCurrentItem(i);

        }
        else {

            activity.finish();

        }

    }

}
