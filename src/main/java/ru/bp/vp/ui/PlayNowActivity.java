/*
 * Activity around the play-now ScreenGame view: it refreshes the shown credit on every resume,
 * stops the machine's sounds on every pause, and turns Back into a confirm dialog whose button
 * hands leaving over to the view's exitSlotmachine.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import ru.bp.vp.R;
import ru.bp.vp.game.playnow.ScreenGame;

/**
 * Hosts the play-now machine (singleplayer online).
 */
public class PlayNowActivity extends Activity {

    ScreenGame screenGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_now);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The layout's view with id view must be a play-now ScreenGame or this cast throws;
        // onResume, onPause and the Back dialog all use the field set here.
        screenGame = (ScreenGame) findViewById(R.id.view);
    }

    @Override
    public void onResume() {
        super.onResume();
        screenGame.updateCreditValue();
    }

    @Override
    public void onPause() {
        super.onPause();
        screenGame.game.sounds.stop_play();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; only the confirm button leads out, and a tap
        // outside the dialog leaves it open.
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setCanceledOnTouchOutside(false);
        ((Button) dialog.findViewById(R.id.buttonConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                screenGame.exitSlotmachine();
            }
        });
        dialog.show();
    }
}
