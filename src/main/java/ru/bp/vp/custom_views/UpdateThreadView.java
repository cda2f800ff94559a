/*
 * Background loop that calls PowerScaleView.update() again and again with no pause while running
 * is true; exceptions are swallowed and the loop goes on.
 */
package ru.bp.vp.custom_views;

import android.util.Log;

public class UpdateThreadView extends Thread {

    /**
     * Starts false, so setRunning(true) must come before start() or run() exits at once.
     */
    private volatile boolean running;

    private PowerScaleView powerScaleView;

    public UpdateThreadView(PowerScaleView powerScaleView) {
        this.powerScaleView = powerScaleView;
    }

    @Override
    public void run() {
        while (running) {
            try {
                Log.d("run", "run");
                powerScaleView.update();
            } catch (Exception e) {
            }
        }
    }

    // задаём состояние потока
    public void setRunning(boolean running) {
        this.running = running;
    }
}
