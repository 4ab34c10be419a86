/*
 * Loading indicator with three round dots in a horizontal row that fade down and back up one after
 * another. The constructor puts each dot in an equal-width cell and gives all of them one shared
 * oval drawable, coloured with the background colour set on the view, or grey. The first onLayout
 * sizes the dots to a fifth of the view width and starts animateDots. Each round fades the dots in
 * turn, and when the last dot finishes it starts the opposite round, so the fade loops until
 * onDetachedFromWindow removes the listeners and ends the animators.
 */
package com.dalravo.batterymonitorpro.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewLoadingDotsFade extends LinearLayout  {
  public ImageView[] dots;
  public ObjectAnimator[] animators;
  /**
   * A single drawable is shared by all three dots, so they always have the same colour.
   */
  public GradientDrawable dotBackground = new GradientDrawable();
  public Context context;
  public boolean initialized = false;


  public ViewLoadingDotsFade(Context context) {
    this(context, null);
  }

  public ViewLoadingDotsFade(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ViewLoadingDotsFade(Context context,  AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER);
    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    Drawable background = getBackground();
    // The background colour is read before the background is set to transparent. A colour
    // background given to this view therefore becomes the dot colour, and any other kind of
    // background falls back to grey.
    final int color = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() :  Color.GRAY;
    setBackgroundColor(Color.TRANSPARENT);
    removeAllViews();
    int size = 3;
    dots = new ImageView[size];
    dotBackground.setShape(GradientDrawable.OVAL);
    dotBackground.setColor(color);
    dotBackground.setSize(200, 200);
    // Zero width with weight 1 splits the row into three equal cells. The same params object is
    // reused for every cell.
    LayoutParams imageParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
    imageParams.weight =  1;
    LinearLayout[]  groups = new  LinearLayout[size];
    for  (int i = 0;  i < groups.length;  i++)  {
      groups[i]  = new LinearLayout(this.context);
      groups[i].setGravity(Gravity.CENTER);
      groups[i].setLayoutParams(imageParams);
      dots[i] = new ImageView(this.context);
      dots[i].setBackground(dotBackground);
      groups[i].addView(dots[i]);
      addView(groups[i]);
    }
  }

  public static void toggleAnimation(ViewLoadingDotsFade loadingDots,  boolean reverse) { loadingDots.animateDots(reverse); }

  public final void animateDots(final boolean reverse) {
  final int duration = 400; final int delay = duration; final String propertyName = "alpha";
  final float showVal = 1.0f; final float hideVal = 0.2f;
  animators = new  ObjectAnimator[3];
  for(int  i = 0; i  < animators.length;  i++)  {
    // Only an end value is given, so each dot animates from its current alpha to 0.2 when reverse
    // is true, or to 1.0 otherwise.
    PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(propertyName,  reverse  ?  hideVal :  showVal);
    animators[i] = ObjectAnimator.ofPropertyValuesHolder(dots[i], holder);
    animators[i].setRepeatCount(0);
    animators[i].setRepeatMode(ObjectAnimator.REVERSE);
    animators[i].setDuration(duration);
    // The delays are 0, 400 and 800 ms and each fade lasts 400 ms, so the dots change one after
    // another and the last finishes at 1200 ms.
    animators[i].setStartDelay(delay * i);
    animators[i].start();
  }
  // Only the last animator gets the listener. Its end starts the next round with the direction
  // flipped, so the fade to 0.2 started from onLayout is followed by a fade back to 1.0.
  animators[animators.length - 1].addListener(new  AnimatorListenerAdapter() {
  @Override
  public  void  onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    toggleAnimation(ViewLoadingDotsFade.this,  !reverse);
  }
});
  }

  @Override public void onDetachedFromWindow() { super.onDetachedFromWindow();
    // animators stays null until animateDots first runs, so detaching before the first layout
    // throws here and the exception is caught.
    try {
      for  (int i = 0;  i  < animators.length;  i++)  {
        if  (animators[i].isStarted())  {
          // Listeners must be removed before end(). end() fires onAnimationEnd, which would
          // otherwise start a new round on a view that has left the window.
          animators[i].removeAllListeners();
          animators[i].end();
          animators[i].cancel();
        }
      }
    }  catch  (NullPointerException e)  { e.printStackTrace(); }
  }

  @Override public void onLayout(boolean changed, int l,  int t,  int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int dotDiameter = 5;
    // onLayout runs many times, so this flag makes the dots get their size and start animating
    // only once.
    if  (!initialized)  {
      this.initialized  = true;
      // Both sides use the width, so the dots stay round. For example, a 300 px wide view gives
      // dots 60 px across.
      LayoutParams itemParams = new LayoutParams(this.getWidth()  / dotDiameter, this.getWidth() /  dotDiameter);
      for  (ImageView item  : dots) {
        item.setLayoutParams(itemParams);
      }
      animateDots(true);
    }
  }

}
