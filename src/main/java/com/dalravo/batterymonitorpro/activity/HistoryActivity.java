/*
 * Reads every row of the history table through HistoryDbHelper into one list that is handed to
 * HistoryAdapter, and redraws it whenever loadHistory runs. The swipe layout gets a refresh
 * listener that is built with this activity. The list object is created once and refilled in
 * place, so the adapter keeps working on the same instance.
 */
package com.dalravo.batterymonitorpro.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.BatteryRecord;
import app.data.HistoryDbHelper;
import app.ui.adapter.HistoryAdapter;
import app.ui.listener.HistoryRefreshListener;

import com.dalravo.batterymonitorpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the archived charging and discharging sessions, newest first.
 */
public class HistoryActivity extends AppCompatActivity {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public List<BatteryRecord> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the first load, so the list is still empty here and the
        // notifyDataSetChanged call at the end of loadHistory draws the rows.
        recyclerView.setAdapter(new HistoryAdapter(this, items));

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new HistoryRefreshListener(this));

        loadHistory();
    }

    /**
     * Reads the history table into items, newest first, and redraws the list.
     */
    public void loadHistory() {
        // The list is cleared first, so a reload replaces the rows instead of appending
        // duplicates.
        items.clear();
        SQLiteDatabase db = new HistoryDbHelper(this).getReadableDatabase();
        // The null column and selection arguments read every column of every row; id DESC puts the
        // most recently inserted session first.
        Cursor cursor = db.query("history", null, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            // Columns are looked up by name, and getColumnIndexOrThrow throws
            // IllegalArgumentException if the table lacks any of them.
            items.add(new BatteryRecord(
                    cursor.getInt(cursor.getColumnIndexOrThrow("slevel")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("elevel")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("plugged")),
                    cursor.getString(cursor.getColumnIndexOrThrow("date")),
                    cursor.getString(cursor.getColumnIndexOrThrow("rtime")),
                    cursor.getString(cursor.getColumnIndexOrThrow("stime")),
                    cursor.getString(cursor.getColumnIndexOrThrow("etime"))));
        }
        // The cursor and database can be closed here because the records already hold plain ints
        // and Strings taken from the cursor.
        cursor.close();
        db.close();
        // This relies on recyclerView having been set in onCreate, so loadHistory must not be
        // called before onCreate has run.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
