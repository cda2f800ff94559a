/*
 * Shows a chat with one player: the message list is filled from a server endpoint, and the bottom
 * bar sends new text to another endpoint. onCreate reads the player id, name and message group
 * from the intent and wires up the list, adapter and input. onResume and onPause start and stop a
 * ReadMessagesThread bound to this activity. viewMessages runs a background HTTP request for
 * messages newer than the adapter's last one and hands the results to the UI thread, while
 * request_start keeps only one such request in flight. sendMessage sends text on its own thread
 * and then clears the input.
 */
package ru.bp.vp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.adapters.MessagesAdapter;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.tables.Message;
import ru.bp.vp.utils.DevUtils;
import ru.bp.vp.utils.ReadMessagesThread;

public class MessagesActivity extends Activity {

	Dialog dialog;
	View view;
	LinearLayout linearLayoutBottom;
	TextView textViewName;
	Button buttonSend;
	int id_player;
	String name_player;
	String name_group_messages_message;
	/**
	 * Public so the thread object can be replaced in onResume once an earlier one has ended.
	 */
	public ReadMessagesThread readMessagesThread;
	
	long startRequestTime;
	/**
	 * Replaced on each successful response; the UI-thread runnable reads it later, after the
	 * worker has filled it.
	 */
	ArrayList<Message> messageArrayList;
	MessagesAdapter messagesAdapter;
	Message message;
	RelativeLayout relativeLayoutProgress;
	
