/*
 * Runs the game's drawing loop on its own thread: while the running flag is set it locks the
 * surface canvas, advances the game state and draws one frame under the holder's lock, then posts
 * the canvas.
 */
package ru.bp.vp.game.multiplayer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

class GamePlayThread extends Thread
{
	/**
	 * Volatile so setRunning from another thread ends the loop after the current frame.
	 */
	private volatile boolean _run = false;
	private ScreenGame _screenGame;

	public GamePlayThread(ScreenGame screenGame ) 
	{
		_screenGame = screenGame; 
	}

	public void setRunning( boolean run ) 
	{
		// Этот метод служит для остановки
		// или  запуска  run()
		_run = run;
	}
	public boolean isRunning(){
		return _run;
	}

	public boolean onClick = false;

	@SuppressLint("WrongCall")
	@Override
	public void run() 
	{
		// Бесконечный цикл run() который
		// контролируется с помощью _run

		while ( _run ) 
		{
			Canvas c = null;

			try 
			{
				c = _screenGame.getHolder().lockCanvas(null);

				synchronized ( _screenGame.getHolder() ) 
				{
					_screenGame.updateStepGame();
					_screenGame.onDraw( c );
				}
			} 
			finally 
			{
				if ( c != null ) 
				{
					_screenGame.getHolder().unlockCanvasAndPost( c );
				}
			}
		}
	}
}
