package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.faq.model.FaqItem;

import com.dalravo.batterymonitorpro.R;

import java.util.List;

/**
 * RecyclerViewAdapter Class to values of FAQ page
 * i.e. Icon, Title, Body of FAQ
 */

public class FaqAdapter extends RecyclerView.Adapter{

    public List<FaqItem> items;
    public Context context;

    public class FaqViewHolder extends RecyclerView.ViewHolder{

        //Component
        public TextView title, body;
        public ImageView image;

        public FaqViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.textView_title);
            body = view.findViewById(R.id.textView_body);
            image = view.findViewById(R.id.image_name);

        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public FaqAdapter(List<FaqItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq, parent, false);
        return new FaqViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Setting title, body and image src
        FaqViewHolder viewHolder = (FaqViewHolder) holder;
        // Views are recycled, so the image visibility is set on both branches to keep a previous
        // item's image from staying visible.
        FaqItem item = items.get(position);

        viewHolder.title.setText(item.title);
        viewHolder.body.setText(item.body);

        // getImageUrl() must not return null, since equals is called on it; an empty string means
        // the item has no image.
        if (!item.getImageUrl().equals("")){

            viewHolder.image.setVisibility(View.VISIBLE);

            //Taking source of image from drawable
            int resourceId = context.getResources().getIdentifier(item.getImageUrl(), "drawable", context.getPackageName());
            Drawable image = context.getResources().getDrawable(resourceId,null);
            viewHolder.image.setImageDrawable(image);

        }
        else {
            viewHolder.image.setVisibility(View.GONE);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

}
