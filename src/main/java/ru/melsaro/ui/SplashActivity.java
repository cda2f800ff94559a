package ru.melsaro.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;

import java.util.Timer;

import ru.bp.vp.R;

/**
 * The launcher: shows the splash, initialises the ad SDK and shows an interstitial when one is
 * ready, then opens the machine. SplashAdListener calls showAds when the ad loads or fails to load
 * and startGame when it closes or fails to show; ShowAdsTimerTask calls showAds if no answer comes
 * in time.
 */
public class SplashActivity extends AppCompatActivity {
    private static final long AD_WAIT_MILLIS = 5000;
    private static final String APPODEAL_APP_KEY = "";

    /**
     * Hands the splash to the timer task.
     */
    public static final class Open {
        public final SplashActivity activity;

        public Open(SplashActivity activity) {
            this.activity = activity;
        }
    }

    private final Timer timer = new Timer();
    private boolean isAdsRequested;
    private boolean isGameStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Appodeal.setInterstitialCallbacks(new SplashAdListener(this));
        Appodeal.initialize(this, APPODEAL_APP_KEY, Appodeal.INTERSTITIAL, new InitializationLogCallback(0));
        timer.schedule(new ShowAdsTimerTask(new Open(this)), AD_WAIT_MILLIS);
    }

    /**
     * Shows the interstitial if one is loaded, otherwise goes on to the game. Only the first call
     * acts.
     */
    public void showAds() {
        if (isAdsRequested) return;
        isAdsRequested = true;
        timer.cancel();
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(this, Appodeal.INTERSTITIAL);
        } else {
            startGame();
        }
    }

    /**
     * Opens the machine and closes the splash. Only the first call acts.
     */
    public void startGame() {
        if (isGameStarted) return;
        isGameStarted = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
