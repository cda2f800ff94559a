/*
 * Shows a chat conversation. Each Message becomes a row whose text sits on the right when the
 * current player sent it, and on the left with the sender's photo otherwise. One constructor
 * starts an empty list that addMessage fills; the other wraps the caller's list. The player id
 * that decides the side is read from "MY_PREFS" once, at construction. Photos are loaded by
 * ImageLoader, which tries internal files, then an external folder, then a download, and sets the
 * image only while the ImageView's tag still matches the URL.
 */
package ru.bp.vp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class MessagesAdapter extends BaseAdapter {

    /**
     * -1 means no row is selected; setSelected toggles between -1 and a position.
     */
    private int selected = -1;
    ArrayList<Message> messageArrayList;
    public int id_player = 0;
    Activity activity;
    View view;
    RelativeLayout relativeLayoutProgress;
    SharedPreferences sharedPreferences;
    private LayoutInflater mInflater;
    private Context mContext;
    public Dialog dialog;

    /**
     * Starts with its own empty list, so addMessage works right after construction.
     */
    public MessagesAdapter(Context context, Activity activity) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        sharedPreferences = mContext.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        id_player = sharedPreferences.getInt("id_player", 0);
        this.activity = activity;
        messageArrayList = new ArrayList<Message>();

    }

    /**
     * Keeps the caller's list reference, so later addMessage calls append to that same list.
     */
    public MessagesAdapter(Context context, ArrayList<Message> messageArrayList, Activity activity) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        sharedPreferences = mContext.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        id_player = sharedPreferences.getInt("id_player", 0);
        this.messageArrayList = messageArrayList;
        this.activity = activity;

    }

    public void setView(RelativeLayout relativeLayoutProgress) {
        this.relativeLayoutProgress = relativeLayoutProgress;
    }

    /**
     * Replaces the list without notifying the ListView; rows change only after
     * notifyDataSetChanged.
     */
    public void setItem(ArrayList<Message> item) {
        this.messageArrayList = item;
    }

    /**
     * With selected at 1, setSelected(1) clears it to -1, while setSelected(6) moves it to 6; the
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

    public ArrayList<Message> getItem() {
        return messageArrayList;
    }

    /**
     * Returns 0 for every position, so item ids do not identify rows.
     */
    public long getItemId(int position) {
        return 0;
    }

    public int getCount() {
        return this.messageArrayList.size();
    }

    public Message getItem(int position) {
        return this.messageArrayList.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row and caches its six child views only when no recycled row is supplied;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.adapter_messages, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textViewLeft = (TextView) convertView.findViewById(R.id.textViewLeft);
            viewHolder.textViewRight = (TextView) convertView.findViewById(R.id.textViewRight);
            viewHolder.imageViewFace = (ImageView) convertView.findViewById(R.id.imageViewFace);
            viewHolder.linearLayoutPress = (LinearLayout) convertView.findViewById(R.id.linearLayoutPress);
            viewHolder.linearLayoutLeft = (LinearLayout) convertView.findViewById(R.id.linearLayoutLeft);
            viewHolder.linearLayoutRight = (LinearLayout) convertView.findViewById(R.id.linearLayoutRight);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Own messages go on the right, others on the left; id 0 means no sender photo
        if (id_player == messageArrayList.get(position).id_player_message) {
            viewHolder.linearLayoutLeft.setVisibility(View.GONE);
            viewHolder.linearLayoutRight.setVisibility(View.VISIBLE);
            viewHolder.textViewRight.setText(messageArrayList.get(position).text_message);
        }
        else{
            viewHolder.linearLayoutRight.setVisibility(View.GONE);
            viewHolder.linearLayoutLeft.setVisibility(View.VISIBLE);
            viewHolder.textViewLeft.setText(messageArrayList.get(position).text_message);
            // A sender id of 0 hides the photo entirely instead of loading one.
            if(messageArrayList.get(position).id_player_message == 0){
                viewHolder.imageViewFace.setVisibility(View.GONE);
            }
            else{
                viewHolder.imageViewFace.setVisibility(View.VISIBLE);
                // The tag is set before loading so the finished task can check whether the row
                // still shows this URL.
                viewHolder.imageViewFace.setTag(messageArrayList.get(position).url_photo);
                // A non-empty URL starts an ImageLoader with the ImageView and the URL as its two
                // parameters; an empty one shows the default picture.
                if (! "".equals(messageArrayList.get(position).url_photo)) new ImageLoader().execute(viewHolder.imageViewFace, messageArrayList.get(position).url_photo);
                else viewHolder.imageViewFace.setImageResource(R.drawable.player);
                if("".equals(messageArrayList.get(position).url_photo)) viewHolder.imageViewFace.setImageResource(R.drawable.player);
            }
        }
        viewHolder.linearLayoutPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returning true consumes the long press so it does not also fire the click.
        viewHolder.linearLayoutPress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        if (selected == position) {

        }
        return convertView;
    }
    /**
     * Builds an untitled full-screen dialog whose content is the adapter's view field and which
     * stays open when touched outside. The dialog is stored in the public dialog field and
     * returned.
     */
    Dialog onCreateDialog(int id, final int position) {
        Dialog dialog = new Dialog(activity, R.style.ThemeWithCorners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.dialog = dialog;

        return this.dialog;
    }
    /**
     * Appends to the end of the list and redraws at once.
     */
    public void addMessage(Message message){
        messageArrayList.add(message);
        notifyDataSetChanged();
    }
    public class ViewHolder {
        TextView textViewLeft,textViewRight;
        ImageView imageViewFace;
        LinearLayout linearLayoutPress,linearLayoutLeft,linearLayoutRight;
    }

    // Loads a player photo from internal storage, then from the external temp folder, otherwise downloads and caches it.
    public class ImageLoader extends AsyncTask<Object, String, Bitmap> {
        /**
         * Starts null so each lookup step returns only when decoding produced a bitmap.
         */
        private Bitmap bitmap = null;
        private ImageView view;
        private String url;

        @Override
        protected Bitmap doInBackground(Object... parameters) {
            view = (ImageView) parameters[0];
            url = (String) parameters[1];
            if(!"".equals(url)){
                // The file name is the URL's hashCode plus ".jpg", so a hash of 987 gives
                // "987.jpg"; the same name is used for the external copy and for saving downloads.
                File fileName = new File(mContext.getApplicationContext().getFilesDir(), String.valueOf(url.hashCode())+".jpg");
                if(fileName.exists()){
                    bitmap = BitmapFactory.decodeFile(fileName.toString());
                }
                if(bitmap != null){
                    return bitmap;
                }
                else{
                    // Second source: the "temp_photo_player" folder under the external storage
                    // root, with the same name.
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
                            // Any failure in opening, reading or decoding is swallowed and leaves
                            // bitmap null, so the default picture is shown.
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
                            // Closes the stream and disconnects on both the success and failure
                            // paths.
                            if (is != null) try { is.close(); } catch (Exception e) { }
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
            // Runs on the UI thread and drops the result if the row was rebound to a different URL
            // while loading.
            if (view != null && !url.equals(view.getTag())) return;
            if (bitmap != null  & view != null) {
                // The bitmap is cropped by DevUtils.getCroppedBitmap before display; a null bitmap
                // shows the default player drawable.
                view.setImageBitmap(DevUtils.getCroppedBitmap(bitmap));
            } else {
                if (view != null) view.setImageResource(R.drawable.player);
            }
        }
    }

}
