/*
 * Render loop for ScreenGame: while the running flag is set, it repeatedly locks the surface
 * canvas, advances the game one step, draws the frame and posts it.
 */
package ru.bp.vp.game.practice;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

class GamePlayThread extends Thread {
	/**
	 * Cостояние потока
	 */
	private volatile boolean _run = false;
	public boolean onClick = false;


	/**
	 * Поверхность для рисования
	 */
	private ScreenGame _screenGame;
	
	public GamePlayThread(ScreenGame screenGame) {
		_screenGame = screenGame;
	}

	public void setRunning(boolean run) {
		_run = run;
	}

	public boolean isRunning() {
		return _run;
	}
	
	@SuppressLint("WrongCall")
	@Override
	public void run() {
		Canvas canvas;
		while (_run) {
			canvas = null;
			try {
	    		canvas = _screenGame.getHolder().lockCanvas(null);
	    		// Holding the holder's monitor keeps each update and draw together against other
	    		// code that synchronizes on the same holder.
	    		synchronized (_screenGame.getHolder()) {
	    			_screenGame.updateStepGame();
	    			_screenGame.onDraw(canvas);
	    		}
				
			} finally {
				if (canvas != null) {
					// отрисовка
					_screenGame.getHolder().unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
