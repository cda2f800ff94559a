/*
 * UI-thread step that calls showAds on the splash activity, reached through the timer task's Open
 * object.
 */
package ru.melsaro.ui;

public final class ShowAdsTask implements Runnable {
    public final ShowAdsTimerTask task;

    public ShowAdsTask(ShowAdsTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.open.activity.showAds();
    }
}
