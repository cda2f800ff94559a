/*
 * Starts a background screen repair when the profile has at least as many coins as the
 * brokenScreen cost, and otherwise shows a not-enough-coins toast; the dialog closes in both
 * cases.
 */
package ru.melsaro.ui;

import android.os.AsyncTask;
import android.view.View;

import ru.bp.vp.R;
import ru.bp.vp.utils.Utils;

public final class ScreenRepairClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ScreenRepairClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Equal values pass: with 5 coins and a cost of 5 the repair is started.
        if (activity.gameView.profile.coins < activity.gameView.profile.brokenScreen) {
            Utils.toastShowAlert(activity.getApplicationContext(), activity.getString(R.string.not_enough_coins));
        }
        else activity.new ScreenRepair().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        activity.dialog.dismiss();
    }
}
