/*
 * Creates and versions the SQLite database that stores battery history, and writes one row per
 * call to insertHistory. The helper opens the database lazily: onCreate builds the history table
 * on first open, and onUpgrade replaces it when DATABASE_VERSION is raised above the stored
 * version. Each insert opens a writable handle, writes the row and closes the handle before
 * returning the new row id.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper class to manage history SQLite Database
 */

public class HistoryDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME="history_db";
    /**
     * Raising this number makes the framework call onUpgrade, which drops every stored history
     * row.
     */
    private static final int DATABASE_VERSION=1;


    public HistoryDbHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //Creates the table when the database is first created
    @Override
    public void onCreate(SQLiteDatabase db) {

        // insertHistory never sets the timestamp column, so SQLite fills it with the insert time;
        // AUTOINCREMENT keeps the ids of deleted rows from being reused.
        String create_table="CREATE TABLE history (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "slevel INTEGER," +
                "elevel INTEGER," +
                "plugged INTEGER," +
                "date TEXT," +
                "rtime TEXT," +
                "stime TEXT," +
                "etime TEXT," +
                "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP"+
                ")";

        db.execSQL(create_table);
    }

    //On version changed, delete the table and recreates it
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first lets the CREATE below succeed; existing history is discarded, not
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS history");

        String recreate_table="CREATE TABLE history (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "slevel INTEGER," +
                "elevel INTEGER," +
                "plugged INTEGER," +
                "date TEXT," +
                "rtime TEXT," +
                "stime TEXT," +
                "etime TEXT," +
                "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP"+
                ")";

        db.execSQL(recreate_table);
    }

    /**
     * Inserts a row into the history table
     * @return -1 for fail othrwise row id of inserted item
     * */

    public long insertHistory(int slevel, int elevel, int plugged, String date, String rtime, String stime, String etime){

        SQLiteDatabase database = getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put("slevel", slevel);
        values.put("elevel", elevel);
        values.put("plugged", plugged);
        values.put("date", date);
        values.put("rtime", rtime);
        values.put("stime", stime);
        values.put("etime", etime);

        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so callers must check
        // the result.
        long id = database.insert("history",null, values);

        // The handle is closed after every insert, so each call reopens the database.
        database.close();

        return id;

    }


}
