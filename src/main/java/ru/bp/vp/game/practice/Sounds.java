/*
 * Loads the game's sound effects into one SoundPool and plays them at a volume read once from
 * preferences. Each play method fires its clip once, except the double-up and win clips, which
 * loop until stop_play stops them by the stream IDs saved when they started. Any exception from
 * playback is caught and only printed, so callers never see a failure.
 */
package ru.bp.vp.game.practice;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import ru.bp.vp.R;

public class Sounds {
	
	Context mContext;
    SoundPool sp;
    int bet;
    int max_bet;
    int held;
    int double_up;
    int win;
    int win_combination;
    int open_card;
    int coins;
    int button_r;
    int win_stream;
    int double_up_stream;
    SharedPreferences sharedPreferences;
	float volume_sounds;
    
    
	
	public Sounds (Context context) {
		mContext = context;
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC,0); // 5 -max of streams at the time
		// Each load returns a sound ID that the matching play method later passes back to the
		// pool.
		bet = sp.load(mContext, R.raw.bet_5, 1);
		max_bet = sp.load(mContext, R.raw.max_bet_5, 1);
		held = sp.load(mContext, R.raw.held_5, 1);
		double_up = sp.load(mContext, R.raw.double_up_5, 1);
		win = sp.load(mContext, R.raw.win_5, 1);
		win_combination = sp.load(mContext, R.raw.win_combination_5, 1);
		open_card = sp.load(mContext, R.raw.open_card, 1);
		coins = sp.load(mContext, R.raw.coins, 1);
		button_r = sp.load(mContext, R.raw.button_r, 1);
		sharedPreferences = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
		
		// Stored volume uses a 0 to 100 scale with default 50; each play divides by 100, so 50
		// gives left and right gain 0.5. It is read only here, so a later change applies to a new
		// Sounds instance.
		volume_sounds = sharedPreferences.getFloat("volume_sounds", 50);
		Log.e("volume_sounds", ""+ volume_sounds / 100);
			
	}
	
	public void play_Bet() {
		
		try {
			sp.play(bet, volume_sounds / 100, volume_sounds / 100, 0, 0, 1f);
		} catch (Exception e) {
			 System.out.println("xxx");
		}
	}
	
	public void play_MaxBet() {
		
		try {
			sp.play(max_bet, volume_sounds / 100, volume_sounds / 100, 0, 0, 1f);
		} catch (Exception e) {
			 System.out.println("xxx");
		}
	}
	
	public void play_Held() {
		
		try {
			sp.play(held, volume_sounds / 100, volume_sounds / 100, 0, 0, 1f);
		} catch (Exception e) {
			 System.out.println("xxx");
		}
	}
	
	public void play_DoubleUp() {
		
		try {
			// Loop count -1 repeats the clip until it is stopped; the returned stream ID is kept
			// so stop_play can end it.
			double_up_stream = sp.play(double_up, volume_sounds / 100, volume_sounds / 100, 0, -1, 1f);
		} catch (Exception e) {
			 System.out.println("xxx");
		}
	}
	
	public void play_Coins() {
		
		try {
			sp.play(coins, volume_sounds / 100, volume_sounds / 100, 0, 0, 1f);
		} catch (Exception e) {
			 System.out.println("xxx");
		}
	}
	
	public void play_ButtonRight() {
		
		try {
			sp.play(button_r, volume_sounds / 100, volume_sounds / 100, 0, 0, 1f);
		} catch (Exception e) {
			 System.out.println("xxx");
		}
	}
	
	public void play_Win() {
		
		try {
			win_stream = sp.play(win, volume_sounds / 100, volume_sounds / 100, 0, -1, 1f);
		} catch (Exception e) {
			 System.out.println("xxx");
		}
	}
	
	public void play_WinCombination() {
		
		try {
			sp.play(win_combination, volume_sounds / 100, volume_sounds / 100, 0, 0, 1f);
		} catch (Exception e) {
			 System.out.println("xxx");
		}
	}
	
	public void play_OpenCard() {
		
		try {
			sp.play(open_card, volume_sounds / 100, volume_sounds / 100, 0, 0, 1f);
		} catch (Exception e) {
			 System.out.println("xxx");
		}
	}
	
	/**
	 * Stops both looping streams, then pauses every other active stream in the pool; stopping a
	 * stream that is not playing has no effect.
	 */
	public void stop_play() {
		
		try {
			sp.stop(win_stream);
			sp.stop(double_up_stream);
			sp.autoPause();
		} catch (Exception e) {
			 System.out.println("xxx");
		}
	}

}
