/*
 * Runs a chat screen where a ChatAdapter-backed list shows messages fetched from the chat server,
 * a text field and button post new ones, and taps on special items open links or claim bonuses.
 * Network calls run on plain threads or AsyncTasks, and results come back through runOnUiThread or
 * onPostExecute, so adapter and view updates happen on the UI thread. viewMessagesChat asks only
 * for messages newer than the last one in the adapter, and request_start keeps a single fetch in
 * flight. onCreateDialog builds the dialogs and keeps the current one in the dialog field, which
 * the dialog buttons dismiss. The bonus and selectMessage fields carry data from the click
 * handlers and background work into those dialogs.
 */
package ru.bp.vp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.adapters.ChatAdapter;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.tables.Bonus;
import ru.bp.vp.tables.Message;
import ru.bp.vp.tables.Player;
import ru.bp.vp.utils.DevUtils;
import ru.bp.vp.utils.ReadMessageChatThread;

public class ChatActivity extends Activity {
	
	/**
	 * Set while a viewMessagesChat fetch is in flight, and any call made while it is true does
	 * nothing. The UI runnable that adds fetched messages clears it, or the fetching thread clears
	 * it when nothing was posted.
	 */
	public boolean request_start = false;
	/**
	 * Time in milliseconds at which the latest fetch began.
	 */
	long startRequestTime;
	/**
	 * Result code of the latest fetch. It stays -1 when no JSON came back.
	 */
	int success = -1;
	/**
	 * Text of the last successful bonus response, written from GetBonus's background thread.
	 */
	String message = "";
	/**
	 * The dialog last built by onCreateDialog. A new build dismisses it first, and the dialog
	 * buttons close it through this field.
	 */
	Dialog dialog;
	View view;
	/**
	 * Filled by GetBonus before it shows dialog 1, which reads typeBonus and valueBonus from it.
	 */
	Bonus bonus = new Bonus();
	Message messageChat;
	private AdView mAdView;
	ChatAdapter chatAdapter;
	ListView listView;
	EditText editText;
	Button buttonSend;
	public ReadMessageChatThread readMessageChatThread;
	Player player;
	RelativeLayout relativeLayoutProgress;
	/**
	 * Message last long-pressed. Dialog 2, BeFriends and the message button all read the other
	 * player's data from it.
	 */
	Message selectMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		mAdView = (AdView)findViewById(R.id.adView);
		
