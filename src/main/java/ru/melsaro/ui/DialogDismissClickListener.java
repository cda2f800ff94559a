/*
 * Dialog button handler that, for kind 0, closes the main activity's dialog at once and finishes
 * the activity 200 ms later through DelayedActionTask.
 */
package ru.melsaro.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final int kind;
    public final AppCompatActivity activity;
    /**
     * One daemon timer is shared by all instances, so a pending delay does not keep the process
     * alive.
     */
    private static final Timer DELAY_TIMER = new Timer(true);

    public DialogDismissClickListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                DELAY_TIMER.schedule(new DelayedActionTask(this, 0), 200);
                MainActivity main = (MainActivity) activity;
                main.dialog.dismiss();
                break;
        }
    }
}
