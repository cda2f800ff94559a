/*
 * Loads the game's sound effects into one SoundPool and plays them at a shared volume kept in
 * SharedPreferences. Each play method starts one effect. Win, double-up and coin-out loop until
 * stop_play halts their remembered streams. Volume is a percentage, scaled on every play, and save
 * must be called for a change to be kept beyond this object.
 */
package ru.bp.vp.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;

import ru.bp.vp.R;

/**
 * Класс звуков
 */
public class Sounds {
    /**
     * A percentage, not a gain: plays use volume / 100, so the default 50 plays at 0.5 on both
     * channels.
     */
    public float volume;
    public SoundPool sp;
    /**
     * Sample IDs returned by load; they name loaded sounds, not playing streams.
     */
    int bet, held, double_up, win, end_win, game, coins_out, coins_in, crash_display;
    int insert_coins, screen_break, open_card;
    /**
     * Stream IDs of the looping sounds, kept so stop_play can stop exactly those; each new play of
     * the same sound overwrites the previous ID.
     */
    int win_stream, double_up_stream, coins_out_stream;
    Context mContext;
    SharedPreferences sharedPreferences;

    public Sounds(Context context) {
        mContext = context;
        // At most five streams can sound at once.
        sp = new SoundPool(5, 3, 0);
        // Every sample loads with priority 1, and loading runs in the background, so a sample
        // cannot sound before its load completes.
        bet = sp.load(mContext, R.raw.bet, 1);
        held = sp.load(mContext, R.raw.held, 1);
        double_up = sp.load(mContext, R.raw.double_up, 1);
        win = sp.load(mContext, R.raw.win, 1);
        end_win = sp.load(mContext, R.raw.end_win, 1);
        game = sp.load(mContext, R.raw.game, 1);
        coins_in = sp.load(mContext, R.raw.coins_in, 1);
        coins_out = sp.load(mContext, R.raw.coins_out, 1);
        open_card = sp.load(mContext, R.raw.open_card, 1);
        crash_display = sp.load(mContext, R.raw.crash_display, 1);
        screen_break = sp.load(mContext, R.raw.screen_break, 1);
        insert_coins = sp.load(mContext, R.raw.insert_coins, 1);
        sharedPreferences = mContext.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        // Falls back to 50 when no volume has been saved yet.
        volume = sharedPreferences.getFloat("volume", 50);
    }

    public void playInsertCoins() {
        try {
            // Priority 0, no loop, normal playback rate.
            sp.play(insert_coins, volume / 100, volume / 100, 0, 0, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    /**
     * Despite the similar name, this plays coins_in rather than insert_coins.
     */
    public void play_InsertCoins() {
        try {
            sp.play(coins_in, volume / 100, volume / 100, 0, 0, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_Bet() {
        try {
            sp.play(bet, volume / 100, volume / 100, 0, 0, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_Game() {
        try {
            sp.play(game, volume / 100, volume / 100, 0, 0, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_Held() {
        try {
            sp.play(held, volume / 100, volume / 100, 0, 0, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_DoubleUp() {
        try {
            // A loop count of -1 repeats the sample until it is stopped, and the stream ID is kept
            // for stop_play.
            double_up_stream = sp.play(double_up, volume / 100, volume / 100, 0, -1, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_EndWin() {
        try {
            sp.play(end_win, volume / 100, volume / 100, 0, 0, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void stop_play() {
        try {
            sp.stop(win_stream);
            sp.stop(double_up_stream);
            sp.stop(coins_out_stream);
            // After the three loops are stopped, autoPause pauses any other effect still sounding.
            sp.autoPause();
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_CoinsOut() {
        try {
            coins_out_stream = sp.play(coins_out, volume / 100, volume / 100, 0, -1, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_Win() {
        try {
            win_stream = sp.play(win, volume / 100, volume / 100, 0, -1, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_CrashDisplay() {
        try {
            sp.play(crash_display, volume / 100, volume / 100, 0, 0, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_ScreenBreak() {
        try {
            sp.play(screen_break, volume / 100, volume / 100, 0, 0, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_OpenCard() {
        try {
            sp.play(open_card, volume / 100, volume / 100, 0, 0, 1);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    /**
     * Writes to the same MY_PREFS file the constructor reads from; apply stores the value
     * asynchronously.
     */
    public void save() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("volume", volume);
        editor.apply();
    }
}
