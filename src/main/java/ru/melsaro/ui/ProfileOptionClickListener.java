/*
 * Handles four profile dialog options by kind. Kind 0 closes the dialog and opens the app's
 * settings page 200 ms later, and kind 1 only closes it. Kinds 2 and 3 open the camera or the
 * gallery when checkPermissions(0) passes.
 */
package ru.melsaro.ui;

import android.view.View;

import java.util.Timer;

public final class ProfileOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final ProfileActivity activity;
    private static final Timer DELAY_TIMER = new Timer(true);

    public ProfileOptionClickListener(ProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                DELAY_TIMER.schedule(new DelayedActionTask(this, 1), 200);
                activity.dialog.dismiss();
                break;
            case 1:
                activity.dialog.dismiss();
                break;
            case 2:
                // The dialog closes whether or not the permission check passes.
                if (activity.checkPermissions(0))
                    activity.displayCamera(0);
                activity.dialog.dismiss();
                break;
            case 3:
                if (activity.checkPermissions(0))
                    activity.displayGallery(1);
                activity.dialog.dismiss();
                break;
        }
    }
}
