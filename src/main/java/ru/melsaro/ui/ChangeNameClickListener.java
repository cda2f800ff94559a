/*
 * Validates the name typed in a profile dialog and, when it differs from the current profile name,
 * starts a background ChangeName task and closes the dialog.
 */
package ru.melsaro.ui;

import android.os.AsyncTask;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import ru.bp.vp.R;
import ru.bp.vp.utils.Utils;

public final class ChangeNameClickListener implements View.OnClickListener {

    public final ProfileActivity activity;
    public final TextInputEditText nameField;

    public ChangeNameClickListener(ProfileActivity activity, TextInputEditText nameField) {
        this.activity = activity;
        this.nameField = nameField;
    }

    @Override
    public void onClick(View v) {
        // There are three outcomes: an empty field shows a toast and keeps the dialog open for
        // another try, a name equal to profile.name closes the dialog without a request, and
        // anything else is sent.
        if ("".equals(nameField.getText().toString()))
            Utils.toastShowAlert(activity.getApplicationContext(), activity.getString(R.string.fill_in_input_fields));
        else if (activity.profile.name.equals(nameField.getText().toString()))
            activity.dialog.dismiss();
        else {
            activity.new ChangeName(nameField.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            activity.dialog.dismiss();
        }
    }
}
