/*
 * Shows a six-page intro in a ViewPager, each page filled from the same index of the titles,
 * descriptions and images arrays, with a row of dots marking the current page. onCreate wires the
 * adapter and the page listener, sends next-button taps to StepperNextClickListener and close taps
 * to FinishOnClickListener, then colours the status bar. On each page change the listener redraws
 * the dots and restyles the next button, which turns into a primary-coloured "got it" button on
 * the last page. The page count comes from titles.length, so descriptions and images need at least
 * as many entries, and updateDots builds exactly six dots.
 */
package com.dalravo.batterymonitorpro.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.listener.FinishOnClickListener;
import app.ui.listener.StepperNextClickListener;

import com.dalravo.batterymonitorpro.R;

public class StepperIntroActivity extends AppCompatActivity {

   // Title  1 2 3 4 5 6
    public String[]titles = new String[]{

            "Battery Charging Monitor Pro",
            "Real-time Charging Graph",
            "Real-time Discharging Graph",
            "Real-time Notification Bar",
            "History",
            "Real-time Battery, CPU, RAM Stats"
    };

    public String[]descriptions = new String[]{

            "",
            "➤Real-time charging graph for last 60 seconds",
            "➤Real-time discharging graph for last 60 seconds",
            "1➔ Real-time Charging and Discharging rate.\n \u25AAPositive value means charging,\n \u25AANegative value means discharging\n2➔ How much battery has been charged or used (discharged).\n3➔ Time passed since charging or discharging has started\n4➔ Current Battery Temperature\n5➔ Current CPU Temperature\n6➔ Currently Available Free RAM\n",
            "➤Charging and discharging history contains:\n➤Date\n➤Range between charging/discharging start level and end level\n➤Elapsed time of two level\n➤Plug type (Ex: AC Charger, USB Charger, Wireless Charger and On Battery",
            ""
    };

    public int []images = new int[] {
            R.drawable.img_battery_monitor,
            R.drawable.img_charging,
            R.drawable.img_discharging,
            R.drawable.img_notification,
            R.drawable.img_history,
            R.drawable.img_stats
    };


    public ViewPager viewPager;
    public IntroPagerAdapter adapter;
    public Button nextButton;

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stepper_intro);

        viewPager =  findViewById(R.id.view_pager);
        nextButton = findViewById(R.id.btn_next);

        // The first page gets its highlighted dot here, because the page listener is only attached
        // below and so never reports the starting page.
        updateDots(0);

        adapter = new IntroPagerAdapter();

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageListener);

        nextButton.setOnClickListener(new StepperNextClickListener(this));

        findViewById(R.id.bt_close).setOnClickListener(new FinishOnClickListener(this));

        // create color status bar
        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is cleared, so these two flags must be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.grey_5));
        // The light status bar flag exists from Android 6.0 (API 23). It switches the status bar
        // icons to dark so they stay visible on the light grey bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = this.findViewById(android.R.id.content);
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Rebuilds the whole dot row on every call instead of recolouring the old dots. page_position
     * must be 0 to 5, because the array holds six dots.
     */
    public final void updateDots(int page_position) {

        LinearLayout layoutDots = findViewById(R.id.layoutDots);

        ImageView[] dots = new ImageView[6];

        layoutDots.removeAllViews();

        for (int i = 0; i < dots.length; i++) {

            dots[i] = new ImageView(this);

            // The size and margins are raw pixels, not dp, so the dots look smaller on denser
            // screens.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(30, 30));
            layoutParams.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(layoutParams);

            dots[i].setImageResource(R.drawable.shape_circle);
            // Every dot starts grey, and the block below then retints only the current page's dot
            // in the primary colour.
            dots[i].setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);

            layoutDots.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[page_position].setImageResource(R.drawable.shape_circle);
            dots[page_position].setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(final int page_position) {
            updateDots(page_position);
            // With six titles the last index is 5. Reaching page 5 gives the button the "got it"
            // style, and swiping back to any earlier page restores the grey "next" style.
            if (page_position == titles.length-1) {
                nextButton.setText(getString(R.string.got_it));
                nextButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                nextButton.setTextColor(Color.WHITE);
            } else {
                nextButton.setText(getString(R.string.next));
                nextButton.setBackgroundColor(getResources().getColor(R.color.grey_10));
                nextButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    };

    /**
     * Supplies one inflated page view for each title, and uses that view itself as the key object
     * ViewPager tracks.
     */
    public class IntroPagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        public IntroPagerAdapter() {
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view as its key, so a view belongs to a key only
            // when they are the same object.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = LayoutInflater.from(StepperIntroActivity.this);
            View page = inflater.inflate(R.layout.item_stepper_intro, container, false);
            ((TextView) page.findViewById(R.id.title)).setText(titles[position]);
            ((TextView) page.findViewById(R.id.description)).setText(descriptions[position]);
            ((ImageView) page.findViewById(R.id.image)).setImageResource(images[position]);
            // The page must be added to the container and returned as its own key, or
            // isViewFromObject would never match it.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page that ViewPager has scrolled out of range. It is inflated again
            // through instantiateItem if the user comes back to it.
            container.removeView((View) object);
        }

    }

}
