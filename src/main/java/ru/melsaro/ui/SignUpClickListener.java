/*
 * Checks the login and email typed in the sign-up dialog. When both are present and the email
 * passes Utils.isEmailValid, it closes the dialog and starts a background SignUp task with the two
 * values.
 */
package ru.melsaro.ui;

import android.os.AsyncTask;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import ru.bp.vp.R;
import ru.bp.vp.utils.Utils;

public final class SignUpClickListener implements View.OnClickListener {

    public final ProfileActivity activity;
    public final TextInputEditText loginField;
    public final TextInputEditText emailField;

    public SignUpClickListener(ProfileActivity activity, TextInputEditText loginField, TextInputEditText emailField) {
        this.activity = activity;
        this.loginField = loginField;
        this.emailField = emailField;
    }

    @Override
    public void onClick(View v) {
        // Empty fields are checked before the email format, so a blank email shows the fill-in
        // toast, not the bad-address one; in either case the dialog stays open.
        if ("".equals(loginField.getText().toString()) || "".equals(emailField.getText().toString()))
            Utils.toastShowAlert(activity.getApplicationContext(), activity.getString(R.string.fill_in_input_fields));
        else if (!Utils.isEmailValid(emailField.getText().toString()))
            Utils.toastShowAlert(activity.getApplicationContext(), activity.getString(R.string.incorrect_email_address));
        else {
            activity.dialog.dismiss();
            activity.new SignUp(loginField.getText().toString(), emailField.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
