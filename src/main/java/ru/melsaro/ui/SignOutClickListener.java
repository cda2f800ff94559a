/*
 * Confirms sign-out from a profile dialog: starts the background SignOut task and closes the
 * dialog right away, without waiting for the task.
 */
package ru.melsaro.ui;

import android.os.AsyncTask;
import android.view.View;

public final class SignOutClickListener implements View.OnClickListener {

    public final ProfileActivity activity;

    public SignOutClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.new SignOut().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        activity.dialog.dismiss();
    }
}
