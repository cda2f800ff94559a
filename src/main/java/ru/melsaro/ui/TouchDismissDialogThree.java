/*
 * Dialog that closes on any touch reaching onTouchEvent and returns true so the event counts as
 * handled.
 */
package ru.melsaro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

public final class TouchDismissDialogThree extends Dialog {
    public final int mode;

    public TouchDismissDialogThree(Context context, int themeResId, int mode) {
        super(context, themeResId);
        this.mode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (mode) {
            // Modes 0, 1 and every other value all take the same dismiss-and-consume path; mode
            // does not change the behavior.
            case 0:
                dismiss();
                return true;
            case 1:
                dismiss();
                return true;
            default:
                dismiss();
                return true;
        }
    }
}
