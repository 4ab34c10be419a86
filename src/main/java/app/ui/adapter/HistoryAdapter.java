/*
 * Binds battery history records to expandable list rows and animates their detail panels open and
 * shut. onBindViewHolder turns each record into a signed level change, a plug-type label and a
 * battery icon chosen by the end level. It then wires two click listeners that both go through
 * toggleExpand. Each record's expanded flag is the shared state: clicks flip and store it, and
 * every rebind reads it back so recycled rows show the right panel visibility and arrow without
 * animating.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.BatteryRecord;
import app.monitor.CollapseAnimation;
import app.monitor.ExpandAnimation;

import com.dalravo.batterymonitorpro.R;

import java.util.List;

/**
 * RecyclerViewAdapter Class to load all the data of history
 * Display on History page
 */

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list as given, and the click listeners look items up in
     * it by bound position, so its order must match what the list shows.
     */
    public List<BatteryRecord> items;
    public Context context;

    public class  HistoryViewHolder extends RecyclerView.ViewHolder{

        //History item
        public ImageView icon;
        /**
         * The collapsed row shows the icon, the signed change, the plug label and a charged or
         * used label; startTime is filled with the required time, not a clock time.
         */
        public TextView levelChanged, startTime, charge_text, pluggedType;

        //History expand item
        public View itemLayout;
        /**
         * These views sit in the expandable panel and show the date, the start-to-end time span,
         * the level range and the required time.
         */
        public TextView date, timeSpan, levelRange, requiredTime;

        //Expand Button
        public ImageButton expandButton;
        /**
         * The panel whose height toggleExpand animates; rows inflated from other layouts without
         * it would fail on bind.
         */
        public View expandLayout;

        public HistoryViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.image);
            levelChanged = view.findViewById(R.id.text_level_changed);
            startTime = view.findViewById(R.id.text_start_time);
            charge_text = view.findViewById(R.id.text_start_level);
            pluggedType = view.findViewById(R.id.text_plugged);

            requiredTime = view.findViewById(R.id.text_required_time);
            date = view.findViewById(R.id.text_date);
            timeSpan = view.findViewById(R.id.text_end_time);
            levelRange = view.findViewById(R.id.text_end_level);

            expandButton = view.findViewById(R.id.bt_expand);
            expandLayout = view.findViewById(R.id.lyt_expand);

            itemLayout = view.findViewById(R.id.lyt_parent);


        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public HistoryAdapter(Context context, List<BatteryRecord> items) {
        this.items = items;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new HistoryViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Only HistoryViewHolder rows are bound; a holder of any other type is left untouched.
        if (holder instanceof HistoryViewHolder){

            final BatteryRecord record = items.get(position);
            final HistoryViewHolder viewHolder = (HistoryViewHolder) holder;

            /*
            * Setting data which will shown on collapsed view
            * i.e. text_level_changed, required time, charge type(Charge/Used)..
            * */
            String chargedLevel;

            // Get the difference of levels
            int diff = record.endLevel - record.startLevel;

            // A gain keeps an explicit plus sign, for example start 30 and end 75 gives "+45%" in
            // the charging colour.
            if (diff > 0 ){

                chargedLevel = "+"+ diff+"%";
                viewHolder.levelChanged.setText(chargedLevel);
                viewHolder.levelChanged.setTextColor(context.getResources().getColor(R.color.chargingColor));

            }
            else if ( diff <0 ){

                // The minus sign comes from the number itself, for example start 80 and end 65
                // gives "-15%" in red.
                chargedLevel = diff+"%";
                viewHolder.levelChanged.setText(chargedLevel);
                viewHolder.levelChanged.setTextColor(context.getResources().getColor(R.color.red_primary_dark));

            }
            else {
                // No change is shown as "0%" in the charging colour, not in red.
                chargedLevel = "0%";
                viewHolder.levelChanged.setText(chargedLevel);
                viewHolder.levelChanged.setTextColor(context.getResources().getColor(R.color.chargingColor));
            }

            viewHolder.requiredTime.setText(record.requiredTime);

            //Setting date, timeSpan, levelRange on expanded view
            viewHolder.date.setText(record.date);
            viewHolder.timeSpan.setText(record.startTime+"  to  "+record.endTime);
            viewHolder.levelRange.setText(record.startLevel+"%  to  "+record.endLevel+"%");

            // AC, USB and wireless share a blue icon background and a "Charged" label; only the
            // plug text differs.
            switch (record.plugged) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    viewHolder.icon.setBackground(context.getDrawable(R.drawable.ic_background_circular_blue));
                    viewHolder.startTime.setText(record.requiredTime);
                    viewHolder.pluggedType.setText("Plugged:  AC Charger");
                    viewHolder.charge_text.setText("Charged:  " + chargedLevel);
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    viewHolder.icon.setBackground(context.getDrawable(R.drawable.ic_background_circular_blue));
                    viewHolder.startTime.setText(record.requiredTime);
                    viewHolder.pluggedType.setText("Plugged:  USB Charger");
                    viewHolder.charge_text.setText("Charged:  " + chargedLevel);
                    break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    viewHolder.icon.setBackground(context.getDrawable(R.drawable.ic_background_circular_blue));
                    viewHolder.startTime.setText(record.requiredTime);
                    viewHolder.pluggedType.setText("Plugged:  Wireless Charger");
                    viewHolder.charge_text.setText("Charged:  " + chargedLevel);
                    break;
                // Any other plug value, including 0 for unplugged, is treated as running on
                // battery, with a red background and a "Used" label.
                default:
                    viewHolder.icon.setBackground(context.getDrawable(R.drawable.ic_background_circular_red));
                    viewHolder.startTime.setText(record.requiredTime);
                    viewHolder.pluggedType.setText("Plugged:  On Battery");
                    viewHolder.charge_text.setText("Used:  " + chargedLevel);
                    break;
            }

            //Setting icon according to iconImage changes with levels
            if (record.plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                record.plugged == BatteryManager.BATTERY_PLUGGED_USB ||
                record.plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS){

                // Set charging icon
                if (record.endLevel < 21){
                    // The thresholds are upper bounds checked in order, so end level 60 skips the
                    // first three and picks the 60 icon; 96 and above picks full.
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_charging_20));
                }
                else if (record.endLevel < 35){
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_charging_30));
                }
                else if (record.endLevel < 55){
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_charging_50));
                }
                else if (record.endLevel < 65){
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_charging_60));
                }
                else if (record.endLevel < 85){
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_charging_80));
                }
                else if (record.endLevel < 96){
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_charging_90));
                }
                else {
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_charging_full));
                }
            }
            else {

                // Set not charging icon
                if (record.endLevel < 21){
                    // The same thresholds as the charging branch, applied to the unplugged icons
                    // so both sets switch at the same levels.
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_20));
                }
                else if (record.endLevel < 35){
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_30));
                }
                else if (record.endLevel < 55){
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_50));
                }
                else if (record.endLevel < 65){
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_60));
                }
                else if (record.endLevel < 85){
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_80));
                }
                else if (record.endLevel < 96){
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_90));
                }
                else {
                    viewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_battery_full));
                }

            }

            //Expand button listener
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the inverse of the flag captured at bind time; it is stored
                    // on the item so a later rebind keeps the panel open or shut.
                    BatteryRecord current = items.get(position);
                    boolean expand = !record.expanded;
                    toggleExpand(expand, v, viewHolder.expandLayout);
                    current.expanded = expand;
                }
            };

            //Item layout listener
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BatteryRecord current = items.get(position);
                    // The arrow button is found inside the clicked row so tapping anywhere in the
                    // row rotates the same arrow as tapping the button.
                    View expandButton = v.findViewById(R.id.bt_expand);

                    //Toggle Expand on item click
                    current.expanded = toggleExpand(!record.expanded, expandButton, viewHolder.expandLayout);
                }
            });

            // Listener on expand button view
            viewHolder.expandButton.setOnClickListener(listener);

            // Check for expand
            if (record.expanded){

                //Shows expand view
                viewHolder.expandLayout.setVisibility(View.VISIBLE);

            }
            else {

                //Hides expand view
                viewHolder.expandLayout.setVisibility(View.GONE);

            }

            //Apply icon change of Expand button
            ExpandArrow.rotate(record.expanded,viewHolder.expandButton,false);

        }

    }

    /**
     * Rotates the arrow with animation, then grows or shrinks expandLayout and returns expand so
     * callers can store it as the item's new state. Expanding measures the panel's natural height
     * first; collapsing uses the height from its last measure.
     */
    public final boolean toggleExpand(boolean expand, View buttonLayout, View expandLayout) {

        // Icon change of Expand button
        ExpandArrow.rotate(expand, buttonLayout, true);

        // Shows expand view
        if (expand) {
            View parent = (View) expandLayout.getParent();
            // The width is fixed to the parent's content width and the height left unspecified, so
            // the panel reports its full wrapped height even while it is GONE.
            expandLayout.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int height = expandLayout.getMeasuredHeight();

            // Starting at zero height before turning visible lets the animation grow the panel
            // from nothing instead of popping it in at full size.
            expandLayout.getLayoutParams().height = 0;
            expandLayout.setVisibility(View.VISIBLE);
            Animation animation = new ExpandAnimation(expandLayout, height);
            // The duration in milliseconds equals the height in dp, so taller panels animate
            // longer; for example 300 px at density 2 gives 150 ms.
            animation.setDuration((int)(height / expandLayout.getContext().getResources().getDisplayMetrics().density));
            expandLayout.startAnimation(animation);

        } else {

            // Hides expand view
            final int initialHeight = expandLayout.getMeasuredHeight();
            Animation animation = new CollapseAnimation(expandLayout, initialHeight);
            // Same pacing as expanding, based on the panel's current measured height.
            animation.setDuration((int)(initialHeight / expandLayout.getContext().getResources().getDisplayMetrics().density));
            expandLayout.startAnimation(animation);

        }

        return expand;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so adding or removing records changes it
        // on the next layout pass.
        return items.size();
    }
}
