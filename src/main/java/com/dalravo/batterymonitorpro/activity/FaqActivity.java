/*
 * Builds one FaqItem from each index of three parallel string arrays and shows the items in a
 * vertical RecyclerView through FaqAdapter.
 */
package com.dalravo.batterymonitorpro.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.faq.model.FaqItem;
import app.ui.adapter.FaqAdapter;

import com.dalravo.batterymonitorpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the questions and answers kept in the faq_* string arrays.
 */
public class FaqActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        String[] titles = getResources().getStringArray(R.array.faq_titles);
        String[] bodies = getResources().getStringArray(R.array.faq_bodies);
        String[] images = getResources().getStringArray(R.array.faq_images);
        List<FaqItem> items = new ArrayList<>();
        // The loop is bounded by titles alone, so bodies and images need at least as many entries,
        // or an ArrayIndexOutOfBoundsException is thrown. An images entry of "" marks an item that
        // has no picture.
        for (int i = 0; i < titles.length; i++)
            items.add(new FaqItem(titles[i], bodies[i], images[i]));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FaqAdapter(items, this));
    }
}
