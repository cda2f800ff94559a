/*
 * Hosts the ScreenGame game view and shows an interstitial ad on back press once accumulated play
 * time passes a threshold. Play time is summed in milliseconds across sessions in the MY_PREFS
 * preferences: onResume starts a timer and loads the total, and onPause adds the elapsed session
 * and saves it. When the total exceeds the threshold, the ad is loaded in advance on resume. A
 * back press either shows the loaded ad and resets the timer, or opens an exit confirmation.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ru.bp.vp.R;
import ru.bp.vp.game.levels.ScreenGame;

public class LevelsActivity extends Activity {

    InterstitialAd mInterstitialAd;
    /**
     * timeForAds is the threshold in milliseconds, and timeOfPlay is the persisted running total
     * of play time.
     */
    long timeForAds;
    long timeOfPlay;
    Dialog dialog;

    View view;

    /**
     * Start time of the current session, used by saveTimes to add the elapsed play time.
     */
    long timeStartPlay;
    ScreenGame screenGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        screenGame = (ScreenGame) findViewById(R.id.view);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_levels));
    }

    @Override
    public void onResume() {
        super.onResume();
        screenGame.updateCreditValue();
        timeStartPlay = System.currentTimeMillis();
        loadTimes();

        // Example: a stored total of 130000 ms exceeds the 120000 ms threshold, so the ad starts
        // loading now and is ready by the next back press.
        if (timeOfPlay > timeForAds) {
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {

        // A request is made only when no ad is loaded and none is in flight, which avoids
        // duplicate loads.
        if (!mInterstitialAd.isLoaded() & !mInterstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    void loadTimes() {
        SharedPreferences sPref;
        sPref = getSharedPreferences("MY_PREFS", MODE_PRIVATE);
        timeForAds = 120000;
        timeOfPlay = sPref.getLong("timeOfPlay", 0);
    }

    void saveTimes() {
        // Example: a stored total of 90000 ms plus a 40000 ms session saves 130000 ms.
        timeOfPlay = timeOfPlay + System.currentTimeMillis() - timeStartPlay;
        SharedPreferences prefs = getSharedPreferences("MY_PREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("timeOfPlay", (timeOfPlay));
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        boolean ad = mInterstitialAd.isLoaded();
        // The ad is shown only when the threshold has passed and an ad is already loaded;
        // otherwise the exit dialog appears.
        if (timeOfPlay > timeForAds & ad) {
            mInterstitialAd.show();
            // The counters restart so the next ad needs another full threshold of play; the zeroed
            // total is saved on the next pause.
            timeOfPlay = 0;
            timeStartPlay = System.currentTimeMillis();
        } else {
            onCreateDialog(1).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Game sound is stopped first, and then the session time is added to the saved total.
        screenGame.game.sounds.stop_play();
        saveTimes();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog adb = new Dialog(this, R.style.ThemeWithCorners);
        adb.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (id == 1) {
            view = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.dialog_exit, null);

            Button buttonOk = (Button) view.findViewById(R.id.buttonConfirm);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Exiting is handled by the game view itself once the user confirms.
                    screenGame.exitSlotmachine();
                }
            });
        }

        adb.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adb.setContentView(view);
        adb.setCanceledOnTouchOutside(false);
        dialog = adb;
        return dialog;
    }
}
