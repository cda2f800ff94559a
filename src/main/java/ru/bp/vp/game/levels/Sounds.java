/*
 * Plays the game's sound effects through one SoundPool, with the volume read once from stored
 * preferences at construction. The constructor loads every clip and keeps its sound ID in a field,
 * and each play method passes that ID to the pool with the same left and right volume. Two clips,
 * win and double-up, loop until stopped, so their stream IDs are kept for stop_play, which also
 * pauses whatever else is still playing.
 */
package ru.bp.vp.game.levels;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import ru.bp.vp.R;

public class Sounds {
    Context mContext;

    SharedPreferences sharedPreferences;

    /**
     * Stored on a 0–100 scale; the play calls divide it by 100 to get SoundPool's 0.0–1.0 gain, so
     * the default of 50 plays at 0.5.
     */
    float volume_sounds;

    SoundPool sp;
    /**
     * Sound IDs returned by load, one per clip; they name the loaded clip, not a playing instance
     * of it.
     */
    int win,double_up,bet,max_bet,held,win_combination,open_card,coins,button_r,double_level;
    /**
     * Stream IDs of the two looping sounds, overwritten on each new play, so stop_play only stops
     * the most recent instance of each.
     */
    int win_stream,double_up_stream;



    /**
     * Initialize SoundPool and load sound effects
     */
    public Sounds(Context context) {
        mContext = context;
        // At most five streams play at once, on the music audio stream, with quality argument 0.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        bet = sp.load(context, R.raw.bet_5, 1);
        max_bet = sp.load(context, R.raw.max_bet_5, 1);
        held = sp.load(context, R.raw.held_5, 1);
        double_up = sp.load(context, R.raw.double_up_5, 1);
        win = sp.load(context, R.raw.win_5, 1);
        win_combination = sp.load(context, R.raw.win_combination_5, 1);
        open_card = sp.load(context, R.raw.open_card, 1);
        coins = sp.load(context, R.raw.coins, 1);
        button_r = sp.load(context, R.raw.button_r, 1);
        double_level = sp.load(context, R.raw.double_level, 1);


        sharedPreferences = mContext.getSharedPreferences("MY_PREFS", 0);
        // Read only here, so a volume saved later takes effect only for a Sounds object created
        // after it.
        volume_sounds = sharedPreferences.getFloat("volume_sounds", 50);

        Log.e("volume_sounds", "" + volume_sounds/100);
    }

    /**
     * Play sound effect
     */

    public void play_Bet() {
        try{
            // Priority 0, no loop and normal playback rate 1.0.
            sp.play(bet,volume_sounds/100,volume_sounds/100,0,0,1.0f);
        }catch (Exception e) {
            System.out.println("xxx");
        }

    }
    public void play_MaxBet() {
        try{
            sp.play(max_bet,volume_sounds/100,volume_sounds/100,0,0,1.0f);
        }catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_Held() {
        try{
            sp.play(held,volume_sounds/100,volume_sounds/100,0,0,1.0f);
        }catch (Exception e) {
            System.out.println("xxx");
        }

    }

    public void play_DoubleUp() {
        try{
            // Loop count -1 repeats the clip until its stream is stopped in stop_play.
            double_up_stream = sp.play(double_up,volume_sounds/100,volume_sounds/100,0, -1,1.0f);
        }catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_Coins() {
        try{
            sp.play(coins,volume_sounds/100,volume_sounds/100,0,0,1.0f);
        }catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_ButtonRight() {
        try{
            sp.play(button_r,volume_sounds/100,volume_sounds/100,0,0,1.0f);
        }catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_Win() {
        try{
            // Loops endlessly like double-up; the returned stream ID is what stop_play needs to
            // end it.
            win_stream = sp.play(win, volume_sounds/100,volume_sounds/100,0, -1,1.0f);
        }catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_WinCombination() {
        try{
            sp.play(win_combination,volume_sounds/100,volume_sounds/100,0,0,1.0f);
        }catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_OpenCard() {
        try{
            sp.play(open_card,volume_sounds/100,volume_sounds/100,0,0,1.0f);
        }catch (Exception e) {
            System.out.println("xxx");
        }
    }


    public void stop_play() {

        try{
                sp.stop(this.win_stream);
                sp.stop(this.double_up_stream);
                // Pauses every other active stream.
                sp.autoPause();
        }catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void play_LevelComplete() {
        try{
            sp.play(double_level,volume_sounds/100,volume_sounds/100,0,0,1.0f);
        }catch (Exception e) {
            System.out.println("xxx");
        }
    }

}
