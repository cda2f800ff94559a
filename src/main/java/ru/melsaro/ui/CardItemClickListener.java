/*
 * Turns a tap in the card list into a ChangeCard task on the main activity, run on the thread
 * pool, then closes the dialog.
 */
package ru.melsaro.ui;

import android.os.AsyncTask;
import android.view.View;

import ru.bp.vp.listeners.OnItemClickListener;

public final class CardItemClickListener implements OnItemClickListener {
    public final MainActivity activity;

    public CardItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final View view, final int position) {
        // Row 0 sends -1 and skips the list lookup; any other row sends the i of its cards entry.
        if (position == 0) activity.new ChangeCard(-1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            activity.new ChangeCard(activity.cards.get(position).i).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        activity.dialog.dismiss();
    }
}
