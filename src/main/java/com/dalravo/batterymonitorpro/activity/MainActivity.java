/*
 * Drives the main battery screen, which reads the figures BatteryService publishes in
 * MonitorConfig's static fields plus the sticky battery broadcast, and shows them as text and as a
 * line chart of current. A background thread posts a tick to the main-thread handler about once a
 * second. Each tick calls updateBatteryInfo, then updateChart, which in 60-minute mode runs only
 * every sixth tick. The thread is stopped by renaming it "stopped" and is rebuilt in onResume once
 * it has ended. onCreate also applies the saved theme before inflating, starts the service when
 * its loop is idle, and schedules a restart job.
 */
package com.dalravo.batterymonitorpro.activity;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.monitor.MonitorConfig;
import app.ui.listener.IntegerAxisFormatter;
import app.ui.listener.MainActivityRefreshTask;
import app.ui.listener.NegatedAxisFormatter;
import app.ui.listener.TimeAxisFormatter;
import app.ui.listener.ViewVisibilityTask;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.service.BatteryService;
import com.dalravo.batterymonitorpro.service.RestartBatteryService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Registers itself as the drawer's item listener in onCreate, so drawer taps arrive at
 * onNavigationItemSelected. Most state sits in public fields, which the static updateChart reaches
 * through the activity passed to it.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Looked up once in onCreate and rewritten on every tick by updateBatteryInfo; the chart's
     * axis titles are held separately in xAxisTitle and yAxisTitle.
     */
    public TextView chargingRateText, capacityText, maxText, minText,
            pluggedText, statusText, levelText, healthText, voltageText,
            temperatureText, technologyText, cpuTemperatureText, ramText, chargedUsedText, levelChangedTimeText;
    /**
     * Made visible at start, on every charge-state flip and on a data reset, always together with
     * hiding chargingRateLayout.
     */
    public ProgressBar progressBar;
    /**
     * Static, so it outlives any single activity instance; onResume, onPause, onDestroy and
     * stopThreads all act on whichever thread was built last. Its name doubles as the stop flag
     * read by the loop in startUpdateThread.
     */
    public static Thread updateThread;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * update thread and the delayed tasks run on the main thread, where views may be changed.
     */
    public Handler handler = new Handler();
    public SharedPreferences preferences;
    public RadioGroup radioGroup;
    public FloatingActionButton powerUsageButton, historyButton;
    public RadioButton sec60Button, min10Button, min60Button;
    /**
     * 1 means the chart holds the charging data set and 2 the discharging one; updateChart
     * compares it with MonitorConfig.isCharging() to spot a flip and swap the set. The starting 0
     * is replaced in onCreate.
     */
    public int batteryState = 0;
    /**
     * Highest x value drawn: 59, 599 or 3599 for the 60-second, 10-minute and 60-minute choices,
     * one less than the number of samples shown.
     */
    public float xAxisRange = 59;
    /**
     * Top of both y axes, recomputed from the largest plotted sample on every chart update.
     */
    public float yAxisRange = 4000;
    /**
     * Set at start and on each charge-state flip so the next updateChart recolors the buttons,
     * radio buttons and axes once; that same pass clears it.
     */
    public boolean stateChanged;
    public Toolbar toolbar;

    public LineChart lineChart;
    public TextView xAxisTitle;
    public TextView yAxisTitle;
    public LinearLayout chargingRateLayout;
    /**
     * Index of the first sample plotted, and x is the index minus this value. With the 60-second
     * choice it is 3540, so if the history holds 3600 samples, samples 3540 to 3599 become x
     * values 0 to 59.
     */
    public int timeWindow = 3600 - 60;
    /**
     * True between onPause and the next onResume, which uses it to restart the update loop only
     * after a pause.
     */
    public boolean paused = false;
    /**
     * True only with the 60-minute choice, where the chart is redrawn every sixth tick instead of
     * every tick; the text values still refresh each tick.
     */
    public boolean minuteMode = false;
    /**
     * Counts ticks in minute mode. The loop redraws when it equals 5 and then sets it to 0,
     * otherwise adds one, so counts 0 to 4 skip and 5 redraws. Choosing 60 minutes sets it to 5 so
     * the first tick redraws at once.
     */
    public int tickCounter;
    /**
     * 0 selects the styles named AppTheme and 1 those named AppTheme_dark; onCreate also uses it
     * to pick the chart's grid background color.
     */
    public int themeId = 0;
    /**
     * Read from the unit_temperature preference: 0 shows Celsius and any other value Fahrenheit.
     */
    public int temperatureUnit = 0;
    public String temperatureString, capacityString, levelString,
            pluggedString, statusString, healthString, voltageString,
            technologyString, chargedUsedLabel, minString, maxString, currentText, cpuTemperatureString, technologyDisplay;
    /**
     * Raw extras from the battery broadcast: health is a BatteryManager health code and voltage is
     * in millivolts, -1 when the extra is absent.
     */
    public int healthValue, voltageValue;


    public String[] secondLabels = {"60", "54", "48", "42", "36", "30", "24", "18", "12", "6", "0", "0"};
    public String[] tenToZeroLabels = {"10", "9", "8", "7", "6", "5", "4", "3", "2", "1", "0", "0"};
    public String[] minuteLabels = {"60", "54", "48", "42", "36", "30", "24", "18", "12", "6", "0", "0"};
    /**
     * Assigned the MonitorConfig.samples list itself on each chart update, so it is the same
     * object, not a copy.
     */
    public List<Integer> currentHistory;

    /**
     * Shows at most two decimals and drops trailing zeros; only the Fahrenheit strings use it.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("#.##");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be loaded before applyDefaultTheme, which reads and writes them, and
        // both theme calls must come before setContentView so the inflated views pick up the
        // chosen style.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        applyDefaultTheme();
        applyTheme();

        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Resets the sample history only when MonitorConfig reports it is not initialized;
        // existing samples are left alone otherwise.
        if (!MonitorConfig.initialized)
            MonitorConfig.resetSamples();

        // A static flag on BatteryService, set true here and in onResume after a pause, and false
        // in onDestroy.
        BatteryService.recordingEnabled = true;

        // The intro runs on the first launch only: the flag defaults to true and is written false
        // right after the intro activity is started.
        if (preferences.getBoolean("intro", true)) {
            startActivity(new Intent(MainActivity.this, StepperIntroActivity.class));

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("intro", false);
            editor.apply();
        }

        stateChanged = true;

        // The field names do not follow the view ids: powerUsageButton is fab_history and opens
        // the system battery usage screen, while historyButton is fab_reset and opens
        // HistoryActivity.
        powerUsageButton = findViewById(R.id.fab_history);
        historyButton = findViewById(R.id.fab_reset);

        // Read once per activity creation; the int cast truncates the double, so 3000.0 becomes
        // "3000 mAh" and a failed lookup gives "0 mAh".
        capacityString = Integer.toString((int) readBatteryCapacity(this)) + " mAh";

        chargingRateLayout = findViewById(R.id.linearlayout_chargingrate);

        progressBar = findViewById(R.id.progressBar);

        chargingRateText = findViewById(R.id.textView_charging_rate);
        chargedUsedText = findViewById(R.id.textView_charged_used);
        levelChangedTimeText = findViewById(R.id.textView_level_changed_time);

        statusText = findViewById(R.id.textView_status);
        pluggedText = findViewById(R.id.textView_plugged);
        levelText = findViewById(R.id.textView_level);
        healthText = findViewById(R.id.textView_health);
        voltageText = findViewById(R.id.textView_voltage);
        temperatureText = findViewById(R.id.textView_temperature);
        technologyText = findViewById(R.id.textView_technology);
        capacityText = findViewById(R.id.textView_battery_capacity);
        maxText = findViewById(R.id.textView_max);
        minText = findViewById(R.id.textView_min);
        cpuTemperatureText = findViewById(R.id.textView_cpu_usage);
        ramText = findViewById(R.id.textView_ram);
        // Starts in the same waiting look that a charge-state flip or a data reset produces.
        progressBar.setVisibility(View.VISIBLE);
        chargingRateLayout.setVisibility(View.GONE);

        // Seeds batteryState from the current reading so the first updateChart does not see a
        // false flip and swap the data set; stateChanged is already true, so that first update
        // still colors everything.
        if (!MonitorConfig.isCharging())
            batteryState = 2;
        else
            batteryState = 1;

        xAxisTitle = findViewById(R.id.xAxis_title);
        yAxisTitle = findViewById(R.id.yAxis_title);

        xAxisTitle.setText("\u2190 Seconds \u2192");

        minuteMode = false;
        radioGroup = findViewById(R.id.radioGroup1);
        // The 60-minute case returns early, skipping the minuteMode=false at the end, while the
        // other two break and turn minute mode off. An unknown id returns and changes nothing. For
        // example, 10 minutes gives timeWindow 3000 and xAxisRange 599, so samples 3000 to 3599
        // map to x 0 to 599 on the next chart update.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio60sec:
                        timeWindow = 3600 - 60;
                        xAxisRange = 59;
                        xAxisTitle.setText("\u2190 Seconds \u2192");
                        break;

                    case R.id.radio10min:
                        timeWindow = 3600 - 600;
                        xAxisRange = 599;
                        xAxisTitle.setText("\u2190 Minutes \u2192");
                        break;

                    case R.id.radio60min:
                        timeWindow = 0;
                        xAxisRange = 3599;
                        xAxisTitle.setText("\u2190 Minutes \u2192");
                        minuteMode = true;
                        tickCounter = 5;
                        return;

                    default:
                        return;
                }

                minuteMode = false;
            }

        });

        sec60Button = findViewById(R.id.radio60sec);
        min10Button = findViewById(R.id.radio10min);
        min60Button = findViewById(R.id.radio60min);

        lineChart = findViewById(R.id.lineChart);

        // An empty LineData is set up front because updateChart does nothing when the chart has no
        // data; it adds its data set to this object on the first tick.
        LineData lineData = new LineData();
        lineChart.setData(lineData);

        lineChart.setDrawGridBackground(true);

        // themeId was set by applyTheme earlier in onCreate: 0 gives a white grid background and
        // any other value a grey one.
        if (themeId == 0)
            lineChart.setGridBackgroundColor(getResources().getColor(R.color.white));
        else
            lineChart.setGridBackgroundColor(getResources().getColor(R.color.grey_95));

        // With touch off, the chart cannot be panned, zoomed or highlighted by the user.
        lineChart.setTouchEnabled(false);

        lineChart.setDescription(null);
        lineChart.getLegend().setEnabled(false);

        // Eleven labels are forced evenly from 0 to xAxisRange; the maximum is set again on every
        // chart update because the radio buttons change it.
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setLabelCount(11, true);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(xAxisRange);
        xAxis.setDrawLabels(true);
        xAxis.setTypeface(Typeface.DEFAULT);
        xAxis.enableGridDashedLine(1f, 4f, 0f);
        xAxis.setValueFormatter(new TimeAxisFormatter(MainActivity.this));

        // The data sets are bound to this left axis, but it is hidden; the right axis gets the
        // same range on each update and shows the labels through a formatter chosen by charge
        // state. Both start at 2000 until the first update applies yAxisRange.
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setDrawGridLines(true);
        yAxis.setLabelCount(9, true);
        yAxis.setAxisMaximum(2000f);
        yAxis.setAxisMinimum(0f);
        yAxis.setSpaceTop(10f);
        yAxis.enableGridDashedLine(1f, 4f, 0f);
        yAxis.removeAllLimitLines();
        yAxis.setDrawLimitLinesBehindData(true);
        yAxis.setEnabled(false);

        YAxis yAxisR = lineChart.getAxisRight();
        yAxisR.setDrawGridLines(true);
        yAxisR.setLabelCount(9, true);
        yAxisR.setAxisMaximum(2000f);
        yAxisR.setAxisMinimum(0f);
        yAxisR.setSpaceTop(10f);
        yAxisR.enableGridDashedLine(1f, 4f, 0f);

        // startUpdateThread only builds the thread, already named "started", so start must follow
        // here.
        startUpdateThread();

        updateThread.setName("started");
        updateThread.start();

        // Opens the system battery usage screen only when some activity resolves that intent, so a
        // device without one does nothing instead of throwing.
        powerUsageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);

                if (getPackageManager().resolveActivity(intent, 0) != null)
                    startActivity(intent);
            }

        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);

        // bring the toggle's indicator in line with the current drawer state
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        LinearLayout navHeader = findViewById(R.id.nav_header);

        // Starts the service only when its loop flag says it is not running. MonitorConfig is
        // first marked uninitialized and rebuilt with the given arguments. From API 26
        // startForegroundService is used, which obliges the service to call startForeground soon
        // after it starts.
        if (!BatteryService.loopStarted) {
            MonitorConfig.initialized = false;
            new MonitorConfig(true, false, 0, 0, 0, 0, 0, "", "");
            final Intent serviceIntent = new Intent(this, BatteryService.class);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                startService(serviceIntent);
            else
                startForegroundService(serviceIntent);
        }

        // Sends a broadcast with this app-defined action and no extras; which receivers react
        // depends on their filters.
        Intent intent = new Intent();
        intent.setAction("com.example.BATTERY_MONITOR_PRO");
        sendBroadcast(intent);

        historyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                startActivity(intent);
            }

        });

        // Records that the app is open rather than closed through the stop-and-exit action, by
        // storing closed_by_user as false.
        saveClosedState("open");

        // Schedules RestartBatteryService as job 299, repeating every 15 minutes and persisted
        // across reboots; scheduling again with the same id on each onCreate replaces the earlier
        // job instead of adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ComponentName componentName = new ComponentName(this, RestartBatteryService.class);
            JobInfo.Builder job = new JobInfo.Builder(299, componentName)
                    .setPersisted(true)
                    .setPeriodic(15 * 60 * 1000);

            JobScheduler jobScheduler = getSystemService(JobScheduler.class);
            if (jobScheduler != null)
                jobScheduler.schedule(job.build());
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Rating prompt counter: each launch below ten stores one more, so launches one to ten
        // store 1 to 10. From the eleventh launch on, while is_rated is false,
        // MainActivityRefreshTask is posted one second after onCreate.
        int launchCount = preferences.getInt("launch_count", 0);
        boolean isRated = preferences.getBoolean("is_rated", false);

        Log.d("MainActivity", "Dialog" + isRated + " " + launchCount);

        if (!isRated) {

            if (launchCount < 10) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("launch_count", ++launchCount);
                editor.apply();
            } else {
                handler.postDelayed(new MainActivityRefreshTask(MainActivity.this), 1000);
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Reset and stop-and-exit act only after the user taps yes in a dialog; each case ends by
     * returning the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_reset:

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                builder.setTitle(R.string.action_reset_data);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The reset itself is left to BatteryService, which reads this static
                        // flag; the activity only switches to its waiting look and shows a toast.
                        BatteryService.resetPending = true;
                        progressBar.setVisibility(View.VISIBLE);
                        chargingRateLayout.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.this, getString(R.string.title_data_reset), Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton(R.string.no, null);

                builder.show();
                return super.onOptionsItemSelected(item);

            case R.id.action_settings:
                Intent otherScreen = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(otherScreen);
                return super.onOptionsItemSelected(item);

            case R.id.action_stop_exit:

                builder = new AlertDialog.Builder(MainActivity.this);

                builder.setTitle(R.string.title_stop_exit);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Stops both loops, then stores closed_by_user as true, then finishes;
                        // onDestroy follows and clears recordingEnabled.
                        stopThreads();
                        saveClosedState("exit");
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.no, null);

                builder.show();

                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Line and fill share chargingColor, the fill at alpha 50 of 255, with no circles or value
     * text, bound to the left axis.
     */
    public final LineDataSet createChargingDataSet() {
        LineDataSet set = new LineDataSet(null, "mA");
        set.setLineWidth(1.5f);
        set.setDrawValues(false);
        set.setColor(getResources().getColor(R.color.chargingColor));
        set.setValueTextSize(15f);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setFillAlpha(50);
        set.setDrawFilled(true);
        set.setFillColor(getResources().getColor(R.color.chargingColor));
        set.setFillDrawable(null);
        set.setDrawCircles(false);
        return set;
    }

    /**
     * Same settings as createChargingDataSet, only in dischargingColor; updateChart swaps between
     * the two on a charge-state flip.
     */
    public final LineDataSet createDischargingDataSet() {
        LineDataSet set = new LineDataSet(null, "mA");
        set.setLineWidth(1.5f);
        set.setDrawValues(false);
        set.setColor(getResources().getColor(R.color.dischargingColor));
        set.setValueTextSize(15f);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setFillAlpha(50);
        set.setDrawFilled(true);
        set.setFillColor(getResources().getColor(R.color.dischargingColor));
        set.setFillDrawable(null);
        set.setDrawCircles(false);
        return set;
    }

    /**
     * Runs on the main thread from the tick loop. It makes sure a data set exists, swaps it on a
     * charge-state flip, rebuilds every entry from the sample history, picks a y range from the
     * largest sample, recolors once after a flip, sets the button icon from the level and then
     * redraws.
     */
    public static void updateChart(MainActivity activity) {

        LineData data = activity.lineChart.getData();

        // Nothing happens when the chart has no data; onCreate sets an empty LineData, so this
        // branch is normally taken.
        if (data != null) {

            // On the first tick the data holds no set, so one matching the current charge state is
            // made and added.
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                if (MonitorConfig.isCharging()) {
                    set = activity.createChargingDataSet();
                } else {
                    set = activity.createDischargingDataSet();
                }
                data.addDataSet(set);
            }

            // A flip in either direction replaces the only set with one in the new color, shows
            // the waiting look, stores the new state and sets stateChanged, so the recolor block
            // below runs in this same call.
            if (!MonitorConfig.isCharging() && (activity.batteryState == 1)) {
                set = activity.createDischargingDataSet();
                data.removeDataSet(0);
                data.addDataSet(set);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.chargingRateLayout.setVisibility(View.GONE);
                activity.batteryState = 2;
                activity.stateChanged = true;
                Log.d("MainActivity", "Discharging");
            } else if (MonitorConfig.isCharging() && (activity.batteryState == 2)) {
                set = activity.createChargingDataSet();
                data.removeDataSet(0);
                data.addDataSet(set);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.chargingRateLayout.setVisibility(View.GONE);
                activity.batteryState = 1;
                activity.stateChanged = true;
                Log.d("MainActivity", "Charging");
            }

            // Posted on every chart update, not only after a flip, and runs one second later with
            // this activity.
            activity.handler.postDelayed(new ViewVisibilityTask(activity), 1000);

            activity.currentHistory = MonitorConfig.samples;

            // Entries are rebuilt from scratch: cleared, bounds reset by calcMinMax(), then each
            // sample from timeWindow to the end is added with its bounds folded in. For example,
            // with timeWindow 3540 and 3600 samples, sample 3545 becomes the entry at x 5. If the
            // list is no longer than timeWindow, nothing is added and max stays 0.
            DataSet dataSet = (DataSet) set;
            dataSet.getEntries().clear();
            dataSet.calcMinMax();
            int size = activity.currentHistory.size();
            int max = 0;
            for (int index = activity.timeWindow; index < size; index++) {
                Entry entry = new Entry(index - activity.timeWindow, activity.currentHistory.get(index));
                List values = dataSet.getEntries();
                if (values == null)
                    values = new ArrayList<>();
                dataSet.calcMinMax(entry);
                values.add(entry);
                if (activity.currentHistory.get(index) > max)
                    max = activity.currentHistory.get(index);
            }

            // Takes the first step whose bound exceeds max, leaving room above the peak. For
            // example, a max of 350 is under 400 and gives 600, 1500 is under 1600 and gives 2000,
            // an empty chart with max 0 gives 100, and 19800 or more gives 21000.
            if (max < 50)
                activity.yAxisRange = 100;
            else if (max < 120)
                activity.yAxisRange = 200;
            else if (max < 250)
                activity.yAxisRange = 400;
            else if (max < 400)
                activity.yAxisRange = 600;
            else if (max < 600)
                activity.yAxisRange = 800;
            else if (max < 750)
                activity.yAxisRange = 1000;
            else if (max < 900)
                activity.yAxisRange = 1200;
            else if (max < 1200)
                activity.yAxisRange = 1600;
            else if (max < 1600)
                activity.yAxisRange = 2000;
            else if (max < 2000)
                activity.yAxisRange = 2400;
            else if (max < 2600)
                activity.yAxisRange = 3000;
            else if (max < 3800)
                activity.yAxisRange = 4000;
            else if (max < 4800)
                activity.yAxisRange = 5000;
            else if (max < 5800)
                activity.yAxisRange = 6000;
            else if (max < 6800)
                activity.yAxisRange = 7000;
            else if (max < 7800)
                activity.yAxisRange = 8000;
            else if (max < 8800)
                activity.yAxisRange = 9000;
            else if (max < 9800)
                activity.yAxisRange = 10000;
            else if (max < 10800)
                activity.yAxisRange = 11000;
            else if (max < 11800)
                activity.yAxisRange = 12000;
            else if (max < 12800)
                activity.yAxisRange = 13000;
            else if (max < 13800)
                activity.yAxisRange = 14000;
            else if (max < 14800)
                activity.yAxisRange = 15000;
            else if (max < 15800)
                activity.yAxisRange = 16000;
            else if (max < 16800)
                activity.yAxisRange = 17000;
            else if (max < 17800)
                activity.yAxisRange = 18000;
            else if (max < 18800)
                activity.yAxisRange = 19000;
            else if (max < 19800)
                activity.yAxisRange = 20000;
            else
                activity.yAxisRange = 21000;


            XAxis xAxis = activity.lineChart.getXAxis();
            YAxis yAxis = activity.lineChart.getAxisLeft();
            YAxis yAxisR = activity.lineChart.getAxisRight();

            // Applies any range picked with the radio buttons since the last update.
            xAxis.setAxisMaximum(activity.xAxisRange);

            // The two branches mirror each other: a one-time recolor when stateChanged is set,
            // then the y range on both axes, a right-axis formatter (IntegerAxisFormatter when
            // charging, NegatedAxisFormatter when discharging) and a level icon.
            if (MonitorConfig.isCharging()) {
                if (activity.stateChanged) {
                    activity.powerUsageButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.fabCharging));
                    activity.historyButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.fabCharging));
                    activity.sec60Button.setBackground(activity.getDrawable(R.drawable.rbtn_selector_charging));
                    activity.sec60Button.setTextColor(activity.getResources().getColorStateList(R.color.color_rbtn_selector_charging));
                    activity.min10Button.setBackground(activity.getDrawable(R.drawable.rbtn_selector_charging));
                    activity.min10Button.setTextColor(activity.getResources().getColorStateList(R.color.color_rbtn_selector_charging));
                    activity.min60Button.setBackground(activity.getDrawable(R.drawable.rbtn_selector_charging));
                    activity.min60Button.setTextColor(activity.getResources().getColorStateList(R.color.color_rbtn_selector_charging));
                    activity.xAxisTitle.setTextColor(activity.getResources().getColor(R.color.chargingColor));
                    activity.yAxisTitle.setTextColor(activity.getResources().getColor(R.color.chargingColor));

                    xAxis.setGridColor(activity.getResources().getColor(R.color.chargingColor));
                    xAxis.setTextColor(activity.getResources().getColor(R.color.chargingColor));
                    yAxisR.setGridColor(activity.getResources().getColor(R.color.chargingColor));
                    yAxisR.setTextColor(activity.getResources().getColor(R.color.chargingColor));
                    yAxisR.setAxisLineColor(activity.getResources().getColor(R.color.chargingColor));
                    yAxis.setTextColor(activity.getResources().getColor(R.color.chargingColor));

                    // Clearing the flag keeps the recolor to one pass per flip; tickCounter
                    // restarts at 0.
                    activity.stateChanged = false;
                    activity.tickCounter = 0;
                }
                // Both axes get the same maximum, so the hidden left axis that the data set is
                // bound to lines up with the visible right axis.
                yAxis.setAxisMaximum(activity.yAxisRange);
                yAxis.setEnabled(false);
                yAxisR.setAxisMaximum(activity.yAxisRange);
                yAxisR.setValueFormatter(new IntegerAxisFormatter(activity));

                // The icon bucket comes from the level, which is also shown as the level
                // percentage. For example, 40 falls under 55 and shows the 50 icon, and 96 or more
                // shows the full icon.
                if (MonitorConfig.level < 21) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_charging_20, null));
                } else if (MonitorConfig.level < 35) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_charging_30, null));
                } else if (MonitorConfig.level < 55) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_charging_50, null));
                } else if (MonitorConfig.level < 65) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_charging_60, null));
                } else if (MonitorConfig.level < 85) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_charging_80, null));
                } else if (MonitorConfig.level < 96) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_charging_90, null));
                } else {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_charging_full, null));
                }
            } else {
                // Same recolor as the charging branch, using the discharging colors and selectors.
                if (activity.stateChanged) {
                    activity.powerUsageButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.fabDischarging));
                    activity.historyButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.fabDischarging));
                    activity.sec60Button.setBackground(activity.getDrawable(R.drawable.rbtn_selector_discharging));
                    activity.sec60Button.setTextColor(activity.getResources().getColorStateList(R.color.color_rbtn_selector_discharging));
                    activity.min10Button.setBackground(activity.getDrawable(R.drawable.rbtn_selector_discharging));
                    activity.min10Button.setTextColor(activity.getResources().getColorStateList(R.color.color_rbtn_selector_discharging));
                    activity.min60Button.setBackground(activity.getDrawable(R.drawable.rbtn_selector_discharging));
                    activity.min60Button.setTextColor(activity.getResources().getColorStateList(R.color.color_rbtn_selector_discharging));
                    activity.xAxisTitle.setTextColor(activity.getResources().getColor(R.color.dischargingColor));
                    activity.yAxisTitle.setTextColor(activity.getResources().getColor(R.color.dischargingColor));

                    xAxis.setGridColor(activity.getResources().getColor(R.color.dischargingColor));
                    xAxis.setTextColor(activity.getResources().getColor(R.color.dischargingColor));
                    yAxisR.setGridColor(activity.getResources().getColor(R.color.dischargingColor));
                    yAxisR.setTextColor(activity.getResources().getColor(R.color.dischargingColor));
                    yAxisR.setAxisLineColor(activity.getResources().getColor(R.color.dischargingColor));
                    yAxis.setTextColor(activity.getResources().getColor(R.color.dischargingColor));

                    activity.stateChanged = false;
                    activity.tickCounter = 0;
                }

                yAxis.setAxisMaximum(activity.yAxisRange);
                yAxis.setEnabled(false);
                yAxisR.setAxisMaximum(activity.yAxisRange);
                yAxisR.setValueFormatter(new NegatedAxisFormatter(activity));

                // Same level thresholds as the charging icons; for example, 70 is under 85 and
                // shows the 80 icon.
                if (MonitorConfig.level < 21) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_20, null));
                } else if (MonitorConfig.level < 35) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_30, null));
                } else if (MonitorConfig.level < 55) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_50, null));
                } else if (MonitorConfig.level < 65) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_60, null));
                } else if (MonitorConfig.level < 85) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_80, null));
                } else if (MonitorConfig.level < 96) {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_90, null));
                } else {
                    activity.powerUsageButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_battery_full, null));
                }
            }

            // The chart needs notifyDataSetChanged after its entries were edited in place, and
            // invalidate to draw again.
            activity.lineChart.notifyDataSetChanged();
            activity.lineChart.invalidate();
        }
    }


    /**
     * Static entry point that forwards to the activity's own updateBatteryInfo; the tick loop
     * calls it before the chart update.
     */
    public static void refreshInfo(final MainActivity activity) {
        activity.updateBatteryInfo();
    }

    /**
     * Static entry point that shows the rating dialog on the given activity.
     */
    public static void openRateDialog(final MainActivity activity) {
        activity.showRateDialog();
    }


    /**
     * Reads voltage, technology and health from the sticky ACTION_BATTERY_CHANGED broadcast, which
     * registerReceiver returns without registering anything when the receiver is null; the other
     * values come from MonitorConfig. All strings are built first and then written to the views.
     * If no broadcast is returned, those three fields keep their earlier values.
     */
    public final void updateBatteryInfo() {

        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            voltageValue = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            // Throws NullPointerException if the broadcast carries no extras bundle.
            technologyString = Objects.requireNonNull(intent.getExtras()).getString(BatteryManager.EXTRA_TECHNOLOGY);
            healthValue = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        }


        // The string in MonitorConfig.full is parsed as a boolean. Only a case-insensitive
        // "true" gives the Full branch, which shows placeholders instead of current readings.
        if (Boolean.valueOf(MonitorConfig.full)) {

            statusString = "Full";
            currentText = "Full";
            chargedUsedLabel = "Charged";
            maxString = "Max: --";
            minString = "Min: --";

        } else if (!MonitorConfig.isCharging()) {
            statusString = "Discharging";
            chargedUsedLabel = "Used";

            // When discharging, the stored magnitudes are negated for display. For example,
            // a current of 350 is shown as "-350 mA".
            currentText = Integer.toString(-MonitorConfig.current) + " mA";
            maxString = "Max: " + Integer.toString(-MonitorConfig.publishedMaxCurrent) + " mA";
            // A minimum of 10000 is shown as 0, so it never appears as a minimum reading.
            minString = "Min: " + Integer.toString(-((MonitorConfig.publishedMinCurrent == 10000) ? 0 : MonitorConfig.publishedMinCurrent)) + " mA";


        } else {
            statusString = "Charging";
            chargedUsedLabel = "Charged";

            // Charging values are shown as stored, with the same 10000-to-0 rule for the minimum;
            // for example, 1200 is shown as "1200 mA".
            currentText = Integer.toString(MonitorConfig.current) + " mA";
            maxString = "Max: " + Integer.toString(MonitorConfig.publishedMaxCurrent) + " mA";
            minString = "Min: " + Integer.toString((MonitorConfig.publishedMinCurrent == 10000) ? 0 : MonitorConfig.publishedMinCurrent) + " mA";
        }

        // 1, 2 and 4 are the AC, USB and wireless plug codes of BatteryManager; 0 and any other
        // code give On Battery.
        if (MonitorConfig.plugged == 1)
            pluggedString = "AC Charger";
        else if (MonitorConfig.plugged == 2)
            pluggedString = "USB Charger";
        else if (MonitorConfig.plugged == 4)
            pluggedString = "Wireless Charger";
        else
            pluggedString = "On Battery";

        // The level comes from MonitorConfig, not from the broadcast read above.
        levelString = Integer.toString(MonitorConfig.level) + "%";

        // Maps the broadcast health code to text; -1, stored when the extra is missing, matches
        // none of these branches.
        if (healthValue == BatteryManager.BATTERY_HEALTH_GOOD)
            healthString = "Good";
        else if (healthValue == BatteryManager.BATTERY_HEALTH_UNKNOWN)
            healthString = "Unknown";
        else if (healthValue == BatteryManager.BATTERY_HEALTH_OVERHEAT)
            healthString = "Over Heat";
        else if (healthValue == BatteryManager.BATTERY_HEALTH_DEAD)
            healthString = "Dead";
        else if (healthValue == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
            healthString = "Over Voltage";
        else if (healthValue == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
            healthString = "Unspecified Failure";
        else if (healthValue == BatteryManager.BATTERY_HEALTH_COLD)
            healthString = "Cold";

        if (temperatureUnit == 0) {
            // The temperature is in tenths of a degree Celsius, so 312 is shown as 31.2 °C. The
            // Fahrenheit branch uses temperature × 0.18 + 32, which equals (temperature / 10) ×
            // 1.8 + 32.
            temperatureString = ((float) MonitorConfig.temperature / 10.0) + " \u00B0C";
            // CPU temperatures above 1000 are scaled down by 1000 before display. For example,
            // 45000 is shown as 45.0 °C, while 45 is shown as is.
            if (MonitorConfig.cpuTemperature > 1000)
                cpuTemperatureString = ((float) MonitorConfig.cpuTemperature / 1000.0) + " \u00B0C";
            else
                cpuTemperatureString = MonitorConfig.cpuTemperature + " \u00B0C";
        } else {
            // Fahrenheit CPU example: 45000 is above 1000, so 45000 × 0.0018 + 32 = 113, and 45
            // gives 45 × 1.8 + 32 = 113 too. The format keeps at most two decimals, so a battery
            // value of 312 shows as 88.16 °F.
            temperatureString = decimalFormat.format((MonitorConfig.temperature * 0.18F) + 32) + " \u00B0F";
            cpuTemperatureString = decimalFormat
                    .format((MonitorConfig.cpuTemperature > 1000) ? ((float) MonitorConfig.cpuTemperature * 0.0018 + 32)
                            : MonitorConfig.cpuTemperature * 1.8 + 32) + " \u00B0F";
        }

        technologyDisplay = technologyString;

        // Voltage is in millivolts, so 4123 is shown as 4.123 V, and a missing extra gives -0.001
        // V.
        voltageString = ((float) voltageValue / 1000.0) + " V";

        // Writes every string in one pass; ramText and levelChangedTimeText show MonitorConfig
        // strings as they are.
        chargingRateText.setText(currentText);
        statusText.setText(statusString);
        pluggedText.setText(pluggedString);
        levelText.setText(levelString);
        healthText.setText(healthString);
        voltageText.setText(voltageString);
        temperatureText.setText(temperatureString);
        technologyText.setText(technologyDisplay);
        capacityText.setText(capacityString);
        maxText.setText(maxString);
        minText.setText(minString);
        cpuTemperatureText.setText(cpuTemperatureString);
        ramText.setText(MonitorConfig.memory);
        chargedUsedText.setText(chargedUsedLabel);
        levelChangedTimeText.setText(MonitorConfig.levelSummary);
    }

    /**
     * Builds a rating dialog that cannot be cancelled, so the user must pick a button. Rate now
     * and Never both store is_rated true, which stops onCreate from counting or posting the prompt
     * again. Later sets launch_count back to 0, so ten more launches are counted and the prompt is
     * next posted on the eleventh.
     */
    public final void showRateDialog() {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

        // Pass null as the parent view because its going in the dialog layout
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_rate_this_app, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.title_rate_now), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is_rated", true);
                editor.apply();

                try {
                    // Tries the store app first; if no activity handles the market scheme, the
                    // ActivityNotFoundException handler opens the web form of the page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.batterymonitorpro&hl=en" + getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.batterymonitorpro&hl=en" + getPackageName())));
                }

            }

        });

        builder.setNeutralButton(getString(R.string.title_later), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("launch_count", 0);
                editor.apply();
                dialog.cancel();
            }

        });

        builder.setNegativeButton(getString(R.string.title_never), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is_rated", true);
                editor.apply();
            }

        });

        // The custom title is a view looked up by id in the activity's own layout.
        View view = findViewById(R.id.title_love_this_app);
        builder.setCustomTitle(view);
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Reads the design capacity in mAh through reflection on the platform's internal PowerProfile
     * class, which is why the PrivateApi lint check is suppressed. Any failure, such as the class
     * or method being absent or blocked, is caught, printed and turned into 0.
     */
    @SuppressLint("PrivateApi")
    public double readBatteryCapacity(Context context) {
        Object mPowerProfile_;
        double batteryCapacity;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {

            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(context);

            batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getBatteryCapacity")
                    .invoke(mPowerProfile_);

        } catch (Exception e) {
            e.printStackTrace();
            batteryCapacity = 0;
        }

        return batteryCapacity;
    }


    @Override
    public void onPause() {
        // Renaming ends the loop after its current sleep, and paused tells onResume to bring it
        // back.
        paused = true;
        updateThread.setName("stopped");
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Stops the tick loop and clears BatteryService.recordingEnabled; the service itself is
        // not stopped here.
        updateThread.setName("stopped");
        BatteryService.recordingEnabled = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // Reloads the theme and the temperature unit on each resume, so a unit changed in settings
        // shows on the next tick without a rebuild.
        applyDefaultTheme();
        applyTheme();

        // A theme picked in settings shows here only after the screen is rebuilt.
        if (SettingsActivity.themeChanged == 1) {
            SettingsActivity.themeChanged = 0;
            recreate();
        }

        if (paused) {
            // A thread that has ended cannot be restarted, so a new one is built. If it is still
            // alive, its stop rename is taken back and it is kept.
            updateThread.setName("started");
            if (!updateThread.isAlive()) {
                startUpdateThread();
                updateThread.start();
            }
            paused = false;
            BatteryService.recordingEnabled = true;
        }

        // Clears the checked state of every drawer item, so none stays highlighted after returning
        // from the screen it opened.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.getMenu().findItem(R.id.nav_settings).setChecked(false);
        navigationView.getMenu().findItem(R.id.nav_history).setChecked(false);
        navigationView.getMenu().findItem(R.id.nav_faq).setChecked(false);
        navigationView.getMenu().findItem(R.id.nav_share).setChecked(false);
        navigationView.getMenu().findItem(R.id.nav_rate).setChecked(false);
        navigationView.getMenu().findItem(R.id.nav_more).setChecked(false);

        super.onResume();
    }

    /**
     * Builds the update thread and stores it in the static field but does not start it; each
     * caller starts it right after. Each pass posts one runnable and then sleeps one second, so
     * the refresh runs about once a second on the main thread.
     */
    public void startUpdateThread() {
        updateThread = new Thread(new Runnable() {
            public void run() {
                // The loop exits only when its own thread's name becomes "stopped"; onPause,
                // onDestroy and stopThreads end it by renaming it, not by interrupting it. A rename
                // from another thread may not be seen at once, so the loop can post one or two more
                // ticks after a stop.
                while (!Thread.currentThread().getName().equals("stopped")) {
                    handler.post(new Runnable() {
                        public void run() {
                            refreshInfo(MainActivity.this);
                            // In minute mode right after the choice, the chart updates on ticks 1,
                            // 7, 13 and so on, because the choice sets the counter to 5.
                            if (!minuteMode) {
                                updateChart(MainActivity.this);
                            } else if (tickCounter == 5) {
                                updateChart(MainActivity.this);
                                tickCounter = 0;
                            } else {
                                tickCounter++;
                            }
                        }
                    });
                    // An interrupt only prints its trace and the loop carries on; only the name
                    // check ends it.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        updateThread.setName("started");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_settings) {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_faq) {
            Intent intent = new Intent(MainActivity.this, FaqActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_history) {
            Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_share) {

            // Shares a fixed plain-text subject and message through a chooser, so the user picks
            // the target app each time.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Battery Monitor");
            intent.putExtra(Intent.EXTRA_TEXT, "This is a very useful app, you should try it out!\n\n"
                    + "https://play.google.com/store/apps/details?id=com.example.batterymonitorpro&hl=en");
            intent = Intent.createChooser(intent, "Share Using");
            startActivity(intent);

        } else if (id == R.id.nav_more) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
            }
        } else if (id == R.id.nav_rate) {
            // Same store-app-first, web-page-fallback pattern as the rating dialog.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.batterymonitorpro&hl=en" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.batterymonitorpro&hl=en" + getPackageName())));
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Maps the event to closed_by_user: "open" stores false, "exit" stores true, and any other
     * string writes nothing, though apply is still called.
     */
    public final void saveClosedState(String event) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        if (event.equals("open"))
            editor.putBoolean("closed_by_user", false);
        else if (event.equals("exit"))
            editor.putBoolean("closed_by_user", true);
        editor.apply();
    }

    /**
     * Runs before applyTheme so that on the very first launch a theme_id of 1 exists to be read;
     * is_theme_set keeps it from overriding a later choice.
     */
    public void applyDefaultTheme() {
        if (!preferences.getBoolean("is_theme_set", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("theme_id", 1);
            themeId = 1;
            editor.putBoolean("is_theme_set", true);
            editor.apply();
        }
    }

    /**
     * Renames both this activity's loop and the service's worker thread to "stopped" and clears
     * the service's running flags; since loopStarted is then false, the next onCreate starts
     * BatteryService again.
     */
    public void stopThreads() {
        updateThread.setName("stopped");
        BatteryService.workerThread.setName("stopped");
        BatteryService.threadRunning = false;
        BatteryService.loopStarted = false;
    }

    /**
     * Acts only when theme_id is stored: 0 or 1 applies a pair of styles, and any other value
     * leaves the current theme. It also reloads temperatureUnit, which defaults to 0 (Celsius).
     */
    public final void applyTheme() {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.contains("theme_id")) {
            themeId = preferences.getInt("theme_id", 0);
            if (themeId == 0) {
                setTheme(R.style.AppTheme);
                setTheme(R.style.AppTheme_NoActionBar);
            } else if (themeId == 1) {
                setTheme(R.style.AppTheme_dark);
                setTheme(R.style.AppTheme_dark_NoActionBar);
            }

        }
        temperatureUnit = preferences.getInt("unit_temperature", 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
