/*
 * A view animation that raises a view's height in step with the interpolated time and then
 * releases it to size itself to its content.
 */
package app.monitor;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view's height from 0 to the target, then leaves it at wrap content.
 */
public class ExpandAnimation extends Animation {

    public final View view;
    public final int targetHeight;

    public ExpandAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Heights during the animation are a fraction of targetHeight; for example, 200 at 0.5
        // gives 100. The last frame switches to WRAP_CONTENT, so the view is not left fixed at
        // targetHeight.
        view.getLayoutParams().height = interpolatedTime == 1
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (targetHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
