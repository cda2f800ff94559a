/*
 * Checks that both password fields of a profile dialog are filled, then starts a background
 * ChangePassword task with the old and new values and closes the dialog.
 */
package ru.melsaro.ui;

import android.os.AsyncTask;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import ru.bp.vp.R;
import ru.bp.vp.utils.Utils;

public final class ChangePasswordClickListener implements View.OnClickListener {

    public final ProfileActivity activity;
    public final TextInputEditText oldPasswordField;
    public final TextInputEditText newPasswordField;

    public ChangePasswordClickListener(ProfileActivity activity, TextInputEditText oldPasswordField, TextInputEditText newPasswordField) {
        this.activity = activity;
        this.oldPasswordField = oldPasswordField;
        this.newPasswordField = newPasswordField;
    }

    @Override
    public void onClick(View v) {
        // If either field is empty, only a toast appears and the dialog stays open; the new
        // password is not compared with the old one or checked further here.
        if ("".equals(oldPasswordField.getText().toString()) || "".equals(newPasswordField.getText().toString()))
            Utils.toastShowAlert(activity.getApplicationContext(), activity.getString(R.string.fill_in_input_fields));
        else {
            activity.new ChangePassword(oldPasswordField.getText().toString(), newPasswordField.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            activity.dialog.dismiss();
        }
    }
}
