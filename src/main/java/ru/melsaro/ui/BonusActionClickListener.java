/*
 * Turns a tap on a bonus row of the activity's action list into a background bonus request, then
 * drops that row and refreshes the adapter.
 */
package ru.melsaro.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

public final class BonusActionClickListener implements AdapterView.OnItemClickListener {

    public final ActionsActivity activity;

    public BonusActionClickListener(ActionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (activity.actions.get(position).isBonus) {
            // idAction is read before the row is removed, because removing first would shift later
            // rows into this position.
            activity.new GetBonus(activity.actions.get(position).idAction).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            activity.actions.remove(position);
            activity.actionAdapter.notifyDataSetChanged();
        }
    }

}
