/*
 * Runs the render loop for a ScreenGame on its own thread: while the volatile running flag is set,
 * it locks the surface canvas, advances the game state and draws one frame, then posts the canvas.
 * Calling setRunning(false) from another thread ends the loop after the current frame.
 */
package ru.bp.vp.game.playnow;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

class GamePlayThread extends Thread {
   
      private volatile boolean _run = false;
   
      private ScreenGame _screenGame;
      public boolean onClick = false;
   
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
               // updateStepGame runs before onDraw so each frame shows the state just computed,
               // and both run while holding the holder's lock.
               synchronized (_screenGame.getHolder()) {
            	   _screenGame.updateStepGame();
                  _screenGame.onDraw(canvas);
               }
            } finally {
               if (canvas != null) {
                  _screenGame.getHolder().unlockCanvasAndPost(canvas);
               }
            }
         }
      }
}
