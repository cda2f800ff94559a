/*
 * Handles the room-entry tap in a RoomsActivity dialog: if the selected room's buy-in is more than
 * the player's coins, it shows a toast; otherwise it starts the activity's EnterRoom task.
 */
package ru.melsaro.ui;

import android.os.AsyncTask;
import android.view.View;

import ru.bp.vp.R;
import ru.bp.vp.utils.Utils;

public final class EnterRoomClickListener implements View.OnClickListener {
    public final RoomsActivity activity;

    public EnterRoomClickListener(RoomsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A buy-in equal to the coin balance is allowed; for example, buyIn 500 with 500 coins
        // enters the room.
        if (activity.roomSelected.buyIn > activity.profile.coins) {
            Utils.toastShowAlert(activity.getApplicationContext(), activity.getString(R.string.not_enough_coins));
        } else {
            activity.new EnterRoom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // The dialog closes in both branches, so a refused entry also returns to the room list.
        activity.dialog.dismiss();
    }
}
