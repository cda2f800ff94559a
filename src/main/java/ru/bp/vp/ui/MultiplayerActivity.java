/*
 * Hosts a multiplayer ScreenGame view for the room named in the intent and shows an interstitial
 * ad once accumulated play time passes a threshold. Play time is kept in milliseconds in the
 * MY_PREFS preferences: onResume records a start time and loads the stored total, and onPause adds
 * the elapsed span and saves it. Once the total exceeds timeForAds, an ad is requested on resume
 * and shown on back press, which resets the total; otherwise back press opens an exit confirmation
 * dialog.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ru.bp.vp.R;
import ru.bp.vp.game.multiplayer.ScreenGame;

public class MultiplayerActivity extends Activity {
    
	String name_table_room;
	ScreenGame screenGame;
	Dialog dialog;
	View view;
	int price_repair;
	InterstitialAd mInterstitialAd;
	
	long timeForAds;
	long timeOfPlay;
	long timeStartPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer);

        name_table_room  = getIntent().getStringExtra("name_table_room");
        // Defaults to 100 when the intent carries no repair price.
        price_repair  = getIntent().getIntExtra("price_repair", 100);
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        screenGame = (ScreenGame) findViewById(R.id.view);
        screenGame.name_table_room = name_table_room;
        screenGame.price_repair = price_repair;

        mInterstitialAd = new InterstitialAd(this);
        
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_multiplayer));

    }


    
    
    @Override
    public void onResume() {
        super.onResume();
        screenGame.updateValuesItem();
        
        timeStartPlay = System.currentTimeMillis();
		loadTimes();
		// Compares the stored total before this session's time is added, so the ad is requested
		// only from the next resume after the threshold.
		if(timeOfPlay > timeForAds){
			requestNewInterstitial();
		}
    }
    
    /**
     * Loads only when no ad is loading or already loaded, which avoids duplicate requests across
     * resumes.
     */
    private void requestNewInterstitial() {
	    Boolean b;	
	    b=!mInterstitialAd.isLoading();
	    b=b&(!mInterstitialAd.isLoaded()); 	
	    if (b) {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequest);
	    }
	    	
	}     
    

void loadTimes(){
	SharedPreferences mPrefs = getSharedPreferences("MY_PREFS", 0);
	// 120000 ms, i.e. two minutes of accumulated play.
	timeForAds = 120000;
	timeOfPlay = mPrefs.getLong("timeOfPlay", 0);
}


void saveTimes(){
	// Example: stored 100000 plus a 30000 ms session gives 130000, which exceeds 120000, so the
	// next resume requests an ad.
	timeOfPlay = timeOfPlay + System.currentTimeMillis() - timeStartPlay;
	SharedPreferences mPrefs = getSharedPreferences("MY_PREFS", 0);
	SharedPreferences.Editor ed = mPrefs.edit();
	ed.putLong("timeOfPlay", timeOfPlay);
	ed.commit();	
}    
    
    
    @Override    
    public void onBackPressed() {
		boolean loaded = mInterstitialAd.isLoaded();
		// The ad is shown only if one has finished loading; otherwise the exit dialog opens, even
		// when the time threshold has been passed.
		if(timeOfPlay > timeForAds && loaded){
			mInterstitialAd.show();
    		timeOfPlay = 0;
			// Restarting the clock with the total at 0 means the next save counts only the time
			// played after the ad.
			timeStartPlay = System.currentTimeMillis();
    	}
    	else{
			onCreateDialog(1).show();
    	}
    }     
    

    @Override
    public void onPause() {
        super.onPause(); // Always call the superclass method first
        // Stops game sounds so they don't keep playing while the activity is in the background.
        screenGame.game.sounds.stop_play();

        saveTimes();
        
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog adb = new Dialog (this, R.style.ThemeWithCorners);
		adb.getWindow().setSoftInputMode
		(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		switch(id)
		{
			// Id 1 is the exit confirmation; any other id reuses whatever view the field already
			// holds.
			case 1:
				view = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_exit, null);
				Button buttonOk = (Button) view.findViewById(R.id.buttonConfirm);
				buttonOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The field refers to this same dialog, because it is assigned before
						// onCreateDialog returns.
						dialog.dismiss();
						finish();
					}
				});		    	
				break;
			default:
				break;
		}
		adb.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		adb.setContentView(view);
   		adb.setCanceledOnTouchOutside(false);
   		dialog = adb;


		return dialog;
	}	

}
