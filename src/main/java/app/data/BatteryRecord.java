/*
 * A plain record of one archived charging or discharging session, which
 * HistoryActivity.loadHistory fills from the history table's columns in constructor order.
 */
package app.data;

/**
 * One row of the history table.
 */
public class BatteryRecord {

    public int startLevel;
    public int endLevel;
    public int plugged;
    public String date;
    public String requiredTime;
    public String startTime;
    public String endTime;
    /**
     * Per-row display state that is not stored in the table; it starts false, so every row starts
     * collapsed.
     */
    public boolean expanded = false;

    public BatteryRecord(int startLevel, int endLevel, int plugged, String date, String requiredTime,
                         String startTime, String endTime) {
        this.startLevel = startLevel;
        this.endLevel = endLevel;
        this.plugged = plugged;
        this.date = date;
        this.requiredTime = requiredTime;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
