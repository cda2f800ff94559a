/*
 * Background service that polls the game server for new player messages and new information items
 * and raises notifications for them. Each start command calls ReadNotification, which allows at
 * most one request at a time and none within five seconds of the last, and runs it on a new
 * thread. The first successful response only records the current message count and information ID;
 * later responses compare against them to notify or cancel. Notification switches are read from
 * preferences in onCreate only.
 */
package ru.bp.vp.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.ui.GroupMessagesActivity;
import ru.bp.vp.ui.InformationActivity;
import ru.bp.vp.utils.DevUtils;

public class InfoService extends Service {
	
	NotificationManager nm;
	
	/**
	 * Guards against overlapping requests; volatile because the worker thread clears it while
	 * start commands read it on the main thread.
	 */
	volatile boolean request_start;
	long    startRequestTime;
	
	boolean notifications_messages;
	boolean    notifications_information;
	
	SharedPreferences sharedPreferences;
	
	String title_notification = "";
	String text_notification = "";
	
	/**
	 * The sentinels -1 and 0 mark that no response has been seen yet, so the first poll sets a
	 * baseline instead of notifying.
	 */
	int number_new_messages = -1;
	int id_information = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		Log.e("onCreate", "onCreate");
		
		request_start = false;
		startRequestTime = 0L;
		
		sharedPreferences = getApplicationContext().getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        notifications_messages = sharedPreferences.getBoolean("notifications_messages", false);
        notifications_information = sharedPreferences.getBoolean("notifications_information", false);
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("onDestroyService", "onDestroyService");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ReadNotification();
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}
	
	/**
	 * The icon resource ID doubles as the notification ID and chooses the target: the launcher
	 * icon opens InformationActivity, any other opens GroupMessagesActivity. Reusing the ID
	 * replaces an older notification of the same kind.
	 */
	void createNotification(int type) {
		NotificationCompat.Builder mBuilder 
		= new NotificationCompat.Builder(this)
        .setSmallIcon(type)
        .setContentTitle(title_notification)
        .setContentText(text_notification)
        .setAutoCancel(true)
        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

		Intent intent;
		
		if (type == R.drawable.ic_launcher) {
			intent = new Intent(this, InformationActivity.class);
		} else {
			intent = new Intent(this, GroupMessagesActivity.class);
		}
		
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		mBuilder.setContentIntent(pIntent);
		nm.notify(type, mBuilder.build());
	}
	
	void ReadNotification() {
		
		// Example: a start command 3 seconds after the last request, or while one is still
		// running, does nothing.
		if (DevUtils.isNetworkAvailable(getApplicationContext())
				&& System.currentTimeMillis() - startRequestTime >=  5000
				&& !request_start
				) {
			
			request_start = true;
			startRequestTime = System.currentTimeMillis();
			
			Runnable runnable = new Runnable() {
				
				public void run() {

					Log.e("ReadNotification", "ReadNotification");
					
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							
							params.add(new BasicNameValuePair("android_id_player", DevUtils.getAndroidId(getApplicationContext())));
							params.add(new BasicNameValuePair("id_information", String.valueOf(id_information)));
							
							JSONParser jParser = new JSONParser();
							JSONObject json = jParser.makeHttpRequest(
									"https://game-server.example/version_8/information/read_notification.php", "GET", params);

							try {
								if (json != null) {
									int success = json.getInt("success");
									
									if (success  == 1) {
										
										// Example: stored count 3, server says 5 with message
										// notifications on, so a notification is shown; a later 2
										// cancels it; the stored count then follows the server.
										if (number_new_messages == -1) {
											number_new_messages = json.getInt("number_new_messages");
										} else {
											 
											if ((number_new_messages < json.getInt("number_new_messages")) & notifications_messages) {
												title_notification = getString(R.string.app_name);
												text_notification = "New message...";
												createNotification(R.drawable.new_message);
											} else if (number_new_messages > json.getInt("number_new_messages")) {
												nm.cancel(R.drawable.new_message);
											}
											
											number_new_messages = json.getInt("number_new_messages");
										}
										
										// Information IDs trigger a notification only when they
										// grow; the title and text come from the same response.
										if (id_information == 0) {
											id_information = json.getInt("id_information");
										} else {
											if ((id_information < json.getInt("id_information")) & notifications_information) {
												title_notification = json.getString("title_information");
												text_notification = json.getString("text_information");
												createNotification(R.drawable.ic_launcher);
											}
											id_information = json.getInt("id_information");
										}
										
									}
					        	
					        	
								}
					        	// request_start is cleared on every exit path, including a null
					        	// response, so the next start command can poll again.
					        	request_start = false;
							} catch (JSONException e) {
								request_start = false;
								e.printStackTrace();
							} finally {
								request_start = false;
							}
				}
			};
			
			Thread thread = new Thread(runnable);
			thread.start();
		
		}
		
	}

}
