/*
 * Settings screen for the sound volume and two notification toggles, all kept in the "MY_PREFS"
 * shared preferences. onCreate loads the saved volume into the seek bar and prepares a sample
 * sound to preview it. onResume reads the toggles and, if InfoService is running, cancels its
 * repeating alarm and stops it. onPause writes the volume and toggles back and, when either toggle
 * is checked, schedules a repeating alarm broadcast to MyStartServiceReceiver. Opening the screen
 * therefore halts the background service, and leaving it re-arms the alarm.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.SeekBar;

import java.util.Calendar;

import ru.bp.vp.R;
import ru.bp.vp.services.InfoService;
import ru.bp.vp.services.MyStartServiceReceiver;

public class SettingActivity extends Activity {
	int max_bet;
	SoundPool sp;
	SharedPreferences sharedPreferences;
	
	SeekBar seekBar1;

	float volume_sounds;
	
	CheckBox checkBoxMessages, checkBoxInformation;
	
	boolean notifications_messages;
	boolean notifications_information;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Allows up to five simultaneous streams on the music stream. load returns the sound id
		// kept in max_bet for play_MaxBet, and loading completes asynchronously.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		max_bet = sp.load(getApplicationContext(), R.raw.max_bet_5, 1);
		
		sharedPreferences = getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
		
		// Volume is kept as a percentage with a default of 50. It is truncated to an int for the
		// seek bar, so 50.0 becomes progress 50.
		volume_sounds = sharedPreferences.getFloat("volume_sounds", 50);
		
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekBar1.setProgress((int) volume_sounds);
		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Plays the sample when the finger lifts, so the user hears the level just chosen.
				play_MaxBet();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only updates the in-memory value; it is written to preferences in onPause.
				volume_sounds = progress;
			}
		});

		checkBoxMessages = (CheckBox) findViewById(R.id.checkBoxMessages);
		checkBoxInformation = (CheckBox) findViewById(R.id.checkBoxInformation);
	}
	
	public void play_MaxBet() {
		try {
			// SoundPool takes volumes from 0 to 1, so the percentage is divided by 100: 50 gives
			// 0.5 on both channels, with priority 0, no loop and normal rate. Any exception is
			// swallowed after printing.
			sp.play(max_bet, volume_sounds / 100, volume_sounds / 100, 0, 0, 1);
		} catch (Exception e) {
			System.out.println("xxx");
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    sharedPreferences = getApplicationContext().getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
	    notifications_messages = sharedPreferences.getBoolean("notifications_messages", false);
	    notifications_information = sharedPreferences.getBoolean("notifications_information", false);    
	    // While this screen is open the background service is halted. The alarm is cancelled
	    // through a PendingIntent matching the one scheduled in onPause (same receiver, request
	    // code 0), so it cannot restart the service, and then the service is stopped. Both
	    // branches restore the checkboxes the same way.
	    if (isMyServiceRunning(InfoService.class)) {
	    	Intent alarmIntent = new Intent(getApplicationContext(), MyStartServiceReceiver.class);
	        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, 0);
	        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        am.cancel(pending);
	        stopService(new Intent(getApplicationContext(), InfoService.class));
	        checkBoxMessages.setChecked(notifications_messages);
		    checkBoxInformation.setChecked(notifications_information);   
	    } else {
        	checkBoxMessages.setChecked(notifications_messages);
        	checkBoxInformation.setChecked(notifications_information);
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		// sharedPreferences is assigned in onCreate and onResume, and both run before onPause.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat("volume_sounds", volume_sounds);
		editor.putBoolean("notifications_messages", checkBoxMessages.isChecked()); 
		editor.putBoolean("notifications_information", checkBoxInformation.isChecked());
	    // commit writes synchronously before the method continues.
	    editor.commit();
	    	    
		// The alarm is scheduled only if at least one notification type is on. With both off, the
		// alarm cancelled in onResume stays cancelled.
		if (checkBoxMessages.isChecked() || checkBoxInformation.isChecked()) {
			AlarmManager service = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(getApplicationContext(), MyStartServiceReceiver.class);
			// FLAG_CANCEL_CURRENT replaces any existing matching PendingIntent, so repeated pauses
			// leave a single live alarm.
			PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
			Calendar cal = Calendar.getInstance();
			
			// The first trigger is 120 s from now, then roughly every 120000 ms (two minutes).
			// Inexact repeating lets the system batch deliveries, and RTC_WAKEUP wakes the device.
			cal.add(Calendar.SECOND, 120);
			service.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 120000L, pending);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the SoundPool's resources; the null check and the reset prevent a second
		// release.
		if (sp != null) {
			sp.release();
			sp = null;
		}
		super.onDestroy();
	}
	
	private boolean isMyServiceRunning(Class<?> serviceClass) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // Scans every running service and matches by fully qualified class name.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            Log.e("", "" + service.service.getClassName());
	            return true;
	        }
	    }
	    return false;
	}
}
