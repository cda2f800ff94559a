/*
 * Links a seek bar to the machine's sound volume. Each progress change, whether from the user or
 * from code, is written straight to sounds.volume, and releasing the thumb plays the bet sound.
 */
package ru.melsaro.ui;

import android.widget.SeekBar;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public VolumeSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.gameView.pokerMachine.sounds.volume = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.gameView.pokerMachine.sounds.play_Bet();
    }
}
