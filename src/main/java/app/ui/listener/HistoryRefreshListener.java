/*
 * Responds to a swipe-to-refresh gesture by reloading the history activity's data and then
 * clearing the refresh indicator.
 */
package app.ui.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalravo.batterymonitorpro.activity.HistoryActivity;

public class HistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final HistoryActivity activity;

    public HistoryRefreshListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadHistory();
        // The layout never clears the indicator by itself, so without this call the spinner stays
        // on screen.
        activity.swipeRefreshLayout.setRefreshing(false);
    }

}