		chatAdapter = new ChatAdapter(getApplicationContext(), ChatActivity.this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.clearFocus();
		listView.setAdapter(chatAdapter);
		chatAdapter.notifyDataSetChanged();
		// The stored player's id_player filters long presses, and its email_player decides which
		// buttons dialog 2 offers.
		player = DevUtils.loadPlayer(getApplicationContext());
		
		listView.setOnScrollListener(onScrollListener);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// A type_message of 0 does nothing on a tap. Type 1 opens link_message, and type 2
            	// claims a bonus for that message id.
            	if(0 != chatAdapter.getItem(position).type_message) {
            		if(1 == chatAdapter.getItem(position).type_message) {
            			if(!"".equals(chatAdapter.getItem(position).link_message)) {
            				try {
        						// Uri.parse accepts almost any text, so a bad link usually fails
        						// at startActivity, for example when no activity can handle it,
        						// and the catch turns that into a toast.
        						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(chatAdapter.getItem(position).link_message));
        						startActivity(browserIntent);
        					} catch (Exception e) {
        						createToast("link not found...");
        						e.printStackTrace();
        					}
            			} else {
            				createToast("link not found...");
            			}
            		} else if(2 == chatAdapter.getItem(position).type_message) {
            			
            			GetBonus(chatAdapter.getItem(position).id_message);
            			
            			// The bonus item is removed at once, before the server answers, so it
            			// can't be tapped again while GetBonus is still running.
            			chatAdapter.deleteMessage(position);
            		}
            	}
            }
       });

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// only ordinary chat messages written by another player open the player info dialog
				boolean isNot_group_messages_and_id_player_message_greater_than_0_and_id_player = (0 == chatAdapter.getItem(position).type_message) 
						& (chatAdapter.getItem(position).id_player_message > 0) 
						& (player.id_player != chatAdapter.getItem(position).id_player_message);
				
				// The combined test uses non-short-circuit &, so all three parts are checked. It
				// passes only for type 0 items with a positive author id that differs from the
				// current player's id.
				if(isNot_group_messages_and_id_player_message_greater_than_0_and_id_player) {
					chatAdapter.setSelected(-1);
					chatAdapter.setSelected(position);
					selectMessage = chatAdapter.getItem(chatAdapter.getSelected());
					// Dialog 2 reads selectMessage, so selectMessage has to be set before the
					// dialog is built.
					onCreateDialog(2).show();
				}
				
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
       });
		
		// The thread is only created here. onResume, which always follows onCreate, starts it.
		readMessageChatThread = new ReadMessageChatThread(ChatActivity.this);
		
		editText = (EditText)findViewById(R.id.editText);
		buttonSend = (Button)findViewById(R.id.buttonSend);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Restores the normal background after the send button has marked an empty field.
				// Returning false still lets the field handle the touch itself.
				editText.setBackgroundResource(R.drawable.shape_input_text);
				return false;
			}
		});
		
		buttonSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an exactly empty string is rejected. Text made of spaces is still sent.
				if("".equals(editText.getText().toString())) {
					editText.setBackgroundResource(R.drawable.shape_no_input_text);
				} else {
					sendMessage(editText.getText().toString());
				}
			}
		});
		
		relativeLayoutProgress = (RelativeLayout) findViewById(R.id.relativeLayoutProgress);
		// Giving the overlay a click listener makes it clickable, so while it is visible it takes
		// taps that would otherwise reach the list and buttons beneath it.
		relativeLayoutProgress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				
			}
		});
		
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	public void onResume() {
	    super.onResume();
	    if (mAdView != null) {
	    	mAdView.resume();
	    }
	    // A thread that is still alive is reused. One that has finished can't be started again, so
	    // a new one replaces it.
	    if(!readMessageChatThread.isAlive()) {
			readMessageChatThread = new ReadMessageChatThread(ChatActivity.this);
		}
		readMessageChatThread.setRunning(true);
		try
		{
			// Calling start on a thread that was already started throws
			// IllegalThreadStateException, and the empty catch absorbs that when the running
			// instance is reused.
			readMessageChatThread.start();
		}
		catch(Exception s){}
	}
	
	@Override
	public void onDestroy() {
	    if (mAdView != null) {
	    	mAdView.destroy();
	    }
	    super.onDestroy();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    if (mAdView != null) {
	    	mAdView.pause();
	    }
	    // Only the running flag changes here. onResume later decides whether to reuse this
	    // instance or replace it.
	    readMessageChatThread.setRunning(false);
	}
	
	public void viewMessagesChat () {
		// The flag is checked and set on the calling thread before the worker starts, so a second
		// call right after the first is ignored.
		if(!request_start) {
			request_start = true;
			startRequestTime = System.currentTimeMillis();
			
			new Thread(new Runnable() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The server is asked for messages after the last id the adapter holds. With
					// an empty list, 0 is sent; if the last item has id 57, "57" is sent.
					if(chatAdapter.getCount() == 0) {
						params.add(new BasicNameValuePair("id_message", "0"));
					} else {
						params.add(new BasicNameValuePair("id_message", String.valueOf(chatAdapter.getItem(chatAdapter.getCount() - 1).id_message)));
					}
					// The device's ANDROID_ID identifies the player in every request this class
					// makes.
					params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString (getContentResolver (), Settings.Secure.ANDROID_ID)));
					JSONParser jParser = new JSONParser();
					JSONObject json = jParser.makeHttpRequest ("https://chat-server.example/version_8/view_messages_chat.php", "GET", params);
					boolean posted = false;
					try {
						success = -1;
						// With no JSON, success stays -1, nothing is added, and the flag is
						// cleared further down.
						if(json!=null) {
							success = json.getInt("success_view_messages_chat");
						}
						
						if(success==1) {
							final ArrayList<Message> messageChatArrayList = new ArrayList<Message>();
							JSONArray messagesJSONArray = json.getJSONArray("messages");
							for(int i = 0; i < messagesJSONArray.length(); i++) {
								JSONObject c = messagesJSONArray.getJSONObject(i);
								messageChat = new Message();
								messageChat.id_message = c.getInt("id_message");
								messageChat.type_message = c.getInt("type_message");
								messageChat.link_message = c.getString("link_message");
								messageChat.id_player_message = c.getInt("id_player_message");
								messageChat.name_player = c.getString("name_player");
								messageChat.title_message = c.getString("title_message");
								messageChat.text_message = c.getString("text_message");
								messageChat.color_message = c.getString("color_message");
								messageChat.picture_path_message = c.getString("picture_path_message");
								
								messageChat.url_photo = c.getString("url_photo");
								messageChat.friend = c.getBoolean("friend");
								messageChat.value_rating = c.getLong("value_rating");
								messageChat.value_playcoins = c.getLong("value_playcoins");
								messageChat.value_royal_flush = c.getLong("value_royal_flush");
								messageChat.value_first_place = c.getLong("value_first_place");
								
								// Inserting at index 0 reverses the server's order. A response of
								// [A, B, C] gives [C, B, A], and the adapter then receives C first
								// and A last.
								messageChatArrayList.add(0, messageChat);
							}
							
							if(messageChatArrayList.size() > 0) {
								// Once a UI update is queued, the flag is left set until that
								// update has added the messages. Otherwise a new fetch could read
								// the old last id and ask for the same messages again.
								posted = true;
								runOnUiThread(new Runnable() {
									@SuppressLint("NewApi")
									public void run() {
										for(int i = 0; i < messageChatArrayList.size(); i++) {
											chatAdapter.addMessage(messageChatArrayList.get(i));
										}
										
										Log.e("listView.getCount()", "" + listView.getCount());
										
										// Scrolls to the end of the list over about one second, so
										// new messages come into view.
										listView.smoothScrollToPositionFromTop(listView.getCount(), 0, 1000);
										
										if(relativeLayoutProgress.getVisibility() == View.VISIBLE) {
											relativeLayoutProgress.setVisibility(View.GONE);
										}
										request_start = false;
									}
								});
							}
						}
						// An empty batch or a non-1 result posts nothing, so the flag has to be
						// cleared here.
						if(!posted) request_start = false;
					} catch (JSONException e) {
						request_start = false;
						e.printStackTrace();
					} finally {
						// Also covers a JSONException thrown after posted was set to false, so the
						// flag never stays stuck in that case.
						if(!posted) request_start = false;
					}
				}
			}).start();
		}
	}
	
	/**
	 * Auto-follow rule: when scrolling stops with fewer than 4 items below the last visible one,
	 * the list glides to the end. With 20 items and last visible 17, 3 < 4 scrolls; with last
	 * visible 15, 5 does not.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@SuppressLint("NewApi")
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			if (scrollState == SCROLL_STATE_IDLE) 
			{
				Log.e("scrollState", "" + listView.getFirstVisiblePosition());
				Log.e("scrollState", "" + listView.getLastVisiblePosition());
				
				if((listView.getCount() - listView.getLastVisiblePosition()) < 4) {
					listView.smoothScrollToPositionFromTop(listView.getCount(), 0, 1000);
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Only one dialog is meant to be on screen, so a dialog that is still showing is closed
		// before a new one is built.
		if((dialog!=null) && (dialog.isShowing())) {
			dialog.dismiss();
		}
		
		Dialog adb = new Dialog(ChatActivity.this, R.style.ThemeWithCorners);
		// Keeps the soft keyboard hidden while the dialog is open.
		adb.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		if(id == 1)
		{
			final TypedArray typesBonus = getResources().obtainTypedArray(R.array.types_bonus);
			
			view = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_chat_bonus, null);
			TextView textViewValueBonus = (TextView) view.findViewById(R.id.textViewValueBonus);
			ImageView imageViewTypeBonus = (ImageView) view.findViewById(R.id.imageViewTypeBonus);
			Button buttonOk = (Button) view.findViewById(R.id.buttonOk);
			
			textViewValueBonus.setText(String.valueOf(bonus.valueBonus));
			// typeBonus indexes the types_bonus resource array, and -1 is returned when that entry
			// has no resource id.
			imageViewTypeBonus.setImageResource(typesBonus.getResourceId(bonus.typeBonus, -1));
			typesBonus.recycle();
			
			buttonOk.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v)
				{
					// Dismisses whatever the dialog field holds, which is this dialog unless
					// another one was built after it.
					dialog.dismiss();
				}
			});
		}
		
		if(id == 2)
		{
			view = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_info_player, null);
			ImageView imageViewFace = (ImageView) view.findViewById(R.id.imageViewFace);
			TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
			TextView textViewPlaycoins = (TextView) view.findViewById(R.id.textViewPlaycoins);
			TextView textViewRating = (TextView) view.findViewById(R.id.textViewRating);
			TextView textViewRoyalFlush = (TextView) view.findViewById(R.id.textViewRoyalFlush);
			TextView textViewValueFirstPlace = (TextView) view.findViewById(R.id.textViewValueFirstPlace);
			Button buttonBeFriends = (Button) view.findViewById(R.id.buttonBeFriends);
			Button buttonMessage = (Button) view.findViewById(R.id.buttonMessage);
			
			// Arguments go in the order the task casts them: the ImageView first, then the photo
			// URL.
			new LoadPhotoPlayer().execute(imageViewFace, selectMessage.url_photo);
        	textViewName.setText(selectMessage.name_player);
        	textViewPlaycoins.setText(String.valueOf(selectMessage.value_playcoins));
        	textViewRating.setText(String.valueOf(selectMessage.value_rating));
        	textViewRoyalFlush.setText(String.valueOf(selectMessage.value_royal_flush));
        	textViewValueFirstPlace.setText(String.valueOf(selectMessage.value_first_place));
        	
        	// The befriend or message buttons are only made visible and wired when the current
        	// player has an email_player. Otherwise this code wires neither of them.
        	if(!"".equals(player.email_player)) {
        		if(selectMessage.friend) {
        			buttonMessage.setVisibility(View.VISIBLE);
        			buttonMessage.setOnClickListener(new View.OnClickListener() {
        				public void onClick(View v) {
        					
        					Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
    						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    						// MessagesActivity receives the other player's id and name, with an
    						// empty group name.
    						intent.putExtra("id_player", selectMessage.id_player_message);
    						intent.putExtra("name_player", selectMessage.name_player);
    						intent.putExtra("name_group_messages_message", "");
    						startActivity(intent);
        					
        					dialog.dismiss();
            				dialog.dismiss();
        				}
            		});
        		} else {
        			buttonBeFriends.setVisibility(View.VISIBLE);
        			buttonBeFriends.setOnClickListener(new View.OnClickListener() {
            			public void onClick(View v) {

            				// BeFriends reads selectMessage on its background thread, so the
            				// dialog can close straight away.
            				new BeFriends().execute();
            				
            				dialog.dismiss();
            			}
            		});
        		}
        	}
		}
		// Android requires window features to be requested before setContentView, so this order
		// must be kept.
		adb.requestWindowFeature(Window.FEATURE_NO_TITLE);
		adb.setContentView(view);
		adb.setCanceledOnTouchOutside(false);
		adb.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog = adb;
		return dialog;
	}
	
	public void sendMessage (final String text_message_chat) 
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("text_message_chat", text_message_chat));
				params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString (getContentResolver (), Settings.Secure.ANDROID_ID)));
				JSONParser jParser = new JSONParser();
				final JSONObject json = jParser.makeHttpRequest ("https://chat-server.example/version_8/send_messages_chat.php", "GET", params);
				
				runOnUiThread(new Runnable() { 
					public void run() {
						// A null response shows the error toast and keeps the typed text. Any
						// non-null JSON clears the field and hides the keyboard, whatever the
						// server reported.
						if(json == null) {
							createToastOops();
							return;
						}
						editText.setText("");
						InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
			}
		}).start();
	}
	
	void GetBonus (final int id_message) 
	{
		// Clears the previous bonus so stale values are not left in the shared object while the
		// new request runs.
		bonus.typeBonus = 0;
		bonus.valueBonus = 0;
		
		new Thread(new Runnable() 
		{
			public void run() 
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id_message_chat", String.valueOf(id_message)));
				params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString (getContentResolver (), Settings.Secure.ANDROID_ID)));
				
				JSONParser jParser = new JSONParser();
				JSONObject json = jParser.makeHttpRequest ("https://chat-server.example/version_8/get_bonus.php", "GET", params);
				
				try 
				{
					int success = -1;
					if(json!=null) {
						success = json.getInt("success_get_bonus");
					}
					
					if(success==1) 
					{
						message = json.getString("message");
						
						bonus.typeBonus = json.getInt("type_bonus");
						bonus.valueBonus = json.getInt("value_bonus");
						
						runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								// Runs on the UI thread after bonus was filled just above, so
								// dialog 1 shows the new type and value.
								onCreateDialog (1).show();
							}
						});
					}
					else
					{
						// Any result other than 1, including a missing response, ends in the
						// generic error toast.
						runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								createToastOops();
							}
						});
					}
				} 
				catch (JSONException e) 
				{
					runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							createToastOops();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	protected void createToastOops() 
	{
		LayoutInflater li = (LayoutInflater) 
				getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate (R.layout.toast_oops, null);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	protected void createToast(String string) 
	{
		LayoutInflater li = (LayoutInflater) 
				getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate (R.layout.toast, null);
		
		TextView text1 = (TextView) layout.findViewById (R.id.textView1);
		text1.setText(string);
		
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 8);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Asks the server to make the selected message's author a friend. The progress overlay shown
	 * in onPreExecute is hidden again on every path of onPostExecute and in onCancelled.
	 */
	class BeFriends extends AsyncTask<String, String, JSONObject> 
	{        
		String message;
		int success;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			relativeLayoutProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... args) 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString (getContentResolver (), Settings.Secure.ANDROID_ID)));
			params.add(new BasicNameValuePair("id_player", String.valueOf(selectMessage.id_player_message)));
			
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.makeHttpRequest ("https://chat-server.example/version_8/be_friends.php", "GET", params);
			try {
				// Computed on the background thread and read in onPostExecute. It stays -1 when
				// there is no JSON.
				success = -1;
				if(json!=null) {
					success = json.getInt("success_be_friends");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		protected void onPostExecute(JSONObject json) {
			if(json!=null) {
				// Three outcomes: success shows a green toast with the server message, a refusal
				// shows a red toast, and no response shows a fixed red toast.
				if (success==1) {
					
					try {
						boolean friend = json.getBoolean("friend");
						if(friend) {
							// Only this message object is marked. The next dialog 2 built for it
							// then offers the message button instead of the befriend button.
							selectMessage.friend = true;
							chatAdapter.notifyDataSetChanged();
						}
						
						message = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					relativeLayoutProgress.setVisibility(View.GONE);
					DevUtils.createToast(message, getApplicationContext(), getResources().getColor(R.color.green));
				} else {
					try {
						message = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					relativeLayoutProgress.setVisibility(View.GONE);
					DevUtils.createToast(message, getApplicationContext(), Color.RED);
				}
			} else {
				relativeLayoutProgress.setVisibility(View.GONE);
				DevUtils.createToast("sorry, not connected...", getApplicationContext(), Color.RED);
			}
		}
		
		protected void onCancelled() {
			super.onCancelled();
			relativeLayoutProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads a player's photo into an ImageView in the background, using local files named after
	 * the URL's hashCode as a cache before downloading.
	 */
	public class LoadPhotoPlayer extends AsyncTask<Object, String, Bitmap> {
    	
    	private Bitmap bitmap = null;
    	private ImageView view;
    	private String url_photo;
    	
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // looks for the photo in internal storage, then in external storage, and downloads it last
        protected Bitmap doInBackground(Object... parameters) {
        	
        	view = (ImageView)parameters[0];
        	url_photo = (String)parameters[1];
        	
            File file;
        	String path;
        	File dir;
        	
        	if(!"".equals(url_photo)) {
		        // The cache name comes from the URL's hashCode. If the hash is 123456 the file is
		        // "123456.jpg", and a negative hash keeps its minus sign.
		        file = new File(getApplicationContext().getFilesDir(), String.valueOf(url_photo.hashCode()) + ".jpg");
		        
		    	if(file.exists()) {
		    		bitmap = BitmapFactory.decodeFile(file.toString());
		    	}
		    	
		    	// A non-null bitmap means the internal copy decoded, so the remaining lookups are
		    	// skipped.
		    	if(bitmap != null) {
		        } else {
		        	path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_photo_player";
		        	dir = new File(path);
		        	file = new File(dir, String.valueOf(url_photo.hashCode()) + ".jpg");
		        	
		        	if(file.exists()) {
		        		bitmap = BitmapFactory.decodeFile(file.toString());
		        	}
		        	
		        	if(bitmap != null) {
		            } else {
		            	HttpURLConnection con = null;
		            	InputStream is = null;
		            	try {
			        		URL ulrn = new URL(url_photo);
			                con = (HttpURLConnection)ulrn.openConnection();
			                is = con.getInputStream();
			                Bitmap downloaded = BitmapFactory.decodeStream(is);
			                
			                if(downloaded!=null) {
			                	// A download is saved only when it decoded to a bitmap. Any
			                	// network or decode error is swallowed and leaves bitmap null.
			                	DevUtils.saveImage(String.valueOf(url_photo.hashCode()) + ".jpg", downloaded, getApplicationContext());
			                	bitmap = downloaded;
			                }
		            	} catch(Exception e) {
		            	} finally {
		            		// The stream and the connection are released whether or not the
		            		// download succeeded.
		            		if(is != null) {
		            			try { is.close(); } catch(Exception e) {}
		            		}
		            		if(con != null) {
		            			con.disconnect();
		            		}
		            	}
		            }
		        }
        	}

        	// Null when the URL is empty or every source failed, and then onPostExecute leaves the
        	// image unchanged.
        	return bitmap;
        }
        
        protected void onPostExecute(Bitmap bitmap) {
        	if((bitmap!=null) & (view!=null)) {
        		// The decoded photo goes through DevUtils.getCroppedBitmap before it is shown.
        		view.setImageBitmap(DevUtils.getCroppedBitmap(bitmap));
            }
        }
    }
}
