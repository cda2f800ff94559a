/*
 * Checks the email typed in a profile dialog and, if it is present and passes Utils.isEmailValid,
 * closes the dialog and starts a background ForgotPassword task with it.
 */
package ru.melsaro.ui;

import android.os.AsyncTask;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import ru.bp.vp.R;
import ru.bp.vp.utils.Utils;

public final class ForgotPasswordClickListener implements View.OnClickListener {

    public final ProfileActivity activity;
    public final TextInputEditText emailField;

    public ForgotPasswordClickListener(ProfileActivity activity, TextInputEditText emailField) {
        this.activity = activity;
        this.emailField = emailField;
    }

    @Override
    public void onClick(View v) {
        // An empty field and a malformed address each show their own toast and leave the dialog
        // open; only the valid path dismisses the dialog before starting the task.
        if ("".equals(emailField.getText().toString()))
            Utils.toastShowAlert(activity.getApplicationContext(), activity.getString(R.string.fill_in_input_fields));
        else if (!Utils.isEmailValid(emailField.getText().toString()))
            Utils.toastShowAlert(activity.getApplicationContext(), activity.getString(R.string.incorrect_email_address));
        else {
            activity.dialog.dismiss();
            activity.new ForgotPassword(emailField.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
