/*
 * Closes the given StepperIntroActivity when the view carrying this listener is clicked, by
 * calling finish on the activity held since construction.
 */
package app.ui.listener;

import android.view.View;

import com.dalravo.batterymonitorpro.activity.StepperIntroActivity;

/**
 * Listener that triggers finish of a StepperIntroActivity
 */
public class FinishOnClickListener implements View.OnClickListener {

   public final StepperIntroActivity activity;

   public FinishOnClickListener(StepperIntroActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.finish();
   }

}
