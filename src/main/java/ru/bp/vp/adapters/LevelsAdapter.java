/*
 * Shows a ranking of players, one row per Player with name, level, a friend marker and a round
 * photo, and highlights the current player's row in yellow. The current player id is read from
 * "MY_PREFS" once, at construction. getView binds rows through a ViewHolder cached in the row's
 * tag. For rows with a photo URL, getView starts an ImageLoader task. The task tries the app's
 * internal files, then a folder on external storage, then a download. It sets the image only if
 * the ImageView's tag still holds the URL it was started with.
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

public class LevelsAdapter extends BaseAdapter {

    /**
     * -1 means no row is selected; setSelected toggles between -1 and a position.
     */
    private int selected = -1;
    ArrayList<Player> ratingArrayList;
    public int id_player = 0;
    Activity activity;
    View view;
    SharedPreferences sharedPreferences;
    private LayoutInflater mInflater;
    private Context mContext;
    public Dialog dialog;

    public LevelsAdapter(Context context, ArrayList<Player> ratingArrayList, Activity activity) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        sharedPreferences = mContext.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        // Defaults to 0 when no id has been stored, in which case only a Player whose id_player is
        // 0 is highlighted.
        id_player = sharedPreferences.getInt("id_player", 0);
        this.ratingArrayList = ratingArrayList;

    }

    /**
     * Replaces the list reference without notifying the ListView; rows change only after
     * notifyDataSetChanged.
     */
    public void setItem(ArrayList<Player> item) {
        this.ratingArrayList = item;
    }
    /**
     * With selected at 2, setSelected(2) clears it to -1, while setSelected(4) moves it to 4; the
     * list then redraws.
     */
    public void setSelected(int position) {
        if (this.selected == position) {
            this.selected = -1;
        } else {
            this.selected = position;
        }
        this.notifyDataSetChanged();
    }
    public int getSelected() {
        return this.selected;
    }
    public ArrayList<Player> getItem() {
        return this.ratingArrayList;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return this.ratingArrayList.size();
    }

    @Override
    public Player getItem(int position) {
        return this.ratingArrayList.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches child views only when no recycled row is supplied; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.adapter_levels, parent,false);     
            viewHolder = new ViewHolder();
            viewHolder.textViewName = (TextView)convertView.findViewById(R.id.textViewName);
            viewHolder.textViewLevel = (TextView)convertView.findViewById(R.id.textViewLevel);
            viewHolder.imageViewFace = (ImageView)convertView.findViewById(R.id.imageViewFace);
            viewHolder.imageViewFriend = (ImageView)convertView.findViewById(R.id.imageViewFriend);
            convertView.setTag(viewHolder);
        }
        else {
        viewHolder = (ViewHolder)convertView.getTag();
        }

        // The current player's row is highlighted
        if(id_player == ratingArrayList.get(position).id_player){
            viewHolder.textViewName.setTextColor(mContext.getResources().getColor(R.color.yellow));
            viewHolder.textViewLevel.setTextColor(mContext.getResources().getColor(R.color.yellow));
        }
        else{
            viewHolder.textViewName.setTextColor(Color.WHITE);
            viewHolder.textViewLevel.setTextColor(Color.WHITE);
        }
        viewHolder.textViewName.setText(ratingArrayList.get(position).name_player);
        viewHolder.textViewLevel.setText(String.valueOf(ratingArrayList.get(position).level_player));
        // Visibility is set both ways so a recycled row does not keep the previous player's friend
        // marker.
        if(ratingArrayList.get(position).friend){
            viewHolder.imageViewFriend.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.imageViewFriend.setVisibility(View.GONE);
        }
        // An empty URL shows the default picture at once. Any other value shows the default picture
        // and starts a background load that sets the image when it finishes, if the row still
        // shows the same URL.
        viewHolder.imageViewFace.setTag(ratingArrayList.get(position).url_photo);
        if ("".equals(ratingArrayList.get(position).url_photo)) viewHolder.imageViewFace.setImageDrawable(mContext.getResources().getDrawable(R.drawable.player));
        else {
            viewHolder.imageViewFace.setImageResource(R.drawable.player);
            // The task receives the ImageView and the URL as its two parameters, in that order,
            // and doInBackground casts them back.
            new ImageLoader().execute(viewHolder.imageViewFace, ratingArrayList.get(position).url_photo);
        }
        if("".equals(ratingArrayList.get(position).url_photo)) viewHolder.imageViewFace.setImageResource(R.drawable.player);
        if(selected == position){
        }
        return convertView;
    }


    public class ViewHolder{
    	ImageView imageViewFriend,imageViewFace;
        TextView textViewLevel,textViewName;
    }

    // Loads a player photo from internal storage, then from the external temp folder, otherwise downloads and caches it.
    public class ImageLoader extends AsyncTask<Object, String, Bitmap> {
        /**
         * Starts null so each lookup step returns only when decoding actually produced a bitmap.
         */
        private Bitmap bitmap = null;
        private View view;
        private String url;

        @Override
        protected Bitmap doInBackground(Object... parameters) {
            view = (View) parameters[0];
            url = (String) parameters[1];
            if(!"".equals(url)){
                // The file name is the URL's hashCode plus ".jpg", so a hash of -1234 gives
                // "-1234.jpg"; the same name is used for the external copy and for saving
                // downloads.
                File fileName = new File(mContext.getApplicationContext().getFilesDir(), String.valueOf(url.hashCode())+".jpg");
                if(fileName.exists()){
                    // decodeFile returns null for a file it cannot decode, which sends the lookup
                    // on to the next source.
                    bitmap = BitmapFactory.decodeFile(fileName.toString());
                }
                if(bitmap != null){
                    return bitmap;
                }
                else{
                    // Second source: a "temp_photo_player" folder under the external storage root,
                    // searched with the same hash-based name.
                    File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_photo_player");
                    File sdFile = new File(sdPath, String.valueOf(url.hashCode())+".jpg");
                    if(sdFile.exists()){
                        bitmap = BitmapFactory.decodeFile(sdFile.toString());
                    }
                    if(bitmap != null){
                        return bitmap;
                    }
                    else {
                        HttpURLConnection con = null;
                        InputStream is = null;
                        try {
                            // Any failure in opening, reading or decoding lands in the empty catch
                            // and leaves bitmap null, so the row keeps the default picture.
                            URL ulrn = new URL(url);
                            con = (HttpURLConnection) ulrn
                                    .openConnection();
                            is = con.getInputStream();

                            bitmap = BitmapFactory.decodeStream(is);
                            if (null != bitmap) {
                                // A downloaded bitmap is passed to DevUtils.saveImage under the
                                // hash-based name before it is returned.
                                DevUtils.saveImage(String.valueOf(url.hashCode())+".jpg",bitmap,mContext);
                                return bitmap;
                            }

                        } catch (Exception e) {
                        } finally {
                            // The finally block closes the stream and disconnects whether the
                            // download returned a bitmap or failed.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (Exception e) {
                                }
                            }
                            if (con != null) con.disconnect();
                        }
                    }
                }
            }
            // Reached for an empty URL or when every source failed, in which case bitmap is null.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread. If the tag now holds another URL because the row was rebound,
            // the result is dropped, so a late load cannot overwrite another player's photo.
            if (view != null && !url.equals(view.getTag())) return;
            // The passed view is the face ImageView itself, and findViewById matches a view's own
            // id, so albumArt is that same view.
            ImageView albumArt = (ImageView) view.findViewById(R.id.imageViewFace);
            if (bitmap != null  & view != null) {
                // The bitmap is cropped by DevUtils.getCroppedBitmap before display; a null bitmap
                // falls back to the default player drawable.
                albumArt.setImageDrawable(new BitmapDrawable(DevUtils.getCroppedBitmap(bitmap)));
            } else {
                if (view != null) albumArt.setImageDrawable(mContext.getResources().getDrawable(R.drawable.player));
            }
        }
    }
    
}
