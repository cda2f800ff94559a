/*
 * Backs a chat list by holding a list of Message rows and drawing each one into a recycled
 * adapter_chat layout in one of three shapes. The current player's own message goes on the right.
 * Another player's message goes on the left with an avatar and a friend badge. A system entry
 * shows an optional coloured title, text and picture. The player id is read once from the
 * "MY_PREFS" preferences at construction and compared with each message's sender id. Images load
 * through two AsyncTask subclasses, and each one checks before drawing that the target ImageView's
 * tag still equals the URL it fetched.
 */
package ru.bp.vp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import ru.bp.vp.R;
import ru.bp.vp.tables.Message;
import ru.bp.vp.utils.DevUtils;

public class ChatAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * Id of the signed-in player, or 0 when the preference is absent; a message whose sender id
	 * equals it is drawn on the right.
	 */
	public int id_player = 0;
	SharedPreferences sharedPreferences;

	ArrayList<Message> messageArrayList;

	View view;
	public Dialog dialog;
	RelativeLayout relativeLayoutProgress;

	/**
	 * Position of the toggled row, or -1 when no row is selected.
	 */
	private int selected = -1;

	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Starts with an empty list, so addMessage works before any setItem call.
	 */
	public ChatAdapter(Context context, Activity activity) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		sharedPreferences = mContext.getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE);
		id_player = sharedPreferences.getInt("id_player", 0);
		this.activity = activity;
		messageArrayList = new ArrayList<Message>();
	}

	/**
	 * The list is kept by reference, so changes the caller makes to it appear after the next
	 * notifyDataSetChanged.
	 */
	public ChatAdapter(Context context, ArrayList<Message> messageArrayList, Activity activity) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		sharedPreferences = mContext.getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE);
		id_player = sharedPreferences.getInt("id_player", 0);
		this.messageArrayList = messageArrayList;
		this.activity = activity;
	}

	public void setView(RelativeLayout view) {
		relativeLayoutProgress = view;
	}

	/**
	 * Replaces the backing list without notifying, so the caller must call notifyDataSetChanged
	 * before the list redraws.
	 */
	public void setItem(ArrayList<Message> item) {
		messageArrayList = item;
	}

	/**
	 * Works as a toggle: setSelected(3) twice leaves -1, while setSelected(3) then setSelected(5)
	 * leaves 5.
	 */
	public void setSelected(int p) {
		if (selected == p) {
			selected = -1;
		} else {
			selected = p;
		}
		notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * Returns the live backing list held in the field, so edits to it change what the adapter
	 * shows.
	 */
	public ArrayList<Message> getItem() {
		return messageArrayList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return messageArrayList.size();
	}

	/**
	 * ArrayList.get throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
	 */
	@Override
	public Message getItem(int position) {
		return messageArrayList.get(position);
	}

	/**
	 * Caches the child views found once per inflated row and is stored in the row's tag, so a
	 * recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		TextView textViewLeft, textViewRight;
		ImageView imageViewFace, imageViewFriend, imageViewPicture;
		LinearLayout linearLayoutLeft, linearLayoutRight, linearLayoutMessage;
		TextView textViewTitle, textViewMessage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_chat, parent, false);
			holder = new ViewHolder();
			holder.textViewLeft = (TextView) convertView.findViewById(R.id.textViewLeft);
			holder.textViewRight = (TextView) convertView.findViewById(R.id.textViewRight);
			holder.imageViewFace = (ImageView) convertView.findViewById(R.id.imageViewFace);
			holder.linearLayoutLeft = (LinearLayout) convertView.findViewById(R.id.linearLayoutLeft);
			holder.linearLayoutRight = (LinearLayout) convertView.findViewById(R.id.linearLayoutRight);
			holder.imageViewFriend = (ImageView) convertView.findViewById(R.id.imageViewFriend);
			holder.linearLayoutMessage = (LinearLayout) convertView.findViewById(R.id.linearLayoutMessage);
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
			holder.textViewMessage = (TextView) convertView.findViewById(R.id.textViewMessage);
			holder.imageViewPicture = (ImageView) convertView.findViewById(R.id.imageViewPicture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clearing the picture tag makes a pending ImageLoaderPicture from this row's earlier
		// message find a mismatched tag and drop its bitmap; only a system row with a picture sets
		// the tag again.
		holder.imageViewPicture.setTag(null);

		// A sender id above zero marks a player message; 0 or a negative id falls through to the
		// system-entry layout.
		if (messageArrayList.get(position).id_player_message > 0) {
			holder.linearLayoutMessage.setVisibility(View.GONE);

			if (id_player == messageArrayList.get(position).id_player_message) {
				holder.linearLayoutLeft.setVisibility(View.GONE);
				holder.linearLayoutRight.setVisibility(View.VISIBLE);

				holder.textViewRight.setText(messageArrayList.get(position).text_message);
			} else {
				holder.linearLayoutRight.setVisibility(View.GONE);
				holder.linearLayoutLeft.setVisibility(View.VISIBLE);

				holder.textViewLeft.setText(messageArrayList.get(position).text_message);

				if (messageArrayList.get(position).friend) {
					holder.imageViewFriend.setVisibility(View.VISIBLE);
				} else {
					holder.imageViewFriend.setVisibility(View.GONE);
				}

				// The tag is set before the task starts so that onPostExecute can tell whether
				// this view has since been rebound to another message.
				holder.imageViewFace.setTag(messageArrayList.get(position).url_photo);
				// An empty URL shows the default player drawable without starting a download.
				if (!"".equals(messageArrayList.get(position).url_photo)) {
					new ImageLoaderFacePlayer().execute(holder.imageViewFace,
							messageArrayList.get(position).url_photo);
				} else {
					holder.imageViewFace.setImageResource(R.drawable.player);
				}
				if ("".equals(messageArrayList.get(position).url_photo)) {
					holder.imageViewFace.setImageResource(R.drawable.player);
				}
			}
		} else {
			holder.linearLayoutLeft.setVisibility(View.GONE);
			holder.linearLayoutRight.setVisibility(View.GONE);
			holder.linearLayoutMessage.setVisibility(View.VISIBLE);
			holder.textViewTitle.setVisibility(View.GONE);
			holder.textViewMessage.setVisibility(View.GONE);
			holder.imageViewPicture.setVisibility(View.GONE);

			// Type 2 shows only the bonus drawable and ignores the title, text and picture fields.
			if (messageArrayList.get(position).type_message == 2) {
				holder.imageViewPicture.setImageResource(R.drawable.bonus);
				holder.imageViewPicture.setVisibility(View.VISIBLE);
			} else {
				if (!"".equals(messageArrayList.get(position).title_message)) {
					// A non-empty colour must be in a format Color.parseColor accepts, such as
					// "#RRGGBB", or that call throws IllegalArgumentException.
					if ("".equals(messageArrayList.get(position).color_message)) {
						holder.textViewTitle.setBackgroundColor(Color.TRANSPARENT);
						holder.textViewTitle.setTextColor(mContext.getResources().getColor(R.color.white));
					} else {
						holder.textViewTitle
								.setBackgroundColor(Color.parseColor(messageArrayList.get(position).color_message));
						holder.textViewTitle.setTextColor(Color.WHITE);
					}
					holder.textViewTitle.setText(messageArrayList.get(position).title_message);
					holder.textViewTitle.setVisibility(View.VISIBLE);
				}

				if (!"".equals(messageArrayList.get(position).text_message)) {
					holder.textViewMessage.setText(messageArrayList.get(position).text_message);
					holder.textViewMessage.setVisibility(View.VISIBLE);
				}

				// The picture view stays GONE from the reset above until the loader succeeds and
				// makes it VISIBLE.
				if (!"".equals(messageArrayList.get(position).picture_path_message)) {
					holder.imageViewPicture.setTag(messageArrayList.get(position).picture_path_message);
					new ImageLoaderPicture().execute(holder.imageViewPicture,
							messageArrayList.get(position).picture_path_message);
				} else {
					holder.imageViewPicture.setVisibility(View.GONE);
				}
				if ("".equals(messageArrayList.get(position).picture_path_message)) {
					holder.imageViewPicture.setVisibility(View.GONE);
				}
			}
		}

		if (selected == position) {

		}

		return convertView;
	}

	/**
	 * Appends at the end and redraws, so the new message becomes the last row.
	 */
	public void addMessage(Message message) {
		messageArrayList.add(message);
		notifyDataSetChanged();
	}

	/**
	 * Removes by index, which shifts later rows up by one; an index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public void deleteMessage(int p) {
		messageArrayList.remove(p);
		notifyDataSetChanged();
	}

	/**
	 * Expects execute(ImageView, String url) and downloads on every call with no local cache.
	 */
	public class ImageLoaderPicture extends AsyncTask<Object, String, Bitmap> {
		private Bitmap bitmap = null;
		private ImageView view;
		private String url;

		@Override
		protected Bitmap doInBackground(Object... params) {
			view = (ImageView) params[0];
			url = (String) params[1];

			// Any exception, such as a malformed URL or an I/O failure, is swallowed, and the null
			// bitmap field is returned.
			if (!"".equals(url)) {
				try {
					URL ulrn = new URL(url);
					HttpURLConnection con = (HttpURLConnection) ulrn.openConnection();
					try {
						InputStream is = con.getInputStream();
						try {
							Bitmap bmp = BitmapFactory.decodeStream(is);
							if (null != bmp) {
								return bmp;
							}
						} finally {
							is.close();
						}
					} finally {
						con.disconnect();
					}
				} catch (Exception e) {
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The URL no longer matches the view's tag when the row was recycled for another
			// message, so the result is discarded.
			if ((view != null) && !url.equals(view.getTag())) {
				return;
			}
			// On success the picture is shown; on failure the view is hidden.
			if ((bitmap != null) & (view != null)) {
				view.setImageBitmap(bitmap);
				view.setVisibility(View.VISIBLE);
			} else {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	// Loads the player photo from internal storage, then external storage, and downloads it otherwise
	public class ImageLoaderFacePlayer extends AsyncTask<Object, String, Bitmap> {
		private Bitmap bitmap = null;
		private ImageView view;
		private String url;

		@Override
		protected Bitmap doInBackground(Object... params) {
			view = (ImageView) params[0];
			url = (String) params[1];

			if (!"".equals(url)) {
				// The cache name is the URL's hashCode followed by ".jpg", so a URL hashing to
				// -12345 maps to "-12345.jpg" in the app's files directory.
				File fileName = new File(mContext.getApplicationContext().getFilesDir(), String.valueOf(url.hashCode()) + ".jpg");
				if (fileName.exists()) {
					bitmap = BitmapFactory.decodeFile(fileName.toString());
				}
				if (bitmap != null) {
					return bitmap;
				}
				// If the internal copy is missing or fails to decode, the same name is tried in
				// the temp_photo_player folder on external storage.
				File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_photo_player");
				File sdFile = new File(sdPath, String.valueOf(url.hashCode()) + ".jpg");
				if (sdFile.exists()) {
					bitmap = BitmapFactory.decodeFile(sdFile.toString());
				}
				if (bitmap != null) {
					return bitmap;
				}
				try {
					URL ulrn = new URL(url);
					HttpURLConnection con = (HttpURLConnection) ulrn.openConnection();
					try {
						InputStream is = con.getInputStream();
						try {
							Bitmap bmp = BitmapFactory.decodeStream(is);
							if (null != bmp) {
								// The downloaded image is handed to DevUtils.saveImage under the
								// same hash-based name before it is returned.
								DevUtils.saveImage(String.valueOf(url.hashCode()) + ".jpg", bmp, mContext);
								return bmp;
							}
						} finally {
							is.close();
						}
					} finally {
						con.disconnect();
					}
				} catch (Exception e) {
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The same recycle check applies: a view now tagged with another URL keeps whatever it
			// shows.
			if ((view != null) && !url.equals(view.getTag())) {
				return;
			}
			if ((bitmap != null) & (view != null)) {
				// A loaded photo passes through DevUtils.getCroppedBitmap, and a failed one falls
				// back to the default player drawable.
				view.setImageBitmap(DevUtils.getCroppedBitmap(bitmap));
			} else {
				if (view != null) {
					view.setImageResource(R.drawable.player);
				}
			}
		}
	}
}
