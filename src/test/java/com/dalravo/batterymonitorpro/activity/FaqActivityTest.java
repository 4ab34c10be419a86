/*
 * Robolectric check that FaqActivity shows one row for each FAQ entry with the matching title and
 * body, and that a row's image is hidden exactly when its images entry is empty. It reads the same
 * three string arrays as the activity and compares them with the rows, position by position.
 */
package com.dalravo.batterymonitorpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravo.batterymonitorpro.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    @Test
    public void listsEveryEntryWithImageOnlyWhereNamed() {
        FaqActivity activity = Robolectric.buildActivity(FaqActivity.class).setup().get();
        Resources res = activity.getResources();
        String[] titles = res.getStringArray(R.array.faq_titles);
        String[] bodies = res.getStringArray(R.array.faq_bodies);
        String[] images = res.getStringArray(R.array.faq_images);
        assertEquals(titles.length, bodies.length);
        assertEquals(titles.length, images.length);
        // Requires at least one entry without an image, so the GONE case is actually exercised.
        assertTrue(Arrays.asList(images).contains(""));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(titles.length, list.getAdapter().getItemCount());
        // Walks from the last position back to the first, scrolling to each one before reading it;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the scroll is needed.
        for (int i = titles.length - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            // Idling the main looper lets the scroll and the layout pass finish before the holder
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.textView_title)).getText().toString());
            assertEquals(bodies[i], ((TextView) row.findViewById(R.id.textView_body)).getText().toString());
            ImageView image = row.findViewById(R.id.image_name);
            // The images entry serves as the assertion message to name a failing row; an empty
            // entry must give GONE and any other must give VISIBLE.
            assertEquals(images[i], images[i].isEmpty() ? View.GONE : View.VISIBLE, image.getVisibility());
            // A named image must resolve to an actual drawable.
            if (!images[i].isEmpty())
                assertNotNull(image.getDrawable());
        }
    }
}
