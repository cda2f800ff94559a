package ru.bp.vp.custom_views;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Redraws a PowerScale in a loop until setRunning(false); each pass advances dx and draws one
 * frame.
 */
public class UpdateThread extends Thread {

    private volatile boolean running;
    private SurfaceHolder surfaceHolder;
    private PowerScale powerScale;

    public UpdateThread(PowerScale powerScale, SurfaceHolder surfaceHolder) {

        this.powerScale = powerScale;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void run() {
        while (running) {
            Canvas canvas = null;
            // If lockCanvas returns null, synchronized throws, the error is swallowed and the loop
            // tries again.
            try {
                canvas = surfaceHolder.lockCanvas();
                // получаем уникальную блокировку от текущего объекта,
                // предотвращаем одновременный доступ к методам update() и draw()
                synchronized (canvas) {
                    powerScale.update();   // обновляем объекты в игре
                    powerScale.draw(canvas);  // рисуем игру
                }
            } catch (Exception e) {

            } finally {
                // The canvas is unlocked even when drawing throws, so the surface does not stay
                // locked.
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    // задаём состояние потока
    public void setRunning(boolean running) {
        this.running = running;
    }
}
