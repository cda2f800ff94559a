/*
 * Turns a tap in the card-dealer list into a ChangeCardDealer task, run on the thread pool, then
 * closes the list dialog.
 */
package ru.melsaro.ui;

import android.os.AsyncTask;
import android.view.View;

import ru.bp.vp.listeners.OnItemClickListener;

public final class CardDealerItemListener implements OnItemClickListener {
    public final MainActivity activity;

    public CardDealerItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final View view, final int position) {
        // Position 0 passes -1 without reading cards, so the first row never indexes the list;
        // other rows pass their entry's i.
        if (position == 0) activity.new ChangeCardDealer(-1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            activity.new ChangeCardDealer(activity.cards.get(position).i).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        activity.dialog.dismiss();
    }
}
