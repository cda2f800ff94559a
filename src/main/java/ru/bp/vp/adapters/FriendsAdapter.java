/*
 * Shows the player's friend list in a ListView and handles the actions on each entry. getView
 * binds a recycled row to a Player, starts an ImageLoader for the photo and picks the row
 * background from status_friend. A tap opens an info dialog and a long press opens a delete
 * dialog, both built by onCreateDialog. The dialog buttons start MessagesActivity, run the
 * BeFriends AsyncTask, or run DeleteFriend on a plain thread; the last two change friendsArrayList
 * and call notifyDataSetChanged on the UI thread. setView must supply the progress overlay before
 * BeFriends runs, and the dialog field holds the most recently built dialog.
 */
package ru.bp.vp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.tables.Player;
import ru.bp.vp.ui.MessagesActivity;
import ru.bp.vp.utils.DevUtils;

public class FriendsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Row index changed by setSelected; -1 means no row is selected.
	 */
	private int selected = -1;
	ArrayList<Player> friendsArrayList = new ArrayList<Player>();
	SharedPreferences sharedPreferences;
	/**
	 * The current player's id, read from MY_PREFS in the constructor; it is 0 when the key is
	 * absent.
	 */
	public int id_player = 0;
	Activity activity;
	/**
	 * Layout of the last dialog built by onCreateDialog; each call overwrites it.
	 */
	View view;
	RelativeLayout relativeLayoutProgress;
    /**
     * Most recent dialog from onCreateDialog; the button listeners dismiss this field, so they
     * close whichever dialog was built last.
     */
    public Dialog dialog;

	public FriendsAdapter(Context context, ArrayList<Player> friendsArrayList, Activity activity) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		sharedPreferences = mContext.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
		id_player = sharedPreferences.getInt("id_player", 0);
		this.friendsArrayList = friendsArrayList;
		this.activity = activity;
	}
	
	/**
	 * Must be called before any BeFriends task runs, because the task's callbacks show and hide
	 * this overlay without a null check.
	 */
	public void setView(RelativeLayout relativeLayoutProgress){
		this.relativeLayoutProgress = relativeLayoutProgress;
	}

	/**
	 * Replaces the list reference without notifying; the caller must call notifyDataSetChanged for
	 * the rows to redraw.
	 */
	public void setItem(ArrayList<Player> item) {
		this.friendsArrayList = item;
	}

	/**
	 * Toggles the selection: choosing the selected row again clears it to -1, and any other
	 * position replaces it. E.g. with 3 selected, setSelected(3) gives -1 and setSelected(5) gives
	 * 5.
	 */
	public void setSelected(int position){
		if(this.selected == position)
			this.selected = -1;
		else
			this.selected = position;
		notifyDataSetChanged();
	}
	
	public int getSelected(){
		return this.selected;
	}
	
	/**
	 * Returns the adapter's own list, so changes the caller makes to it appear in the rows after
	 * the next notifyDataSetChanged.
	 */
	public ArrayList<Player> getItem() {
		return this.friendsArrayList;
	}
	
	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0; this class addresses rows by position everywhere.
		return 0;
	}

	public int getCount() {
		return friendsArrayList.size();
	}

	public Player getItem(int position) {
		return this.friendsArrayList.get(position);
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Holder pattern: the child views are looked up once per inflated row and stored in the
		// row's tag, so recycled rows skip findViewById.
		ViewHolder holder;

		if (convertView == null) {			
            convertView = mInflater.inflate(R.layout.adapter_friends, parent, false);
            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.imageViewFace = (ImageView) convertView.findViewById(R.id.imageViewFace);
            holder.linearLayoutPress = (LinearLayout) convertView.findViewById(R.id.linearLayoutPress);

            convertView.setTag(holder);
		} else {			
			holder = (ViewHolder) convertView.getTag();
		}
						
		holder.textViewName.setText(friendsArrayList.get(position).name_player);
		// The photo URL becomes the ImageView's tag. An ImageLoader that finishes after this row
		// was recycled for another player sees the mismatch and does not set its bitmap.
		holder.imageViewFace.setTag(friendsArrayList.get(position).url_photo);
		
		if(!"".equals(friendsArrayList.get(position).url_photo))
		new FriendsAdapter.ImageLoader().execute(holder.imageViewFace, friendsArrayList.get(position).url_photo);
		else
		holder.imageViewFace.setImageResource(R.drawable.player);

		if("".equals(friendsArrayList.get(position).url_photo))
		holder.imageViewFace.setImageResource(R.drawable.player);
		
		// Background by status_friend: 0 and 2 have their own selectors, and every other value,
		// including 1, uses selector_status_friends_1.
		if(friendsArrayList.get(position).status_friend == 0)
		holder.linearLayoutPress.setBackgroundResource(R.drawable.selector_status_friends_0);
		else
		if(2 == friendsArrayList.get(position).status_friend)
		holder.linearLayoutPress.setBackgroundResource(R.drawable.selector_status_friends_2);
		else
		holder.linearLayoutPress.setBackgroundResource(R.drawable.selector_status_friends_1);
		
		
		// Each getView call sets new listeners, so a recycled row always acts on the position it
		// currently shows.
		holder.linearLayoutPress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCreateDialog(1, position).show();
			}
		});
		
		// Returning true consumes the long press, so the short-click listener does not also fire.
		holder.linearLayoutPress.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View arg0) {onCreateDialog(2, position).show(); return true;}});
		
		if(this.selected == position)
		{
		}
		
		return convertView;
	}
	   
    /**
     * Builds a full-screen dialog with no title but does not show it. For the friend at position,
     * id 1 gives the info card with stats and actions, and id 2 gives the delete prompt. Callers
     * here pass 1 on tap and 2 on long press.
     */
    Dialog onCreateDialog(int id, final int position) {
        Dialog adb = new Dialog(activity, R.style.ThemeWithCorners);
        
        if(id == 1){
        view = (RelativeLayout) 
        activity.getLayoutInflater()
        		.inflate(R.layout.dialog_info_player, null);
        
        ImageView imageViewFace = (ImageView) view.findViewById(R.id.imageViewFace);

        TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
        TextView textViewPlaycoins = (TextView) view.findViewById(R.id.textViewPlaycoins);
        TextView textViewRating = (TextView) view.findViewById(R.id.textViewRating);
        TextView textViewRoyalFlush = (TextView) view.findViewById(R.id.textViewRoyalFlush);
        TextView textViewValueFirstPlace = (TextView) view.findViewById(R.id.textViewValueFirstPlace);
        Button buttonBeFriends = (Button) view.findViewById(R.id.buttonBeFriends);
        Button buttonMessage = (Button) view.findViewById(R.id.buttonMessage);
               
        // This ImageView has no tag, so the loader's tag check lets the result through. An empty
        // URL ends in the default player picture.
        new ImageLoader().execute(imageViewFace, friendsArrayList.get(position).url_photo); 

        textViewName.setText(friendsArrayList.get(position).name_player);
        textViewPlaycoins.setText(String.valueOf(friendsArrayList.get(position).value_playcoins));
        textViewRating.setText(String.valueOf(friendsArrayList.get(position).value_rating));
        textViewRoyalFlush.setText(String.valueOf(friendsArrayList.get(position).value_royal_flush));
        textViewValueFirstPlace.setText(String.valueOf(friendsArrayList.get(position).value_first_place));

        // Status 1 makes the message button visible and status 0 the befriend button; other
        // statuses change neither button.
        if(friendsArrayList.get(position).status_friend == 1){
        	buttonMessage.setVisibility(View.VISIBLE);
            buttonMessage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The extras carry the friend's id and name, plus an empty
					// name_group_messages_message.
					Intent intent = new Intent(activity.getApplicationContext(), MessagesActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("id_player", friendsArrayList.get(position).id_player);
					intent.putExtra("name_player", friendsArrayList.get(position).name_player);
					intent.putExtra("name_group_messages_message", "");
		        	activity.startActivity(intent);

		        	dialog.dismiss();
				}
			});
        } else if(friendsArrayList.get(position).status_friend == 0){
        	
        	buttonBeFriends.setVisibility(View.VISIBLE);
        	
        	
        	buttonBeFriends.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the row index and the friend's id; the task uses the index later to
					// mark that row as a friend when the server confirms.
					new BeFriends().execute(position, friendsArrayList.get(position).id_player);
					dialog.dismiss();
				}
			});
        }

        }
        
        if(id == 2){
            view = (RelativeLayout) 
            		activity.getLayoutInflater()
            		.inflate(R.layout.dialog_delete_friend, null);
            
            ImageView imageViewFace = (ImageView) view.findViewById(R.id.imageViewFace);

            TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
            Button buttonDelete = (Button) view.findViewById(R.id.buttonDelete);

                   
            new ImageLoader().execute(imageViewFace, friendsArrayList.get(position).url_photo); 

            textViewName.setText(friendsArrayList.get(position).name_player);

            buttonDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends both the friend's id and the id of the friendship record.
					DeleteFriend(position, friendsArrayList.get(position).id_player,
										   friendsArrayList.get(position).id_record_friends);
					dialog.dismiss();
				}
			});

        }

        // requestWindowFeature has to run before setContentView; Android throws if a feature is
        // requested after content is added.
        adb.requestWindowFeature(Window.FEATURE_NO_TITLE);

        adb.setContentView(view);    
        // Tapping outside does not close the dialog; only its buttons or the back key do.
        adb.setCanceledOnTouchOutside(false);
        adb.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog = adb;

        
        return dialog;
    } 	
    
	/**
	 * Sends the delete request on a background thread and removes the friend locally once any JSON
	 * comes back. The Player object is taken before the thread starts, so the removal targets that
	 * friend even if list indices shift in the meantime.
	 */
	void DeleteFriend(final int position, final int id_player, final int id_record_friends){
		final Player friend = friendsArrayList.get(position);
		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() {
		    	
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("android_id_player"   , DevUtils.getAndroidId(mContext)));
		        params.add(new BasicNameValuePair("id_player"           , String.valueOf(id_player)));
		        params.add(new BasicNameValuePair("id_record_friends"   , String.valueOf(id_record_friends)));
		        
		        JSONParser jparser = new JSONParser();
		        
		        JSONObject json = jparser.makeHttpRequest("https://game-server.example/version_8/delete_friend.php", "GET", params);
		        // A null response leaves the list untouched; the contents of a non-null reply are
		        // not checked.
		        if(json == null)
		        	return;
				    	
		        // The list and the adapter may only be changed on the UI thread, so the removal is
		        // posted there.
		        activity.runOnUiThread(new Runnable() {
		            public void run() {
		        		friendsArrayList.remove(friend);
		                notifyDataSetChanged();
		            }
		        });
		    	
		    }
		});
		thread.start();
	}
	
	/**
	 * Counts friends by status_friend (0 into to_you, 1 into friends, 2 into you_send, other
	 * values ignored) and stores the totals in MY_PREFS. E.g. statuses [0,1,1,2] store friends=2,
	 * to_you=1, you_send=1.
	 */
	public void updateFriends() {
		int to_you   = 0;
		int friends  = 0;
	    int you_send = 0;
	    
	    for (int i = 0; i < friendsArrayList.size(); i++){
            if(friendsArrayList.get(i).status_friend == 0)        		
            	to_you++;
            else if(friendsArrayList.get(i).status_friend == 1)   	
            	friends++;
            else if(friendsArrayList.get(i).status_friend == 2)   	
            	you_send++;
	    }
        
	    SharedPreferences sharedPreferences = mContext.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	                           	    
	    editor.putInt("friends" , friends);
	    editor.putInt("to_you"  , to_you);
	    editor.putInt("you_send", you_send);
	    
	    // commit writes synchronously, blocking until the values are saved.
	    editor.commit();
	}
	
	/**
	 * Sends a befriend request for the player id in params[1]; params[0] is the row index to
	 * update. The fields below are written in doInBackground and read in onPostExecute.
	 */
	class BeFriends extends AsyncTask<Object, String, JSONObject> {
		 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relativeLayoutProgress.setVisibility(View.VISIBLE);
        }
 
        @Override
        protected JSONObject doInBackground(Object... params) {
            JSONObject json = null;
        	// Kept in a field because onPostExecute receives only the JSON.
        	position = (Integer) params[0];
 
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("android_id_player"   , DevUtils.getAndroidId(mContext)));
            parameters.add(new BasicNameValuePair("id_player"           , String.valueOf((Integer) params[1])));
            
            JSONParser jParser = new JSONParser();
            json = jParser.makeHttpRequest("https://game-server.example/version_8/be_friends.php", "GET", parameters);
            
            try {
    			// -1 stands for no reply. A reply without success_be_friends throws, the exception
    			// is logged, and success also stays -1.
    			success = -1;
    			if(json != null) { success = json.getInt("success_be_friends"); }
            } catch (JSONException e) { e.printStackTrace(); }
 
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
        	
            if (json != null) {
            // Only success == 1 counts as accepted; any other value shows the server message in
            // red.
            if(success == 1)
            {
            	try {
					// The row becomes a friend only when the reply's friend flag is true;
					// otherwise only the message is shown.
					if(json.getBoolean("friend")){
						friendsArrayList.get(position).status_friend = 1;
						notifyDataSetChanged();
					}
				
                    message = json.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            	relativeLayoutProgress.setVisibility(View.GONE);
            	
	    	    // message stays null when the reply had no readable friend flag or message.
	    	    DevUtils.createToast(message, mContext, mContext.getResources().getColor(R.color.green));
            }
            else
            {	
            	try {
					message = json.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            	relativeLayoutProgress.setVisibility(View.GONE);
            	
            	DevUtils.createToast(message, mContext, Color.RED);
	    	  }
            }
            else{
            	relativeLayoutProgress.setVisibility(View.GONE);
            	
            	DevUtils.createToast("sorry, not connected...", mContext, Color.RED);
            }
           
        }

		int success;
		int position;
		String message;

        @Override
        protected void onCancelled() {
            // onPostExecute is not called after cancellation, so the overlay is hidden here.
            super.onCancelled();
            relativeLayoutProgress.setVisibility(View.GONE);
        }
    }

	/**
	 * Child views of one row, cached in the row's tag by getView.
	 */
	public class ViewHolder{
		TextView textViewName;
		ImageView imageViewFace;
		LinearLayout linearLayoutPress;
	}
	
	 /**
	  * Loads a player's photo into an ImageView: params[0] is the view and params[1] the URL.
	  */
	 public class ImageLoader extends AsyncTask<Object, String, Bitmap> {

	    	private ImageView view;
	    	private Bitmap bitmap = null;
	    	private String url;
	    	
			// Looks in app storage, then in external storage, then downloads and caches the photo
			@Override
			protected Bitmap doInBackground(Object... params) {
				view = (ImageView) params[0];
            	url = (String) params[1];
            	if(!"".equals(url))
            	{
					// Cache files are named by the URL's hashCode, e.g. a hash of -12345 gives
					// -12345.jpg, so the same URL maps to the same file.
					File fileName = new File(mContext.getApplicationContext().getFilesDir(), String.valueOf(url.hashCode()) + ".jpg");
					if(fileName.exists()){
						bitmap = BitmapFactory.decodeFile(fileName.toString());
					}
					if(bitmap != null){
						return bitmap;
					}
					// The second place checked is a temp_photo_player folder on external storage,
					// using the same file name.
					File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_photo_player");
					File sdFile = new File(sdPath, String.valueOf(url.hashCode()) + ".jpg");
					if(sdFile.exists()){
						bitmap = BitmapFactory.decodeFile(sdFile.toString());
					}
					if(bitmap != null){
						return bitmap;
					}
	            	try {
	            	URL ulrn = new URL(url);
	            	HttpURLConnection con = (HttpURLConnection)ulrn.openConnection();
	            	try {
	            	InputStream is = con.getInputStream();
	            	try {
	            	Bitmap bmp = BitmapFactory.decodeStream(is);
	            	if(bmp != null){
	            		// Only a decoded image is cached and returned; a stream that does not
	            		// decode reaches the final return with null.
	            		DevUtils.saveImage(String.valueOf(url.hashCode()) + ".jpg", bmp, mContext);
	            		return bmp;
	            	}
	            	} finally {
	            		is.close();
	            	}
	            	} finally {
	            		con.disconnect();
	            	}
                }catch(Exception e){
                	// Any failure on the network path, such as a bad URL or a connection error,
                	// returns null here, and onPostExecute shows the default picture.
                	return bitmap;
                }
            	}
				return bitmap;
			}

	        @Override
	        protected void onPostExecute(Bitmap bitmap) {
				// Drops the result when the view now has a different URL as its tag, meaning its
				// row was recycled. An untagged view, as in the dialogs, always takes the result.
				if (view != null && view.getTag() != null && !view.getTag().equals(url)) {
					return;
				}
				// A loaded bitmap is cropped by DevUtils.getCroppedBitmap; a null one falls back
				// to the default player drawable.
				if ((bitmap != null)&(view != null)) {
					view.setImageBitmap(DevUtils.getCroppedBitmap(bitmap));
		        } else if (view != null){
		        	view.setImageResource(R.drawable.player); 
		        }
			}
	  }
}
