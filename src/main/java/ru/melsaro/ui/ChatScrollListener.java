/*
 * Watches scrolling of the activity's chat list and asks the activity to load more chat once the
 * last row is on screen.
 */
package ru.melsaro.ui;

import android.util.Log;
import android.widget.AbsListView;

public final class ChatScrollListener implements AbsListView.OnScrollListener {

    public final ActionsActivity activity;

    public ChatScrollListener(ActionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        Log.d("---", "---");
        Log.d("firstVisibleItem", "" + firstVisibleItem);
        Log.d("visibleItemCount", "" + visibleItemCount);
        Log.d("totalItemCount", "" + totalItemCount);

        // True when the bottom row is visible and the list is not empty, e.g. first 10 + visible 5
        // equals total 15.
        boolean loadMore = totalItemCount == (firstVisibleItem + visibleItemCount) & totalItemCount > 0;

        // A load only starts while the list view's item count equals the size of activity.actions.
        if (loadMore & (totalItemCount == activity.actions.size())) {
            activity.loadChat();
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("scrollState", "" + scrollState);
    }
}
