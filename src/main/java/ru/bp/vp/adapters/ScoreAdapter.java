/*
 * Fills a list of game results, one row per player, with place, score, the playcoins and rating
 * won, a machine state icon, a friend mark and a round photo. The current player's name is shown
 * in yellow, matched by the id_player read from the "MY_PREFS" preferences when the adapter is
 * built. Rows are recycled through a ViewHolder stored in each view's tag. Photos come from an
 * ImageLoader task that tries the internal files folder, then a folder on external storage, then
 * the network, and saves downloads for next time. Each photo view carries its URL as a tag so a
 * late result cannot land on a row that now shows someone else.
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
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import ru.bp.vp.R;
import ru.bp.vp.tables.Player;
import ru.bp.vp.utils.DevUtils;

public class ScoreAdapter extends BaseAdapter {
	/**
	 * Position toggled by setSelected; -1 means none.
	 */
	private int selected = -1;

	private Context mContext;
	Activity activity;
	private LayoutInflater mInflater;
	SharedPreferences sharedPreferences;
	ArrayList<Player> scoreArrayList;
	public Dialog dialog;
	View view;
	/**
	 * Player id compared against each row to pick the highlight colour; 0 if the preference was
	 * never written.
	 */
	public int id_player = 0;

	public ScoreAdapter(Context context, ArrayList<Player> score, Activity activity) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		sharedPreferences = mContext.getSharedPreferences("MY_PREFS",
				Context.MODE_PRIVATE);
		id_player = sharedPreferences.getInt("id_player", 0);
		scoreArrayList = score;
	}

	/**
	 * Replaces the list reference only; notifyDataSetChanged still has to be called for the rows
	 * to change.
	 */
	public void setItem(ArrayList<Player> items) {
		scoreArrayList = items;
	}

	/**
	 * Passing the position that is already selected clears it to -1, any other value becomes the
	 * selection, and the list redraws either way.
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
	 * Hands out the live list, not a copy.
	 */
	public ArrayList<Player> getItem() {
		return scoreArrayList;
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getCount() {
		return scoreArrayList.size();
	}

	public Player getItem(int position) {
		return scoreArrayList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Only a fresh row does the inflate and the eight findViewById lookups; reused rows read
		// the holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_score, parent,
					false);
			holder = new ViewHolder();

			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textViewName);
			holder.imageViewFace = (ImageView) convertView
					.findViewById(R.id.imageViewFace);
			holder.imageViewFriend = (ImageView) convertView
					.findViewById(R.id.imageViewFriend);
			holder.imageViewMachine = (ImageView) convertView
					.findViewById(R.id.imageViewMachine);
			holder.textViewPlace = (TextView) convertView
					.findViewById(R.id.textViewPlace);
			holder.textViewScore = (TextView) convertView
					.findViewById(R.id.textViewScore);
			holder.textViewPrizePlaycoins = (TextView) convertView
					.findViewById(R.id.textViewPrizePlaycoins);
			holder.textViewPrizeRating = (TextView) convertView
					.findViewById(R.id.textViewPrizeRating);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Machine icon: an offline player always gets machine_offline, even when cracked_screen is
		// set; an online player gets machine_crashdisplay when cracked_screen is 1 and
		// machine_online for any other value.
		if (scoreArrayList.get(position).online) {
			if (scoreArrayList.get(position).cracked_screen == 1) {
				holder.imageViewMachine
						.setImageResource(R.drawable.machine_crashdisplay);
			} else {
				holder.imageViewMachine
						.setImageResource(R.drawable.machine_online);
			}
		} else
			holder.imageViewMachine
					.setImageResource(R.drawable.machine_offline);

		// Numbers are turned into text with String.valueOf, because setText with a bare int would
		// be read as a string resource id.
		holder.textViewPlace.setText(String
				.valueOf(scoreArrayList.get(position).place));
		holder.textViewScore.setText(String
				.valueOf(scoreArrayList.get(position).score));
		holder.textViewPrizePlaycoins.setText(String
				.valueOf(scoreArrayList.get(position).prize_playcoins));
		holder.textViewPrizeRating.setText(String
				.valueOf(scoreArrayList.get(position).prize_rating));

		// Only the name is highlighted here; place, score and prizes keep the colours from the
		// layout.
		if (id_player == scoreArrayList.get(position).id_player)
			holder.textViewName.setTextColor(mContext.getResources().getColor(
					R.color.yellow));
		else
			holder.textViewName.setTextColor(Color.WHITE);

		holder.textViewName.setText(scoreArrayList.get(position).name_player);

		if (scoreArrayList.get(position).friend)
			holder.imageViewFriend.setVisibility(View.VISIBLE);
		else
			holder.imageViewFriend.setVisibility(View.GONE);

		// Tagging the photo view with the URL before the task starts lets onPostExecute check that
		// the row still needs this picture.
		holder.imageViewFace.setTag(scoreArrayList.get(position).url_photo);
		if ("".equals(scoreArrayList.get(position).url_photo))
			holder.imageViewFace.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.player));
		else
			new ImageLoader().execute(holder.imageViewFace,
					scoreArrayList.get(position).url_photo);

		if ("".equals(scoreArrayList.get(position).url_photo))
			holder.imageViewFace.setImageResource(R.drawable.player);

		if (selected == position) {

		} else {

		}
		return convertView;
	}

	public class ViewHolder {
		TextView textViewName;
		ImageView imageViewFace;
		ImageView imageViewFriend;
		ImageView imageViewMachine;
		TextView textViewPlace;
		TextView textViewScore;
		TextView textViewPrizePlaycoins;
		TextView textViewPrizeRating;
	}

	/**
	 * Background photo loader; the first execute argument must be the ImageView and the second the
	 * URL string, and onPostExecute reads both back from fields.
	 */
	public class ImageLoader extends AsyncTask<Object, String, Bitmap> {

		private View view;
		private String url;
		private Bitmap bitmap = null;

		@Override
		protected Bitmap doInBackground(Object... param) {
			view = (View) param[0];
			url = (String) param[1];

			if (!"".equals(url)) {

				// The cache name is String.valueOf(url.hashCode()) plus ".jpg", for example
				// "-42.jpg" for a hash of -42, so the same URL always maps to the same file.
				File fileName = new File(mContext.getApplicationContext()
						.getFilesDir(), String.valueOf(url.hashCode()) + ".jpg");

				if (fileName.exists())
					bitmap = BitmapFactory.decodeFile(fileName.toString());

				if (bitmap != null)
					return bitmap;

				// Checked only when the internal file is missing or cannot be decoded.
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

				// Network fallback: exceptions are ignored and bitmap stays null, which leads to
				// the placeholder image; a good download is saved through DevUtils.saveImage so
				// the file checks above can find it next time.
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
					// Closing the stream and disconnecting run whether the download succeeded or
					// not; an error while closing is ignored.
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
					if (conn != null)
						conn.disconnect();
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A recycled row now tagged with another URL means this result belongs to an old
			// position, so nothing is drawn.
			if (view != null && !url.equals(view.getTag()))
				return;
			ImageView albumArt = (ImageView) view
					.findViewById(R.id.imageViewFace);

			// The cropped bitmap is shown when loading worked; otherwise the default player
			// drawable goes in.
			if ((bitmap != null) & (view != null))
				albumArt.setImageDrawable(new BitmapDrawable(DevUtils
						.getCroppedBitmap(bitmap)));
			else if (view != null)
				albumArt.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.player));
		}

	}
}