	ListView listView;
	EditText editText;
	/**
	 * Shared between the caller of viewMessages and its worker thread: set true before the worker
	 * starts, and cleared by the worker on every exit path.
	 */
	public boolean request_start = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);
	
		// Falls back to 0 when the intent carries no player id, and that 0 is then sent to the
		// server as is.
		id_player = getIntent().getIntExtra("id_player", 0);
		name_player = getIntent().getStringExtra("name_player");
		name_group_messages_message = getIntent().getStringExtra("name_group_messages_message");
		
		textViewName = (TextView) findViewById(R.id.textViewName);
		textViewName.setText(name_player);

		messagesAdapter = new MessagesAdapter(getApplicationContext(), this);

		editText = (EditText)findViewById (R.id.editText);
		buttonSend = (Button)findViewById (R.id.buttonSend);
		linearLayoutBottom = (LinearLayout)findViewById (R.id.linearLayoutBottom);

		// A stored player with an empty email can only read the chat, because the input bar is
		// hidden.
		if("".equals(DevUtils.loadPlayer(getApplicationContext()).email_player)){
			linearLayoutBottom.setVisibility(View.GONE);
		}
		
		
		listView = (ListView)findViewById (R.id.listView);
		listView.setDivider(null);
		listView.setDividerHeight(0);
        listView.clearFocus();
        listView.setAdapter(messagesAdapter);
        messagesAdapter.notifyDataSetChanged();
        listView.setOnScrollListener(onScrollListener);

		
        // Created here but only started in onResume, so the first resume is what begins polling.
        readMessagesThread = new ReadMessagesThread(this);
        
        
        
        
        
        relativeLayoutProgress = (RelativeLayout) findViewById(R.id.relativeLayoutProgress);
        // The empty listener makes the progress overlay consume taps, so the list and input
        // beneath it can't be used until the first successful response hides it.
        relativeLayoutProgress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});		
		
		// Returning false lets the EditText still handle the touch (focus, cursor); the touch also
		// restores the normal background after an empty-send warning.
		editText.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	editText.setBackgroundResource(R.drawable.shape_input_text);
		        return false;
		    }
		});        

		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact empty string is blocked, and it is just flagged with a warning
				// background and never sent.
				if("".equals(editText.getText().toString())){
					editText.setBackgroundResource(R.drawable.shape_no_input_text);
				}
				else{
					sendMessage(editText.getText().toString());
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A finished thread cannot be restarted, so a new one is made. If the old one is still
		// alive, start() throws IllegalThreadStateException, which the empty catch absorbs,
		// leaving only the running flag set again.
		if(!readMessagesThread.isAlive()){
			readMessagesThread = new ReadMessagesThread(this);
		}
		readMessagesThread.setRunning(true);
		try{
			readMessagesThread.start();
		}catch (Exception e){
			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the running flag is cleared; the thread is neither interrupted nor joined here.
		readMessagesThread.setRunning(false);
	}

	@SuppressLint("NewApi")
	private OnScrollListener onScrollListener = new OnScrollListener() { 
		@Override
        public void onScrollStateChanged(
        		AbsListView view, 
        		int scrollState) {
			// When scrolling stops near the end, the list jumps to the newest item. With 20 items
			// and the last visible position at 17, 20-17=3<4 scrolls down; at position 16 the gap
			// is 4 and the list stays put.
			if(scrollState==SCROLL_STATE_IDLE){
			      Log.e("scrollState",""+listView.getFirstVisiblePosition());  
			      Log.e("scrollState",""+listView.getLastVisiblePosition());  
			      // keep following the newest messages when stopped near the bottom
			      if(listView.getCount() - listView.getLastVisiblePosition() < 4){
			    	  listView.smoothScrollToPositionFromTop(listView.getCount(), 0, 1000);
			      }
			}
		}
    
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			
		}
	};



	public void viewMessages() {
		// A call made while a request is still in flight does nothing, so overlapping polls never
		// send duplicate requests.
		if(request_start == false){
			request_start = true;
			startRequestTime = System.currentTimeMillis();
			
			new Thread(new Runnable() {
		        public void run() {
					// Building Parameters
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					
					// Asks only for messages after the id of the adapter's last item, or from "0"
					// when the adapter is empty, so each poll fetches just new ones.
					if(messagesAdapter.getCount() == 0){
						params.add(new BasicNameValuePair("id_message", "0"));
					}
					else{
						params.add(new BasicNameValuePair("id_message", String.valueOf(messagesAdapter.getItem(messagesAdapter.getCount()-1).id_message)));
					}
	
					params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
					params.add(new BasicNameValuePair("id_player", String.valueOf(id_player)));
					
					
					JSONObject json = new ru.bp.vp.json.JSONParser().makeHttpRequest("https://game-server.example/version_8/view_messages.php", "GET", params);
					try {
						// Stays -1 when the request returns null, so a failed request skips all
						// parsing and only clears the flag.
						int success = -1;
						if(json!=null){
							// Checking for SUCCESS TAG
							success = json.getInt("success");
						}
						
						if (success == 1) {
						    
							// Each parsed message is inserted at index 0, reversing the server
							// order: ids arriving as 7,6,5 are appended to the adapter as 5,6,7.
							messageArrayList = new ArrayList<Message>();
						    // Getting Array of Messages
						    JSONArray messagesJSONArray = json.getJSONArray("messages");
						    // looping through All Messages
						    for (int i = 0; i < messagesJSONArray.length(); i++) {
						    	JSONObject c = messagesJSONArray.getJSONObject(i);
						    	
						    	message = new Message();
						    	message.id_message = c.getInt("id_message");
						    	message.id_player_message = c.getInt("id_player_message");
						    	message.url_photo = c.getString("url_photo");
						    	message.text_message = c.getString("text_message");
						    	messageArrayList.add(0, message);
						    };

							// Adapter changes and scrolling are posted to the UI thread because
							// this code runs on the worker.
							if(messageArrayList.size() > 0){
								runOnUiThread(new Runnable() {
								    public void run() {
										for(int i = 0; i < messageArrayList.size(); i++){
											messagesAdapter.addMessage(messageArrayList.get(i));
										}
										Log.e("listView.getCount()",""+listView.getCount());
										listView.smoothScrollToPositionFromTop(listView.getCount(), 0, 1000);

								    }
								});
							}

							// Hides the blocking overlay after the first successful response;
							// later polls find it already gone.
							if(relativeLayoutProgress.getVisibility() == View.VISIBLE){
								runOnUiThread(new Runnable() {
								    public void run() {
								    	relativeLayoutProgress.setVisibility(View.GONE);
								    }
								});
							}
							
		                }
						request_start = false;
		            } 
					catch (JSONException e) {
						request_start = false;
						e.printStackTrace();
					}
					finally{
						// Clearing here as well covers exceptions other than JSONException, so the
						// flag never stays stuck at true.
						request_start = false;
					}
		        }
		    }).start();
		}
		
		
	
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		// Any earlier dialog still showing is dismissed before it is replaced.
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		final Dialog adb = new Dialog (this, R.style.ThemeWithCorners);
		adb.getWindow().setSoftInputMode
		(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		adb.requestWindowFeature(Window.FEATURE_NO_TITLE);  

		// The dialog's content is whatever view the field holds at this moment.
		adb.setContentView(view);
   		adb.setCanceledOnTouchOutside(false);
   		dialog = adb;


		return dialog;
	}


	public void sendMessage(final String text_message) {
		new Thread(new Runnable() {
	        public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("text_message",  text_message));
				params.add(new BasicNameValuePair("id_player",  String.valueOf(id_player)));
				params.add(new BasicNameValuePair("name_group_messages_message",  name_group_messages_message));

				params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));

				// The response is ignored, so the input is cleared and the keyboard hidden whether
				// or not the send worked.
				new ru.bp.vp.json.JSONParser().makeHttpRequest("https://game-server.example/version_8/send_messages.php", "GET", params);
				runOnUiThread(new Runnable() {
				    public void run() {
						editText.setText("");
						InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				    }
				});
				
	        }
	    }).start();	
		
		
	
	}	

}
