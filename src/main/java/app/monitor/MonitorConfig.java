package app.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Live data shared by BatteryService and the main screen. Each new instance publishes one update
 * into the static fields, which the screen reads on its next tick.
 */
public class MonitorConfig {

    public static boolean initialized = false;

    // The service's rolling window of current samples, with its min and max.
    public static List<Integer> currentHistory;
    public static boolean historyInitialized = false;
    public static int minCurrent;
    public static int maxCurrent;

    // The published update, which the screen reads.
    private static boolean chargingState;
    public static String full;
    public static int plugged;
    public static int level;
    public static int temperature;
    public static int current;
    public static int cpuTemperature;
    public static String memory;
    public static String levelSummary;
    public static int publishedMaxCurrent;
    public static int publishedMinCurrent;
    public static List<Integer> samples;

    /**
     * The first instance, and the first one after a reset, clears samples before publishing. Min
     * and max are copied as the service last computed them.
     */
    public MonitorConfig(boolean charging, boolean full, int plugged, int level, int temperature, int current,
                         int cpuTemperature, String memory, String levelSummary) {
        if (!initialized)
            resetSamples();

        chargingState = charging;
        // Kept as the text "true" or "false".
        MonitorConfig.full = String.valueOf(full);
        MonitorConfig.plugged = plugged;
        MonitorConfig.level = level;
        MonitorConfig.temperature = temperature;
        MonitorConfig.current = current;
        MonitorConfig.cpuTemperature = cpuTemperature;
        MonitorConfig.memory = memory;
        MonitorConfig.levelSummary = levelSummary;
        publishedMaxCurrent = maxCurrent;
        publishedMinCurrent = minCurrent;
        // Until the service rebuilds its window, samples keep the previous copy, or 3600 zeros
        // after a reset. The copy keeps later changes to the window out of the screen's list.
        if (historyInitialized)
            samples = new ArrayList<>(currentHistory);
    }

    public static boolean isCharging() {
        return chargingState;
    }

    /**
     * Clears the published samples to 3600 zeros and makes the service rebuild its window and
     * min/max on its next update.
     */
    public static void resetSamples() {
        samples = new ArrayList<>(Collections.nCopies(3600, 0));
        historyInitialized = false;
        // Set last, so the constructor calls this only once until initialized is cleared again.
        initialized = true;
    }
}
