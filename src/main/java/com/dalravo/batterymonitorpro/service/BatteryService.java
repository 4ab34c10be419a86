/*
 * Runs as a started, sticky Android service that samples battery status, charge current, free RAM
 * and CPU thermal-zone temperature, and shows them in an ongoing notification whose status bar
 * icon is a temperature. onStartCommand starts one worker thread around a NotificationTask built
 * with this service. updateBatteryStats fills the public text and number fields, and the static
 * updateNotification turns those fields into RemoteViews, so the notification shows current values
 * only after a stats update has run. Readings are grouped into charge and discharge sessions: on
 * each switch between them, on a pending reset and on destroy, the session is archived through
 * HistoryDbHelper, while every thirtieth update saves the running session to the "history"
 * preferences so restoreHistory can resume it after a restart. The rolling current history and the
 * min and max current live in static fields of MonitorConfig.
 */
package com.dalravo.batterymonitorpro.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.data.HistoryDbHelper;
import app.monitor.MonitorConfig;
import app.notification.NotificationTask;

import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.activity.MainActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryService extends Service {

    /**
     * Fetched again on every updateNotification call and shared through this static field.
     */
    public static NotificationManager notificationManager;
    public boolean lockscreenNotification = false;

    /**
     * When true, each stats update passes a snapshot of its readings to a new MonitorConfig.
     */
    public static boolean recordingEnabled = false;
    /**
     * Static gate for reading settings: updateNotification loads preferences only while it is true
     * and then clears it, so changed settings apply only once it is set true again.
     */
    public static boolean needPrefsLoad = true;
    public static boolean threadRunning = false;
    public static Thread workerThread;
    /**
     * Static guard that lets onStartCommand create the worker thread once; onDestroy resets it.
     */
    public static boolean loopStarted = false;

    public String iconName;
    /**
     * Raw setting value 0 to 3, mapped to a legacy priority below Android 8 or to a channel
     * importance from Android 8; other values fall back to the default level.
     */
    public int importanceLevel;
    public int legacyPriority;
    public int notificationPriority;
    public int iconResId;
    /**
     * 0 puts the battery temperature in the status bar icon, 1 the CPU temperature, and other
     * values select the cnull drawable.
     */
    public int temperatureIconMode = 0;
    /**
     * 0 shows Celsius; any other value shows Fahrenheit and also makes the icon use the Fahrenheit
     * number.
     */
    public int temperatureUnit = 0;

    /**
     * Plug type seen by the previous update; it is written into saved and archived session
     * records.
     */
    public int lastPlugged;

    /**
     * Raw readings from the battery broadcast; each gets -1 when its extra is missing, and
     * temperatureRaw is in tenths of a degree Celsius.
     */
    public int chargeStatus;
    public int pluggedType;
    public int batteryLevel;
    public int temperatureRaw;
    /**
     * Current as the device reports it; the sign and the unit (mA or µA) differ between devices,
     * so it is used as an absolute value and scaled after unit detection.
     */
    public int currentRaw;
    /**
     * Thermal zone reading, 0 when it can't be read; values above 1000 are treated as
     * millidegrees, others as whole degrees.
     */
    public int cpuTempRaw;
    public float cpuTemperature;
    /**
     * Scratch value that holds milliseconds, then seconds, minutes and hours while the elapsed
     * time is split up.
     */
    public int elapsedSeconds;
    public int daysPart;
    public int hoursPart;
    public int minutesPart;
    public int secondsPart;
    /**
     * Battery level when the current session started and at the latest update; levelDelta is their
     * difference.
     */
    public int startLevel;
    public int endLevel;
    public int levelDelta;
    /**
     * Counts updates since the running session was last saved to preferences.
     */
    public int saveCounter = 0;

    public float batteryTemperature;

    /**
     * Epoch millis of the latest update and of the session start, both taken from calendar.
     */
    public long lastTimeMillis;
    public long startTimeMillis;

    /**
     * Absolute current readings for the moving average; it holds at most four entries between
     * updates and five while averaging, and is emptied when a session starts.
     */
    public List<Integer> currentSamples = new ArrayList<>();
    public boolean charging = false;
    /**
     * True once the current is found to be in microamps; stored as is_micro_amp so later runs
     * divide by 1000 from the start.
     */
    public boolean microAmpUnits;
    /**
     * Mirrors the FULL charge status of the latest broadcast.
     */
    public boolean fullBattery = false;

    /**
     * Only elapsedText has an initializer; memoryText and chargeRateText stay null until the first
     * stats update sets them.
     */
    public String memoryText, chargeRateText, elapsedText = "";
    /**
     * Level change plus elapsed time, e.g. +15%  1 hour 2 min 5 sec, shown in the notification.
     */
    public String levelSummary;
    public String dateText, lastTimeText, startTimeText;
    /**
     * Set once a charging session reaches 100%; while set, calendar is no longer refreshed, so end
     * time and elapsed time stay at that moment.
     */
    public boolean fullReached = false;

    /**
     * Session kind of the previous update; it starts at 0 for every new service instance, so the
     * first update resumes or starts a session.
     */
    public int lastState = 0;
    /**
     * Averaged current in mA from the latest update, 0 while measuring or when the battery is
     * full.
     */
    public int lastCurrentMa = 0;
    /**
     * Static request to close the current session and open a new one on the next update that has
     * no charge-state change.
     */
    public static boolean resetPending;

    /**
     * Time of the latest update; kept unchanged once fullReached is set.
     */
    public Calendar calendar;
    public DecimalFormat decimalFormat = new DecimalFormat("#.##");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.US);
    /**
     * Both formats use Locale.US, so month names and the AM/PM marker are English whatever the
     * device language.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

    /**
     * 0 selects R.layout.notification, any other value R.layout.notification_dark.
     */
    public int themeId = 0;

    public BatteryService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        themeId = preferences.getInt("theme_id", 0);
        Log.d("BatteryService", "Service Started");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The static flag allows only one worker thread per process; onDestroy clears it and ends
        // the worker, so a later start gets its own.
        if (!loopStarted) {
            // The task is built around this service instance, and the thread is kept in a static
            // field so onDestroy can interrupt it.
            workerThread = new Thread(new NotificationTask(this));
            threadRunning = true;
            loopStarted = true;
            workerThread.setName("show_notification");
            workerThread.start();
        }
        // START_STICKY makes the system recreate the service after killing it.
        return START_STICKY;
    }

    /**
     * Builds and posts notification 4040 from the given service's fields, so chargeRateText,
     * levelSummary, memoryText and the raw temperatures must already be filled by
     * updateBatteryStats. As a side effect it converts and stores batteryTemperature and
     * cpuTemperature, and the status bar icon uses those converted values.
     */
    public static void updateNotification(BatteryService service) {
        if (needPrefsLoad) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());

            service.lockscreenNotification = preferences.getBoolean("lockscreen_notification", false);
            service.importanceLevel = preferences.getInt("notification_importance_level", 0);
            service.temperatureIconMode = preferences.getInt("statusbar_icon_temperature", 0);
            service.themeId = preferences.getInt("theme_id", 0);
            service.temperatureUnit = preferences.getInt("unit_temperature", 0);
            service.microAmpUnits = preferences.getBoolean("is_micro_amp", false);
            // Below Android 8 the setting becomes a builder priority; from Android 8 it becomes
            // the channel importance, so only one of legacyPriority and notificationPriority is
            // set on a given device.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                switch (service.importanceLevel) {
                    case 0:
                        service.legacyPriority = android.app.Notification.PRIORITY_DEFAULT;
                        break;
                    case 1:
                        service.legacyPriority = android.app.Notification.PRIORITY_HIGH;
                        break;
                    case 2:
                        service.legacyPriority = android.app.Notification.PRIORITY_LOW;
                        break;
                    case 3:
                        service.legacyPriority = android.app.Notification.PRIORITY_MIN;
                        break;
                    default:
                        service.legacyPriority = android.app.Notification.PRIORITY_DEFAULT;
                        break;
                }
            } else {
                switch (service.importanceLevel) {
                    case 0:
                        service.notificationPriority = NotificationManager.IMPORTANCE_DEFAULT;
                        break;
                    case 1:
                        service.notificationPriority = NotificationManager.IMPORTANCE_HIGH;
                        break;
                    case 2:
                        service.notificationPriority = NotificationManager.IMPORTANCE_LOW;
                        break;
                    case 3:
                        service.notificationPriority = NotificationManager.IMPORTANCE_MIN;
                        break;
                    default:
                        service.notificationPriority = NotificationManager.IMPORTANCE_DEFAULT;
                        break;
                }
            }
            needPrefsLoad = false;
        }
        notificationManager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);

        // Tapping the notification opens MainActivity with the task-clearing flags.
        Intent intent = new Intent(service, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        /* get the pending intent */
        PendingIntent pending = PendingIntent.getActivity(service, 0, intent, 0);
        RemoteViews rv;
        // themeId 0 picks the plain layout, any other value the dark one; both must contain the
        // view ids set below.
        if (service.themeId == 0) {
            rv = new RemoteViews(service.getPackageName(), R.layout.notification);
        } else {
            rv = new RemoteViews(service.getPackageName(), R.layout.notification_dark);
        }

        rv.setTextViewText(R.id.text_charging_rate, service.chargeRateText);
        rv.setTextViewText(R.id.text_level, service.levelSummary);

        if (service.temperatureUnit == 0) {
            // Tenths of °C to °C, e.g. 315 gives 31.5.
            service.batteryTemperature = service.temperatureRaw / 10.0F;
            rv.setTextViewText(R.id.text_temperature, "Battery  " + service.batteryTemperature + "°C");
            // Readings above 1000 are millidegrees, e.g. 45000 gives 45.0 °C; smaller ones are
            // shown as whole degrees.
            if (service.cpuTempRaw > 1000) {
                service.cpuTemperature = service.cpuTempRaw / 1000.0F;
                rv.setTextViewText(R.id.text_cpu, "CPU  " + service.cpuTemperature + "°C");
            } else {
                service.cpuTemperature = service.cpuTempRaw;
                rv.setTextViewText(R.id.text_cpu, "CPU  " + service.cpuTempRaw + "°C");
            }
        } else {
            // Tenths of °C straight to °F: 315 * 0.18 + 32 = 88.7, the same as 31.5 * 1.8 + 32.
            service.batteryTemperature = service.temperatureRaw * 0.18F + 32.0F;
            rv.setTextViewText(R.id.text_temperature, "Battery  " + service.decimalFormat.format(service.batteryTemperature) + (char) 0x00B0 + "F");
            if (service.cpuTempRaw > 1000) {
                // Millidegrees to °F, e.g. 45000 * 0.0018 + 32 = 113.
                service.cpuTemperature = service.cpuTempRaw * 0.0018F + 32.0F;
                rv.setTextViewText(R.id.text_cpu, "CPU  " + service.decimalFormat.format(service.cpuTemperature) + "°F");
            } else {
                service.cpuTemperature = service.cpuTempRaw * 1.8F + 32.0F;
                rv.setTextViewText(R.id.text_cpu, "CPU  " + service.decimalFormat.format(service.cpuTemperature) + "°F");
            }
        }

        rv.setTextViewText(R.id.text_memory, "RAM  " + service.memoryText);

        // The builder's channel id must match the channel created below on Android 8 and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, "com.dalravo.batterymonitorpro");
        /* Set notification importance for Android 8 or above */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call with the importance loaded from settings; its
            // sound is turned off so updates make no sound.
            NotificationChannel channel = new NotificationChannel("com.dalravo.batterymonitorpro", "Battery Monitor Pro", service.notificationPriority);
            channel.setSound(null, null);
            channel.setDescription("Channel of Battery Monitor Pro");
            notificationManager.createNotificationChannel(channel);
        }
        /* Set notification visibility on the lock screen */
        if (service.lockscreenNotification) {
            // Turning the option on hides the notification from the lock screen entirely.
            notificationBuilder.setVisibility(Notification.VISIBILITY_SECRET);
        } else {
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        /* set the views for the collapsed form */
        notificationBuilder.setContent(rv);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder.setPriority(service.legacyPriority);
        }
        // Picks the battery image by charge state and theme; levels below 21 map to 20, 21-34 to
        // 30, 35-54 to 50, 55-64 to 60, 65-84 to 80, 85-95 to 90, and 96 or more to full, e.g. 70
        // shows the 80 image. The final branch covers every other combination, such as charging
        // with theme 1.
        if (!service.charging && service.themeId == 0) {
            if (service.batteryLevel < 21) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_d_20);
            } else if (service.batteryLevel < 35) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_d_30);
            } else if (service.batteryLevel < 55) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_d_50);
            } else if (service.batteryLevel < 65) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_d_60);
            } else if (service.batteryLevel < 85) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_d_80);
            } else if (service.batteryLevel < 96) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_d_90);
            } else
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_d_full);
        } else if (!service.charging && service.themeId == 1) {
            if (service.batteryLevel < 21) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_20);
            } else if (service.batteryLevel < 35) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_30);
            } else if (service.batteryLevel < 55) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_50);
            } else if (service.batteryLevel < 65) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_60);
            } else if (service.batteryLevel < 85) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_80);
            } else if (service.batteryLevel < 96) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_90);
            } else
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_full);
        } else if (service.charging && service.themeId == 0) {
            if (service.batteryLevel < 21) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_c_20);
            } else if (service.batteryLevel < 35) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_c_30);
            } else if (service.batteryLevel < 55) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_c_50);
            } else if (service.batteryLevel < 65) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_c_60);
            } else if (service.batteryLevel < 85) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_c_80);
            } else if (service.batteryLevel < 96) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_c_90);
            } else
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_c_full);
        } else {
            if (service.batteryLevel < 21) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_charging_20);
            } else if (service.batteryLevel < 35) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_charging_30);
            } else if (service.batteryLevel < 55) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_charging_50);
            } else if (service.batteryLevel < 65) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_charging_60);
            } else if (service.batteryLevel < 85) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_charging_80);
            } else if (service.batteryLevel < 96) {
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_charging_90);
            } else
                rv.setImageViewResource(R.id.imageView_charge_status, R.drawable.ic_battery_charging_full);
        }

        // Status bar icon shows the rounded battery or CPU temperature
        if (service.temperatureIconMode == 0) {
            // E.g. 31.5 rounds to 32 and gives c32; with Fahrenheit selected the already converted
            // value is used, e.g. 88.7 gives c89.
            service.iconName = "c" + Math.round(service.batteryTemperature);
        } else if (service.temperatureIconMode == 1) {
            service.iconName = "c" + Math.round(service.cpuTemperature);
        } else {
            service.iconName = "cnull";
        }
        // The drawable is looked up by name at run time; getIdentifier returns 0 when no drawable
        // has that name.
        service.iconResId = service.getResources().getIdentifier(service.iconName, "drawable", service.getPackageName());
        notificationBuilder.setSmallIcon(service.iconResId);
        notificationBuilder.setContentIntent(pending);

        // Repeated posts of the same id update the notification without alerting again, and it
        // can't be swiped away.
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setWhen(0L);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The same id 4040 is used on both paths, so each call replaces the previous
            // notification; from Android 8 it also keeps the service in the foreground.
            service.startForeground(4040, notificationBuilder.build());

        } else {
            notificationManager.notify(4040, notificationBuilder.build());
        }
    }

    /**
     * Takes one sample of battery, memory and CPU readings, advances the session state machine,
     * formats the text fields used by updateNotification and records the averaged current in
     * MonitorConfig's rolling history. It also saves the running session to preferences on every
     * thirtieth call.
     */
    public final void updateBatteryStats() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the last sticky battery broadcast without registering anything;
        // when it is null the previous readings are kept.
        Intent batteryStatus = this.registerReceiver(null, ifilter);

        BatteryManager bManager = (BatteryManager) getSystemService(BATTERY_SERVICE);

        if (batteryStatus != null) {
            chargeStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            pluggedType = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            temperatureRaw = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

            // Counted as charging when the status is charging or full or the plug type is AC, USB
            // or wireless, so a plugged-in phone that is not charging still counts.
            charging = chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING || chargeStatus == BatteryManager.BATTERY_STATUS_FULL ||
            pluggedType == BatteryManager.BATTERY_PLUGGED_AC ||
                    pluggedType == BatteryManager.BATTERY_PLUGGED_USB ||
                    pluggedType == BatteryManager.BATTERY_PLUGGED_WIRELESS;

            fullBattery = chargeStatus == BatteryManager.BATTERY_STATUS_FULL;
            Log.d("BatteryService", "isCharging: " + charging);

        }

        if (bManager != null) {
            currentRaw = bManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        }

        // lastState: 0 = not known yet, 1 = discharging, 2 = charging
        if (lastState == 2 && !charging && pluggedType == 0) {
            // Charging ended and the phone is unplugged: archive the charging session and open a
            // discharging one starting now at the current level.
            saveHistory();
            currentSamples.clear();
            MonitorConfig.resetSamples();

            startLevel = batteryLevel;
            endLevel = batteryLevel;
            calendar = Calendar.getInstance();
            startTimeMillis = calendar.getTimeInMillis();
            startTimeText = timeFormat.format(calendar.getTime());
            dateText = dateFormat.format(calendar.getTime());
            lastTimeText = startTimeText;
            elapsedText = "0"+" sec";
            levelSummary = "0" + "%  " + elapsedText;
            fullReached = false;
            lastState = 1;
        } else if (lastState == 1 && charging) {
            // Discharging turned into charging: the discharge session is archived with plug type 0
            // before a charging session starts.
            lastPlugged = 0;
            saveHistory();
            currentSamples.clear();
            MonitorConfig.resetSamples();

            startLevel = batteryLevel;
            endLevel = batteryLevel;
            calendar = Calendar.getInstance();
            startTimeMillis = calendar.getTimeInMillis();
            startTimeText = timeFormat.format(calendar.getTime());
            dateText = dateFormat.format(calendar.getTime());
            lastTimeText = startTimeText;
            elapsedText = "0"+" sec";
            levelSummary = "0" + "%  " + elapsedText;
            fullReached = false;
            lastState = 2;
        } else if (lastState == 0 && !charging) {
            // First update of this service instance while discharging; a fresh session starts only
            // when restoreHistory finds nothing to resume, otherwise the restored start time keeps
            // the elapsed time counting from the saved start.
            currentSamples.clear();
            MonitorConfig.resetSamples();
            if (restoreHistory()){
                startLevel = batteryLevel;
                endLevel = batteryLevel;
                calendar = Calendar.getInstance();
                startTimeMillis = calendar.getTimeInMillis();
                startTimeText = timeFormat.format(calendar.getTime());
                dateText = dateFormat.format(calendar.getTime());
                lastTimeText = startTimeText;
                elapsedText = "0"+" sec";
                levelSummary = "0" + "%  " + elapsedText;
            }
            fullReached = false;
            lastState = 1;
        } else if (lastState == 0 && charging) {
            // Same as above for a first update while charging.
            currentSamples.clear();
            MonitorConfig.resetSamples();
            if (restoreHistory()){
                startLevel = batteryLevel;
                endLevel = batteryLevel;
                calendar = Calendar.getInstance();
                startTimeMillis = calendar.getTimeInMillis();
                startTimeText = timeFormat.format(calendar.getTime());
                dateText = dateFormat.format(calendar.getTime());
                lastTimeText = startTimeText;
                elapsedText = "0"+" sec";
                levelSummary = "0" + "%  " + elapsedText;
            }
            fullReached = false;
            lastState = 2;
        } else if (resetPending){
            saveHistory();
            currentSamples.clear();
            MonitorConfig.resetSamples();
            startLevel = batteryLevel;
            endLevel = batteryLevel;
            calendar = Calendar.getInstance();
            startTimeMillis = calendar.getTimeInMillis();
            startTimeText = timeFormat.format(calendar.getTime());
            dateText = dateFormat.format(calendar.getTime());
            lastTimeText = startTimeText;
            elapsedText = "0"+" sec";
            levelSummary = "0" + "%  " + elapsedText;
            resetPending = false;
        }

        ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(localMemoryInfo);
        }

        // Bytes to MiB; above 1023 MiB it is shown in GB with up to two decimals, e.g. 2560 gives
        // 2.5 GB, otherwise as whole MB. Without an ActivityManager, availMem stays 0 and 0 MB is
        // shown.
        float freeMemory = localMemoryInfo.availMem / 1048576.0f;
        if (freeMemory > 1023) {
            memoryText = decimalFormat.format(freeMemory / 1024.0f) + " GB";
        } else {
            memoryText = ((int) freeMemory) + " MB";
        }

        int cpuTemp = 0;
        // Any failure, such as a missing file, no permission or a non-numeric line, leaves the
        // reading at 0.
        try (BufferedReader bRead = new BufferedReader(new InputStreamReader(new FileInputStream("/sys/devices/virtual/thermal/thermal_zone0/temp")), 1000)) {
            String line = bRead.readLine();
            cpuTemp = Integer.parseInt(line);
        } catch (Exception e) {
        }
        cpuTempRaw = cpuTemp;

        // Stays 0 unless a five-sample average is computed below.
        lastCurrentMa = 0;
        endLevel = batteryLevel;
        levelDelta = endLevel - startLevel;
        // A full battery skips current sampling and shows Full.
        if (fullBattery) {
            chargeRateText = "Full";
            if (!fullReached) {
                calendar = Calendar.getInstance();
            }
            lastTimeMillis = calendar.getTimeInMillis();
            lastTimeText = timeFormat.format(calendar.getTime());
            // Milliseconds since the session start, split into seconds, minutes and hours with no
            // day part, e.g. 3725000 ms gives 1 hour 2 min 5 sec.
            elapsedSeconds = (int) (calendar.getTimeInMillis() - startTimeMillis);
            dateText = dateFormat.format(calendar.getTime());
            elapsedSeconds /= 1000;
            secondsPart = elapsedSeconds % 60;
            elapsedSeconds /= 60;
            minutesPart = elapsedSeconds % 60;
            hoursPart = elapsedSeconds / 60;
            if (charging) {
                if (hoursPart == 1) {
                    elapsedText = hoursPart + " hour ";
                } else if (hoursPart > 1) {
                    elapsedText = hoursPart + " hours ";
                } else {
                    elapsedText = "";
                }
                if (minutesPart > 0) {
                    elapsedText += minutesPart + " min ";
                }
                // Seconds are appended even when zero, so a fresh session reads 0 sec.
                if (secondsPart >= 0) {
                    elapsedText += secondsPart + " sec";
                }

                // Charging shows a leading plus for zero or positive changes, e.g. start 40 and
                // now 55 give +15%.
                levelSummary = (levelDelta >= 0 ? "+" : "") + levelDelta + "%  " + elapsedText;
            } else {
                if (hoursPart == 1) {
                    elapsedText = hoursPart + " hour ";
                } else if (hoursPart > 1) {
                    elapsedText = hoursPart + " hours ";
                } else {
                    elapsedText = "";
                }
                if (minutesPart > 0) {
                    elapsedText += minutesPart + " min ";
                }
                if (secondsPart >= 0) {
                    elapsedText += secondsPart + " sec";
                }

                // Discharging shows the signed change as is, e.g. -7%.
                levelSummary = "" + levelDelta + "%  " + elapsedText;
            }

            if (batteryLevel == 100) {
                if (charging) {
                    // From now on the session clock stays frozen at the moment 100% was first seen
                    // while charging.
                    fullReached = true;
                    if (this.startLevel == 100) {
                        levelSummary = "+" + levelDelta + "%  " + elapsedText;
                    }
                }
            }
        } else {
            // The absolute value is stored because devices differ in the sign of the current.
            int currentRawMa = Math.abs(currentRaw);
            currentSamples.add(currentRawMa);
            // Average the last five current readings
            if (currentSamples.size() == 5) {
                int sum = 0;
                for (int pos=0; pos<5; pos++) {
                    sum += currentSamples.get(pos);
                }
                // Integer average of the five newest readings.
                sum /= 5;
                // An average above 30000 is taken to mean microamps, and the flag is saved so
                // later starts scale right away; e.g. samples averaging 450000 become 450 mA.
                if (sum > 30000 && !microAmpUnits) {
                    microAmpUnits = true;
                    SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    preferencesEditor.putBoolean("is_micro_amp", true);
                    preferencesEditor.apply();
                }
                if (microAmpUnits) {
                    sum /= 1000;
                }
                // Discharging is shown as a negative rate, e.g. -450 mA.
                chargeRateText = charging ? (" " + Integer.toString(sum)) : (" " + Integer.toString(-sum));
                chargeRateText += " mA";
                lastCurrentMa = sum;
                // Dropping the oldest reading makes the window slide, so every later update
                // averages the newest five.
                currentSamples.remove(0);
            } else {
                // Shown until five readings have been gathered since the session started.
                chargeRateText = "Measuring";
            }
            if (!fullReached) {
                calendar = Calendar.getInstance();
            }

            lastTimeMillis = calendar.getTimeInMillis();
            lastTimeText = timeFormat.format(calendar.getTime());
            // Same split as in the full branch but with days, e.g. 90061000 ms gives 1 day 1 hour
            // 1 min 1 sec.
            elapsedSeconds = (int) (calendar.getTimeInMillis() - startTimeMillis);
            dateText = dateFormat.format(calendar.getTime());
            elapsedSeconds /= 1000;
            secondsPart = elapsedSeconds % 60;
            elapsedSeconds /= 60;
            minutesPart = elapsedSeconds % 60;
            elapsedSeconds /= 60;
            hoursPart = elapsedSeconds % 24;
            daysPart = elapsedSeconds / 24;

            if (charging) {

                if (daysPart > 1) {
                    elapsedText = daysPart + " days ";
                } else if (daysPart == 1) {
                    elapsedText = daysPart + " day ";
                } else {
                    elapsedText = "";
                }

                if (hoursPart > 1) {
                    elapsedText = elapsedText + hoursPart + " hours ";
                } else if (hoursPart == 1) {
                    elapsedText = elapsedText + hoursPart + " hour ";
                }

                if (minutesPart > 0) {
                    elapsedText = elapsedText + minutesPart + " min ";
                }
                if (secondsPart >= 0) {
                    elapsedText = elapsedText + secondsPart + " sec";
                }
                levelSummary = (levelDelta >= 0 ? "+" : "") + levelDelta + "%  " + elapsedText;


            } else {
                if (daysPart > 1) {
                    elapsedText = daysPart + " days ";
                } else if (daysPart == 1) {
                    elapsedText = daysPart + " day ";
                } else {
                    elapsedText = "";
                }

                if (hoursPart > 1) {
                    elapsedText = elapsedText + hoursPart + " hours ";
                } else if (hoursPart == 1) {
                    elapsedText = elapsedText + hoursPart + " hour ";
                }

                if (minutesPart > 0) {
                    elapsedText = elapsedText + minutesPart + " min ";
                }
                if (secondsPart >= 0) {
                    elapsedText = elapsedText + secondsPart + " sec";
                }
                levelSummary = "" + levelDelta + "%  " + elapsedText;
            }
            if (batteryLevel == 100) {
                if (charging) {
                    fullReached = true;
                    if (this.startLevel == 100) {
                        levelSummary = "+" + levelDelta + "%  " + elapsedText;
                    }
                }
            }
        }

        // Keep a rolling window of 3600 current samples with min and max
        int currentMa = lastCurrentMa;
        // The 3600-slot history is created once per process, filled with zeros; the minimum starts
        // at 10000 so the first positive average below it replaces it.
        if (!MonitorConfig.historyInitialized) {
            MonitorConfig.currentHistory = new ArrayList<>();
            for (int pos = 0; pos < 3600; pos++) {
                MonitorConfig.currentHistory.add(0);
            }
            MonitorConfig.minCurrent = 10000;
            MonitorConfig.maxCurrent = 0;
            MonitorConfig.historyInitialized = true;
        }
        // Adding the newest value and removing the oldest keeps the list at 3600 entries.
        MonitorConfig.currentHistory.add(currentMa);
        MonitorConfig.currentHistory.remove(0);
        // Only positive values lower the minimum, so the 0 written while measuring or full does
        // not count.
        if (currentMa > 0 && currentMa < MonitorConfig.minCurrent) {
            MonitorConfig.minCurrent = currentMa;
        }
        if (currentMa > MonitorConfig.maxCurrent) {
            MonitorConfig.maxCurrent = currentMa;
        }

        if (recordingEnabled) {
            // Passes a snapshot of this update to the MonitorConfig constructor; the new object is
            // not kept here.
            new MonitorConfig(this.charging, this.fullBattery, this.pluggedType, this.batteryLevel, this.temperatureRaw, this.lastCurrentMa, this.cpuTempRaw, this.memoryText, this.levelSummary);
        }

        // Kept for the next update and for session records.
        lastPlugged = pluggedType;

        // Persist the running session every 30 updates
        saveCounter++;
        // The thirtieth call saves, then the counter restarts; the stored JSON is what
        // restoreHistory reads after a restart.
        if (saveCounter > 29) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("slevel", startLevel);
                jsonData.put("elevel", endLevel);
                jsonData.put("plugged", lastPlugged);
                jsonData.put("date", dateText);
                jsonData.put("rtime", elapsedText);
                jsonData.put("stime", startTimeText);
                jsonData.put("etime", lastTimeText);
                // itime and ltime hold epoch millis; restoreHistory uses ltime to tell how long
                // updates stopped and itime to keep the original session start.
                jsonData.put("itime", startTimeMillis);
                jsonData.put("ltime", lastTimeMillis);

                SharedPreferences preferences = getSharedPreferences("history", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("data", jsonData.toString());
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveCounter = 0;

        }

    }

    /**
     * Restores the saved session if it is recent enough.
     * Returns false when the session was restored, true when a new one has to start.
     */
    public final boolean restoreHistory() {
        // Malformed JSON lands in the catch and falls through to true, leaving the stored data in
        // place.
        try {
            HistoryDbHelper db = new HistoryDbHelper(this);

            SharedPreferences preferences = getSharedPreferences("history", MODE_PRIVATE);
            // "empty" is the default returned when nothing is stored, meaning there is no session
            // to resume.
            String data = preferences.getString("data", "empty");
            if (data != null && data.equals("empty")) {
                return true;
            }
            JSONObject jsonData = new JSONObject(data);
            // Seconds since the saved session's last update.
            long secondsShutoff = (System.currentTimeMillis() - jsonData.getLong("ltime")) / 1000;
            // Level change since that save, e.g. saved at 60 and now 62 gives 2.
            int levelDelta = batteryLevel - jsonData.getInt("elevel");
            int lastPluggedState = jsonData.getInt("plugged");

            // A saved session that began and ended at 100% with identical start and end times is
            // neither resumed nor archived; the method then returns true.
            if (!((jsonData.getInt("slevel") == 100) && (jsonData.getInt("elevel") == 100) && jsonData.getString("stime").equals(jsonData.getString("etime")))) {
                // Resumes when the plug type is unchanged and either at most 120 seconds passed,
                // or the level changed by less than 5 within 1200 seconds; e.g. 600 seconds and 60
                // to 62 on the same charger resume the session.
                if (((secondsShutoff < 121) && (lastPluggedState == pluggedType)) || ((levelDelta < 5) && (secondsShutoff < 1201) && (lastPluggedState == pluggedType))) {
                    startLevel = jsonData.getInt("slevel");
                    endLevel = jsonData.getInt("elevel");
                    dateText = jsonData.getString("date");
                    lastPlugged = jsonData.getInt("plugged");
                    elapsedText = jsonData.getString("rtime");
                    startTimeText = jsonData.getString("stime");
                    lastTimeText = jsonData.getString("etime");
                    // Restoring itime lets the next update count elapsed time from the original
                    // start; lastTimeMillis is not restored and is recomputed on the next update.
                    startTimeMillis = jsonData.getLong("itime");

                    // false tells the caller the session was resumed and no new one is needed.
                    return false;
                } else {
                    if (jsonData.getString("stime") != null && jsonData.getString("etime") != null) {
                        // A session too old to resume is archived as it was saved and then removed
                        // from preferences.
                        db.insertHistory(jsonData.getInt("slevel"), jsonData.getInt("elevel"), jsonData.getInt("plugged"), jsonData.getString("date"),
                                jsonData.getString("rtime"), jsonData.getString("stime"), jsonData.getString("etime"));
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.clear();
                    editor.apply();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // true makes the caller start a new session.
        return true;
    }

    /**
     * Archives the current session to the database once a session has begun, since both time
     * strings are null before that, then clears the saved JSON so restoreHistory can't resume it.
     */
    public final void saveHistory() {
        HistoryDbHelper db = new HistoryDbHelper(this);
        if (startTimeText != null && lastTimeText != null) {
            db.insertHistory(startLevel, endLevel, lastPlugged, dateText, elapsedText, startTimeText, lastTimeText);
        }

        SharedPreferences preference = getSharedPreferences("history", MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static guard lets the next onStartCommand create a fresh worker thread.
        loopStarted = false;
        workerThread.interrupt();
        // The running session is archived and its saved JSON cleared, so a later restart starts a
        // new session instead of resuming it.
        saveHistory();
    }

}
