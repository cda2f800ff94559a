/*
 * Dialog that dismisses itself whenever a touch event reaches onTouchEvent, consuming the event.
 */
package ru.melsaro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

public final class TouchDismissDialogTwo extends Dialog {
    public final int mode;

    public TouchDismissDialogTwo(Context context, int themeResId, int mode) {
        super(context, themeResId);
        this.mode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (mode) {
            // Mode 0 and the default branch are identical, so every mode value closes the dialog
            // on touch.
            case 0:
                dismiss();
                return true;
            default:
                dismiss();
                return true;
        }
    }
}
