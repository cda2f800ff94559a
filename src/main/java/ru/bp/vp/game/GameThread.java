/*
 * Runs the render loop: each pass locks the view's surface canvas, calls GameView.update and then
 * draw on it, and posts the canvas back whenever one was obtained. setRunning(true) must come
 * before start, and setRunning(false) ends the loop after the current frame.
 */
package ru.bp.vp.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Класс главного игрового потока
 */
public class GameThread extends Thread {

    private final GameView gameView;
    private final SurfaceHolder surfaceHolder;
    /**
     * Volatile so that a change made from another thread is seen by the loop.
     */
    private volatile boolean running;

    public GameThread(GameView gameView) {
        this.gameView = gameView;
        this.surfaceHolder = gameView.getHolder();
    }

    public void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        while (running) {
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                synchronized (canvas) {
                    gameView.update();
                    gameView.draw(canvas);
                }
            } catch (Exception e) {
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
