/*
 * Rooms dialog button: kind 0 leaves the current room through exitRoom and then closes the dialog,
 * kind 1 only closes it, and other kinds do nothing.
 */
package ru.melsaro.ui;

import android.view.View;

public final class RoomsOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final RoomsActivity activity;

    public RoomsOptionClickListener(RoomsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.exitRoom();
                activity.dialog.dismiss();
                break;
            case 1:
                activity.dialog.dismiss();
                break;
        }
    }
}
