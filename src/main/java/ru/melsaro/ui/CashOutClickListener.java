/*
 * Starts a background cash-out on the main activity from a dialog button, then closes the dialog
 * either way.
 */
package ru.melsaro.ui;

import android.os.AsyncTask;
import android.view.View;

public final class CashOutClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public CashOutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cash-out runs only when the machine reports checked and credit is above zero; with 0
        // credit the dialog just closes.
        if (activity.gameView.pokerMachine.isChecked() & activity.gameView.pokerMachine.getCredit() > 0) {
            activity.new CashOut().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        activity.dialog.dismiss();
    }
}
