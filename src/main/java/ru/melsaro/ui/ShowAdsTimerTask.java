/*
 * Timer job that, when it fires, moves to the splash activity's UI thread and runs ShowAdsTask
 * there, which calls showAds.
 */
package ru.melsaro.ui;

import java.util.TimerTask;

public final class ShowAdsTimerTask extends TimerTask {
    public final SplashActivity.Open open;

    public ShowAdsTimerTask(SplashActivity.Open open) {
        this.open = open;
    }

    @Override
    public void run() {
        open.activity.runOnUiThread(new ShowAdsTask(this));
    }
}
