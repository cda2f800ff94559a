/*
 * Plays the game's sound effects through one shared SoundPool. The constructor loads every sample
 * and reads the saved sound volume once, and each play_ method then plays one sample at that
 * volume. Two sounds loop until stop_play ends them, so their stream IDs are kept in fields
 * between calls.
 */
package ru.bp.vp.game.multiplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import ru.bp.vp.R;

public class Sounds {
    SoundPool sp;
    SharedPreferences sharedPreferences;
    /**
     * Sound IDs returned by SoundPool.load; each play_ method passes one of them to play.
     */
    int held, max_bet, win, double_up, win_combination, open_card, coins, button_r, bet, screen_break, crash_display;
    /**
     * Stream IDs of the two looping sounds, kept so stop_play can stop them; each new play_Win or
     * play_DoubleUp call replaces the stored ID.
     */
    int win_stream, double_up_stream;
    Context mContext;
    /**
     * Volume as a percentage, read only in the constructor, so later preference changes take
     * effect only in a new instance.
     */
    float volume_sounds;

    public Sounds(Context context) {
        mContext = context;
        // At most five streams sound at once; a sixth play makes SoundPool stop another stream to
        // make room.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // Loading is asynchronous, so a play issued before a sample has finished loading may stay
        // silent.
        bet = sp.load(context, R.raw.bet_5, 1);
        max_bet = sp.load(context, R.raw.max_bet_5, 1);
        held = sp.load(context, R.raw.held_5, 1);
        double_up = sp.load(context, R.raw.double_up_5, 1);
        win = sp.load(context, R.raw.win_5, 1);
        win_combination = sp.load(context, R.raw.win_combination_5, 1);
        open_card = sp.load(context, R.raw.open_card, 1);
        coins = sp.load(context, R.raw.coins, 1);
        button_r = sp.load(context, R.raw.button_r, 1);
        crash_display = sp.load(context, R.raw.crash_display, 1);
        screen_break = sp.load(context, R.raw.screen_break, 1);
        sharedPreferences = context.getSharedPreferences("MY_PREFS", mContext.MODE_PRIVATE);
        // Divided by 100 for SoundPool's 0 to 1 gain, so the default 50 plays at 0.5 on both
        // channels.
        volume_sounds = sharedPreferences.getFloat("volume_sounds", 50);
        Log.e("volume_sounds", "" + (volume_sounds / 100));
    }


    public void play_ScreenBreak() {
        try {
            // Arguments are left and right gain, priority 0, loop count 0 (play once) and normal
            // rate 1.
            sp.play(screen_break, volume_sounds / 100, volume_sounds / 100, 0, 0, 1);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void play_Bet() {
        try {
            sp.play(bet, volume_sounds / 100, volume_sounds / 100, 0, 0, 1);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void play_MaxBet() {
        try {
            sp.play(max_bet, volume_sounds / 100, volume_sounds / 100, 0, 0, 1);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void play_Held() {
        try {
            sp.play(held, volume_sounds / 100, volume_sounds / 100, 0, 0, 1);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void play_DoubleUp() {
        try {
            // Loop count -1 repeats the sound until it is stopped, which is why the stream ID is
            // saved.
            double_up_stream = sp.play(double_up, volume_sounds / 100, volume_sounds / 100, 0, -1, 1);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void play_Coins() {
        try {
            sp.play(coins, volume_sounds / 100, volume_sounds / 100, 0, 0, 1);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void play_ButtonRight() {
        try {
            sp.play(button_r, volume_sounds / 100, volume_sounds / 100, 0, 0, 1);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void play_Win() {
        try {
            // Loops without end like the double-up sound, and ends only through stop_play.
            win_stream = sp.play(win, volume_sounds / 100, volume_sounds / 100, 0, -1, 1);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void play_WinCombination() {
        try {
            sp.play(win_combination, volume_sounds / 100, volume_sounds / 100, 0, 0, 1);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void play_OpenCard() {
        try {
            sp.play(open_card, volume_sounds / 100, volume_sounds / 100, 0, 0, 1);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void stop_play() {
        try {
            // The looping streams are stopped outright, so they do not resume later.
            sp.stop(win_stream);
            sp.stop(double_up_stream);
            // autoPause pauses every other active stream in this pool.
            sp.autoPause();
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void play_crash_display() {
        try {
            sp.play(crash_display, volume_sounds / 100, volume_sounds / 100, 0, 0, 1);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

}
