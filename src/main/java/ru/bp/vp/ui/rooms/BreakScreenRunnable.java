/*
 * On the UI thread, reads the impact force from the holder's field cast to PowerScaleView. It then
 * starts the BreakScreen task of the field cast to RoomFragment with that force on the shared
 * thread pool.
 */
package ru.bp.vp.ui.rooms;

import android.os.AsyncTask;

import androidx.browser.browseractions.g_2;

import ru.bp.vp.custom_views.PowerScaleView;

public final class BreakScreenRunnable implements Runnable {
    public final DialogDismissTask dismissTask;

    public BreakScreenRunnable(final DialogDismissTask DialogDismissTask) {
        this.dismissTask = DialogDismissTask;
    }

    @Override
    public final void run() {
        final g_2 dialogHolder = this.dismissTask.dialogHolder;
        ((RoomFragment) dialogHolder.d).new BreakScreen(((PowerScaleView) dialogHolder.c).getImpactForce()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
}
