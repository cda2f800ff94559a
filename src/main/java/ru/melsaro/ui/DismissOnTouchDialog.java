/*
 * Dialog that closes on any touch event it receives, whatever mode it was built with.
 */
package ru.melsaro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

public final class DismissOnTouchDialog extends Dialog {

    public final int mode;

    public DismissOnTouchDialog(Context context, int cTheme, int cMode) {
        super(context, cTheme);
        this.mode = cMode;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (mode) {
            default:
                // Returning true marks the touch as consumed after the dismiss.
                this.dismiss();
                return true;
        }
    }

}
