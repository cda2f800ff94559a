/*
 * Lists friends with check boxes so the user can pick several of them. getView binds each row to a
 * Player and loads its photo through ImageLoader. Tapping either the row or the check box flips
 * that Player's select flag and redraws the list, which keeps the box matching the flag.
 * getSelectedPlayers counts the flagged players and createSelectedPlayersList joins their ids,
 * both reading the same flags the rows set.
 */
package ru.bp.vp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import ru.bp.vp.R;
import ru.bp.vp.tables.Player;
import ru.bp.vp.utils.DevUtils;

public class FriendsRoomAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * -1 means no row is selected; setSelected toggles it.
	 */
	private int selected = -1;
	ArrayList<Player> friendsArrayList = new ArrayList<Player>();
	View view;
    public Dialog dialog;

	public FriendsRoomAdapter(Context context, ArrayList<Player> friendsArrayList) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.friendsArrayList = friendsArrayList;
	}
	
	/**
	 * Counts players whose select flag is set; an empty list gives 0.
	 */
	public int getSelectedPlayers() {
		int selected = 0;
		for(int i = 0; i < friendsArrayList.size(); i++)
		if(friendsArrayList.get(i).select)
		selected = selected + 1;
		return selected;
	}

	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards.
	 */
	public void setItem(ArrayList<Player> item) {
		this.friendsArrayList = item;
	}

	/**
	 * Choosing the selected position again clears it to -1.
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
	
	public ArrayList<Player> getItem() {
		return this.friendsArrayList;
	}
	
	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0; rows are addressed by position.
		return 0;
	}

	public int getCount() {
		return friendsArrayList.size();
	}

	public Player getItem(int position) {
		return this.friendsArrayList.get(position);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;

		if (convertView == null) {			
            convertView = mInflater.inflate(R.layout.adapter_friends_room, parent, false);
            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.imageViewFace = (ImageView) convertView.findViewById(R.id.imageViewFace);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.linearLayoutPress = (LinearLayout) convertView.findViewById(R.id.linearLayoutPress);

            convertView.setTag(holder);
		} else {			
			holder = (ViewHolder) convertView.getTag();
		}
						
		holder.textViewName.setText(friendsArrayList.get(position).name_player);
		// Rebinds the box from the model on every call, since a recycled row would otherwise keep
		// the previous player's check state.
		holder.checkBox.setChecked(friendsArrayList.get(position).select);
		
		// The URL tag lets a late ImageLoader see that this row now shows another player and skip
		// its bitmap.
		holder.imageViewFace.setTag(friendsArrayList.get(position).url_photo);
		if(!"".equals(friendsArrayList.get(position).url_photo))
		new FriendsRoomAdapter.ImageLoader().execute(holder.imageViewFace, friendsArrayList.get(position).url_photo);
		else
		holder.imageViewFace.setImageResource(R.drawable.player);

		if("".equals(friendsArrayList.get(position).url_photo))
		holder.imageViewFace.setImageResource(R.drawable.player);
		
		
		
		// A tap on the row flips select for this position; notifyDataSetChanged then rebinds the
		// box to the new value.
		holder.linearLayoutPress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			if(friendsArrayList.get(position).select)
			friendsArrayList.get(position).select = false;
			else
			friendsArrayList.get(position).select = true;
			notifyDataSetChanged();
			}
		});
		
		// The box toggles itself when clicked; flipping select and rebinding keeps the flag and
		// the box in agreement.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			if(friendsArrayList.get(position).select)
			friendsArrayList.get(position).select = false;
			else
			friendsArrayList.get(position).select = true;
			notifyDataSetChanged();
			}
		});
		
		if(this.selected == position)
		{
		}
		else{
		}
		return convertView;
	}
	
	/**
	 * Joins the ids of selected players with underscores in list order, e.g. selected ids 5 and 9
	 * give "5_9"; no selection gives an empty string.
	 */
	public String createSelectedPlayersList() {
		
		String players = "";
		
		for (int i = 0; i < friendsArrayList.size(); i++) {
			if (friendsArrayList.get(i).select) {
				// The first id is written alone, and each later id is prefixed with an underscore.
				if ("".equals(players)) {
					players = String.valueOf(friendsArrayList.get(i).id_player);
					} else {
					players = players + "_" + String.valueOf(friendsArrayList.get(i).id_player);
						}
			}
		}
		
		return players;
	}
	
	public class ViewHolder{
		TextView textViewName;
		ImageView imageViewFace;
		CheckBox checkBox;
		LinearLayout linearLayoutPress;
	}
	
	 /**
	  * Loads a photo by checking the app files dir, then external temp_photo_player, then HTTP;
	  * every step uses the URL's hashCode plus .jpg as the file name.
	  */
	 public class ImageLoader extends AsyncTask<Object, String, Bitmap> {

	    	private ImageView view;
	    	private Bitmap bitmap = null;
	    	private String tag;
	    	
			// Looks in app storage, then in external storage, then downloads and caches the photo
			@Override
			protected Bitmap doInBackground(Object... params) {
				view = (ImageView) params[0];
            	String url = (String) params[1];
            	// The requested URL is kept for the recycle check in onPostExecute.
            	tag = url;
            	if(!"".equals(url))
            	{
					File fileName = new File(mContext.getApplicationContext().getFilesDir(), String.valueOf(url.hashCode()) + ".jpg");
					if(fileName.exists()){
						bitmap = BitmapFactory.decodeFile(fileName.toString());
					}
					if(bitmap != null){
						return bitmap;
					}
					File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_photo_player");
					File sdFile = new File(sdPath, String.valueOf(url.hashCode()) + ".jpg");
					if(sdFile.exists()){
						bitmap = BitmapFactory.decodeFile(sdFile.toString());
					}
					if(bitmap != null){
						return bitmap;
					}
	            	// Declared outside the try so the finally block can close whichever of them
	            	// were opened, including after an early return.
	            	HttpURLConnection con = null;
	            	InputStream is = null;
	            	try {
	            	URL ulrn = new URL(url);
	            	con = (HttpURLConnection)ulrn.openConnection();
	            	is = con.getInputStream();
	            	Bitmap bmp = BitmapFactory.decodeStream(is);
	            	if(bmp != null){
	            		DevUtils.saveImage(String.valueOf(url.hashCode()) + ".jpg", bmp, mContext);
	            		return bmp;
	            	}
                }catch(Exception e){
                	// Any failure returns null, and onPostExecute then shows the default picture.
                	return bitmap;
                }finally{
                	if(is != null){
                		// A failure while closing is swallowed so it cannot replace the method's
                		// return value.
                		try { is.close(); } catch(Exception e) {}
                	}
                	if(con != null){
                		con.disconnect();
                	}
                }
            	}
				return bitmap;
			}

	        @Override
	        protected void onPostExecute(Bitmap bitmap) {
				// Returns without drawing unless the view's tag still equals the requested URL,
				// which drops results for rows recycled to another player.
				if (view != null && tag != null && !tag.equals(view.getTag())) {
					return;
				}
				// A loaded bitmap is cropped before it is shown; otherwise the default player
				// drawable is used.
				if ((bitmap != null)&(view != null)) {
					view.setImageBitmap(DevUtils.getCroppedBitmap(bitmap));
		        } else if (view != null){
		        	view.setImageResource(R.drawable.player); 
		        }
			}
	  }
}
