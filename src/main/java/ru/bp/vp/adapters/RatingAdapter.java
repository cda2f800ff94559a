/*
 * Fills a list of player rows with name, rating value, level badge, friend mark and a round photo,
 * and draws the row whose id matches the id_player saved in the "MY_PREFS" preferences in yellow.
 * getView reuses row views through a ViewHolder kept in each row's tag. For a row with a non-empty
 * photo URL it starts an ImageLoader task that checks two local files before downloading. The
 * photo view's tag is set to the URL before the task starts, and the task compares that tag when
 * it finishes so a recycled row does not take another player's picture.
 */
package ru.bp.vp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class RatingAdapter extends BaseAdapter {
	/**
	 * Selected position, or -1 when nothing is selected; setSelected toggles it.
	 */
	private int selected = -1;
	
	private Context mContext;
	Activity activity;
	private LayoutInflater mInflater;
	SharedPreferences sharedPreferences;
	ArrayList<Player> ratingArrayList;
	public Dialog dialog;
	View view;
	/**
	 * Id of the current player, read once in the constructor with 0 as the default; it changes
	 * later only if this public field is assigned directly.
	 */
	public int id_player = 0;

	public RatingAdapter(Context context, ArrayList<Player> rating,
			Activity activity) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		sharedPreferences = mContext.getSharedPreferences("MY_PREFS",
				Context.MODE_PRIVATE);
		id_player = sharedPreferences.getInt("id_player", 0);
		ratingArrayList = rating;
	}

	/**
	 * Swaps in a new list without calling notifyDataSetChanged, so the caller has to do that for
	 * the list to redraw.
	 */
	public void setItem(ArrayList<Player> items) {
		ratingArrayList = items;
	}

	/**
	 * Selecting the same position twice clears it: with 3 selected, setSelected(3) gives -1 while
	 * setSelected(5) gives 5; in both cases the list is redrawn.
	 */
	public void setSelected(int selected) {
		if (this.selected == selected)
			this.selected = -1;
		else
			this.selected = selected;
		notifyDataSetChanged();
	};

	public int getSelected() {
		return selected;
	}

	/**
	 * Returns the backing list itself, so changes made through it are seen by getCount and
	 * getView.
	 */
	public ArrayList<Player> getItem() {
		return ratingArrayList;
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getCount() {
		return ratingArrayList.size();
	}

	public Player getItem(int position) {
		return ratingArrayList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A new row is inflated and its child views are looked up once; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_rating, parent,
					false);
			holder = new ViewHolder();

			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textViewName);
			holder.textViewRating = (TextView) convertView
					.findViewById(R.id.textViewRating);
			holder.imageViewFace = (ImageView) convertView
					.findViewById(R.id.imageViewFace);
			holder.imageViewFriend = (ImageView) convertView
					.findViewById(R.id.imageViewFriend);
			holder.linearLayoutLevel = (LinearLayout) convertView
					.findViewById(R.id.linearLayoutLevel);
			holder.textViewLevel = (TextView) convertView
					.findViewById(R.id.textViewLevel);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// A level of 0 hides the whole level block; any other value shows it with the number.
		if (ratingArrayList.get(position).level_player == 0)
			holder.linearLayoutLevel.setVisibility(View.GONE);
		else {
			holder.linearLayoutLevel.setVisibility(View.VISIBLE);
			holder.textViewLevel.setText(String
					.valueOf(ratingArrayList.get(position).level_player));
		}
		
		if (id_player == ratingArrayList.get(position).id_player) {
			holder.textViewName.setTextColor(mContext.getResources().getColor(
					R.color.yellow));
			holder.textViewRating.setTextColor(mContext.getResources().getColor(
					R.color.yellow));
		} else {
			holder.textViewName.setTextColor(Color.WHITE);
			holder.textViewRating.setTextColor(Color.WHITE);
		}

		holder.textViewName.setText(ratingArrayList.get(position).name_player);
		holder.textViewRating.setText(String
				.valueOf(ratingArrayList.get(position).value_rating));

		if (ratingArrayList.get(position).friend)
			holder.imageViewFriend.setVisibility(View.VISIBLE);
		else
			holder.imageViewFriend.setVisibility(View.GONE);

		// The URL goes into the photo view's tag before loading starts so that ImageLoader can
		// tell later whether this view still shows the same player.
		holder.imageViewFace.setTag(ratingArrayList.get(position).url_photo);
		if ("".equals(ratingArrayList.get(position).url_photo))
			holder.imageViewFace.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.player));
		else
			new ImageLoader().execute(holder.imageViewFace,
					ratingArrayList.get(position).url_photo);

		if ("".equals(ratingArrayList.get(position).url_photo))
			holder.imageViewFace.setImageResource(R.drawable.player);

		if (selected == position) {

		} else {

		}
		return convertView;
	}

	public class ViewHolder {
		TextView textViewName;
		TextView textViewRating;
		ImageView imageViewFace;
		ImageView imageViewFriend;
		LinearLayout linearLayoutLevel;
		TextView textViewLevel;
	}

	/**
	 * Loads one photo off the UI thread; execute takes the ImageView first and the URL string
	 * second, and both are kept in fields for onPostExecute.
	 */
	public class ImageLoader extends AsyncTask<Object, String, Bitmap> {

		private View view;
		private Bitmap bitmap = null;
		private String url;

		@Override
		protected Bitmap doInBackground(Object... param) {
			view = (View) param[0];
			url = (String) param[1];

			if (!"".equals(url)) {

				// Cached files are named after the URL's hash code, which can be negative, so a
				// hash of -42 gives "-42.jpg"; the app's internal files folder is checked first.
				File fileName = new File(mContext.getApplicationContext()
						.getFilesDir(), String.valueOf(url.hashCode()) + ".jpg");

				if (fileName.exists())
					bitmap = BitmapFactory.decodeFile(fileName.toString());

				if (bitmap != null)
					return bitmap;

				// Second place checked: the temp_photo_player folder on external storage, with the
				// same file name.
				File sdPath = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/temp_photo_player");

				File sdFile = new File(sdPath, String.valueOf(url.hashCode())
						+ ".jpg");

				if (sdFile.exists())
					bitmap = BitmapFactory.decodeFile(sdFile.toString());

				if (bitmap != null)
					return bitmap;

				URL imageurl = null;
				HttpURLConnection conn = null;
				InputStream is = null;

				// Any failure while connecting or decoding is swallowed, leaving bitmap null so
				// the placeholder is shown; a decoded image is saved under the hash name through
				// DevUtils.saveImage before it is returned.
				try {

					imageurl = new URL(url);
					conn = (HttpURLConnection) imageurl
							.openConnection();
					is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);

					if (bitmap != null) {
						DevUtils.saveImage(String.valueOf(url.hashCode())
								+ ".jpg", bitmap, mContext);
						return bitmap;
					}

				} catch (Exception e) {

				} finally {
					// The stream is closed and the connection dropped whether or not the download
					// worked.
					try {
						if (is != null)
							is.close();
					} catch (Exception e) {
					}
					if (conn != null)
						conn.disconnect();
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// If the row was recycled for another URL in the meantime, the tag no longer matches
			// and this result is dropped.
			if (view != null && !url.equals(view.getTag()))
				return;
			// view is the ImageView itself, and findViewById on a view returns that view when the
			// id is its own.
			ImageView albumArt = (ImageView) view
					.findViewById(R.id.imageViewFace);

			// A loaded picture is shown after DevUtils.getCroppedBitmap crops it; a null bitmap
			// falls back to the player placeholder.
			if ((bitmap != null) & (view != null))
				albumArt.setImageDrawable(new BitmapDrawable(DevUtils
						.getCroppedBitmap(bitmap)));
			else if (view != null)
				albumArt.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.player));
		}

	}

}
