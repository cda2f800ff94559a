/*
 * Timer task that, when fired, posts a BreakScreenRunnable to the UI thread and then dismisses the
 * fragment's dialog, reaching both through the holder it was built with.
 */
package ru.bp.vp.ui.rooms;

import androidx.browser.browseractions.g_2;

import java.util.TimerTask;

public final class DialogDismissTask extends TimerTask {
    public final g_2 dialogHolder;

    public DialogDismissTask(final g_2 o) {
        super();
        this.dialogHolder = o;
    }

    @Override
    public final void run() {
        final g_2 dialogHolder = this.dialogHolder;
        ((RoomFragment) dialogHolder.d).roomsActivity.runOnUiThread(new BreakScreenRunnable(this));
        ((RoomFragment) dialogHolder.d).dialog.dismiss();
    }
}
