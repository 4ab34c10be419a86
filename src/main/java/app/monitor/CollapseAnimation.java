/*
 * A view animation that shrinks a view's height in step with the interpolated time and hides it on
 * the last frame, the reverse of ExpandAnimation.
 */
package app.monitor;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks a view's height from its initial height to 0, then hides it.
 */
public class CollapseAnimation extends Animation {

    public final View view;
    public final int initialHeight;

    public CollapseAnimation(View view, int initialHeight) {
        this.view = view;
        this.initialHeight = initialHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The last frame hides the view instead of setting its height to 0, so the layout height
        // keeps its last animated value.
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            // For example, an initialHeight of 200 at time 0.25 gives 200 - 50 = 150 pixels.
            view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
            view.requestLayout();
        }
    }

    /**
     * Returning true tells the framework that the view's bounds change while the animation runs.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
