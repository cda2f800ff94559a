/*
 * Requests the next page when a list is scrolled to its bottom. Scroll type 0 asks a RoomFragment
 * for more players; any other type asks a RoomsFragment for more history. Both branches log the
 * scroll positions. They fire only when the list's item count equals the fragment's loaded players
 * list, so the request is tied to the data already held.
 */
package ru.bp.vp.ui.rooms;

import android.util.Log;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

public final class LoadMoreScrollListener implements android.widget.AbsListView.OnScrollListener {
    // 0: fragment is a RoomFragment, otherwise a RoomsFragment
    public final int scrollType;
    public final Fragment fragment;

    public LoadMoreScrollListener(final int scrollType, final Fragment fragment) {
        this.scrollType = scrollType;
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        switch (this.scrollType) {
            case 0:
                Log.d("---", "---");
                Log.d("firstVisibleItem", "" + firstVisibleItem);
                Log.d("visibleItemCount", "" + visibleItemCount);
                Log.d("totalItemCount", "" + totalItemCount);

                // The bottom is reached when first visible plus visible count equals the total,
                // e.g. 90 + 10 == 100. An empty list (total 0) never triggers.
                boolean loadMore = (totalItemCount == (firstVisibleItem + visibleItemCount)) & (totalItemCount > 0);
                // loadPlayers is requested only while the adapter count matches the fragment's
                // players list size.
                loadMore &= (totalItemCount == ((RoomFragment) this.fragment).players.size());

                if (loadMore) {
                    ((RoomFragment) this.fragment).loadPlayers();
                }
                return;
            default:
                Log.d("---", "---");
                Log.d("firstVisibleItem", "" + firstVisibleItem);
                Log.d("visibleItemCount", "" + visibleItemCount);
                Log.d("totalItemCount", "" + totalItemCount);

                // Same test for history. loadHistory itself ignores the call while a page is
                // loading or after history ended, so repeated scroll callbacks at the bottom start
                // no duplicate requests.
                boolean loadMore2 = (totalItemCount == (firstVisibleItem + visibleItemCount)) & (totalItemCount > 0);
                loadMore2 &= (totalItemCount == ((RoomsFragment) this.fragment).players.size());

                if (loadMore2) {
                    ((RoomsFragment) this.fragment).loadHistory();
                }
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        switch (this.scrollType) {
            case 0:
                Log.d("scrollState", "" + scrollState);
                return;
            default:
                Log.d("scrollState", "" + scrollState);
        }
    }
}
