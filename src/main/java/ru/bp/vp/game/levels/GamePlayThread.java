package ru.bp.vp.game.levels;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

/**
 * Вспомогательный поток для отрисовки и цикла
 */
class GamePlayThread extends Thread {
	/**
	 * Активность потока
	 */
	private volatile boolean _run = false;
	/**
	 * Ссылка на экран
	 */
	private ScreenGame _screenGame;

    public boolean onClick = false;

	public GamePlayThread(ScreenGame screenGame) {
		_screenGame = screenGame;
	}

	/**
	 * Включение/выключение нити
	 */
	public void setRunning(boolean run) {
		_run = run;
	}

	public boolean isRunning() {
		return _run;
	}

	/**
	 * Работа потока
	 */
	@SuppressLint("WrongCall")
	@Override
	public void run() {
        Canvas canvas;

		// Checked once per frame, so setRunning(false) takes effect after the current frame.
		// Frames follow each other with no pause.
		while (_run) {
			canvas = null;
			// подготовка Canvas-а
			try {
				canvas = _screenGame.getHolder().lockCanvas(null);
				// updateStepGame runs even when lockCanvas returned null, and onDraw then receives
				// null.
				synchronized (_screenGame.getHolder()) {
					// Обработка шага игры и попытка нарисовать это
                    _screenGame.updateStepGame();
					_screenGame.onDraw(canvas);
				}
			}
			finally {
				// по окончанию рисования(даже если ничего не вышло)
				// запускаем рисованное на экран
				if (canvas != null) {
					_screenGame.getHolder().unlockCanvasAndPost(canvas);
				}
			}

		}
	}
}
