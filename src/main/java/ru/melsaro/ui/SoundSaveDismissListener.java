/*
 * Writes the sound settings through sounds.save() each time the attached dialog is dismissed,
 * whatever closed it.
 */
package ru.melsaro.ui;

import android.content.DialogInterface;

public final class SoundSaveDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public SoundSaveDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.gameView.pokerMachine.sounds.save();
    }
}
