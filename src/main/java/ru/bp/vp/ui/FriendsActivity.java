/*
 * Shows the player's friends list, reloaded from the server each time the screen resumes. onResume
 * checks connectivity and starts GetFriends, which shows the progress overlay, requests the
 * friends of this device's ANDROID_ID on a background thread, fills playerArrayList and success,
 * then on the UI thread binds a new FriendsAdapter to the list. LoadPhotoPlayer fetches a player
 * photo from two file caches or the network and shows a cropped copy in an ImageView. onPause
 * passes control to the adapter's updateFriends.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import ru.bp.vp.adapters.FriendsAdapter;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.tables.Player;
import ru.bp.vp.utils.DevUtils;

public class FriendsActivity extends Activity {
    /**
     * Status of the last reply: -1 when no JSON came back, otherwise the server's "success" value;
     * written in doInBackground and read in onPostExecute, where only 1 shows the list.
     */
    int success = -1;
    Dialog dialog;
    ListView listView;
    View view;
    RelativeLayout relativeLayoutProgress;
    /**
     * Starts over an empty list so onPause can call it before any fetch succeeds; replaced after
     * each successful fetch.
     */
    private FriendsAdapter friendsAdapter;
    /**
     * Recreated in onPreExecute of every fetch, so repeated resumes do not append to earlier
     * results.
     */
    ArrayList<Player> playerArrayList;
    Player selectPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        relativeLayoutProgress = (RelativeLayout)findViewById(R.id.relativeLayoutProgress);
        // swallow clicks while the progress overlay is shown
        relativeLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        listView = (ListView)findViewById(R.id.listView);

        friendsAdapter = new FriendsAdapter(getApplicationContext(),new ArrayList<Player>(),this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so returning here refetches; offline, only a red toast appears and
        // the current list stays.
        if (isNetworkAvailable()) {
            new GetFriends().execute();
        } else {
            DevUtils.createToast("not connected...", getApplicationContext(), Color.RED);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        friendsAdapter.updateFriends();
    }

    /**
     * True whenever the system reports an active network; a null NetworkInfo means none.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)  getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null;
    }

    /**
     * Expects the target ImageView then the photo URL String. The cache file name is the URL's
     * hashCode plus ".jpg", e.g. hashCode -1234 gives "-1234.jpg", so one URL maps to the same
     * file in both caches.
     */
    public class LoadPhotoPlayer extends AsyncTask<Object,String,Bitmap> {

        private ImageView view;
        private String url_photo;
        private Bitmap bitmap=null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(Object... objects) {
            view=(ImageView)objects[0];
            url_photo=(String)objects[1];

            // An empty URL skips all lookups and returns null, leaving the image unchanged.
            if (!"".equals(url_photo)) {
                File fileName = new File(getApplicationContext().getFilesDir(),String.valueOf(url_photo.hashCode()) + ".jpg");
                if (fileName.exists()) {
                    bitmap = BitmapFactory.decodeFile(fileName.toString());
                }
                if (bitmap!=null) {
                    return bitmap;
                }else {
                    // Second lookup, used only when the internal file is missing or fails to
                    // decode.
                    File sdPath = new File (Environment.getExternalStorageDirectory() .getAbsolutePath() + "/temp_photo_player");
                    File sdFile = new File(sdPath, String.valueOf(url_photo.hashCode()) + ".jpg");
                    if (sdFile.exists()) {
                        bitmap = BitmapFactory.decodeFile(sdFile.toString());
                    }
                }
                if (bitmap!=null) {
                    return bitmap;
                }else {
                    HttpURLConnection con = null;
                    InputStream is = null;
                    // Any exception leaves bitmap null; finally closes the stream and disconnects
                    // either way.
                    try {
                        URL ulrn = new URL(url_photo);
                        con = (HttpURLConnection) ulrn.openConnection();
                        is = con.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);

                        // A decoded image is saved under the same hash-based name so later calls
                        // find it locally.
                        if (bitmap != null) {
                            DevUtils.saveImage(String.valueOf(url_photo.hashCode()) + ".jpg",bitmap,getApplicationContext());
                            return bitmap;
                        }

                    } catch (Exception e) {

                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                            }
                        }
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                }
            }
            return bitmap;

        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // Sets the image only when both bitmap and view exist, using the cropped version.
            if ((bitmap!=null) & (view!=null)) {
                view.setImageBitmap(DevUtils.getCroppedBitmap(bitmap));
            }
        }
    }

    class GetFriends extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relativeLayoutProgress.setVisibility(View.VISIBLE);
            playerArrayList = new ArrayList<Player>();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The ANDROID_ID is the only request parameter and identifies the player to the
            // server.
            String android_id_player = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            params.add(new BasicNameValuePair("android_id_player", android_id_player));

            JSONObject json = new JSONParser().makeHttpRequest("https://server.example/version_8/get_friends.php", "GET", params);
            try {
                // Reset each run so a null reply leaves -1.
                success = -1;
                if (json != null) {
                    success = json.getInt("success");
                }
                if (success == 1) {

                    JSONArray playersJSONArray = json.getJSONArray("response1");

                    // Each "response1" entry becomes one Player; a missing field throws
                    // JSONException, ending the loop with players parsed so far kept.
                    for (int i = 0; i < playersJSONArray.length(); i++) {
                        JSONObject c = playersJSONArray.getJSONObject(i);

                        Player player = new Player();
                        player.id_player = c.getInt("id_player");
                        player.name_player = c.getString("name_player");
                        player.value_rating = c.getLong("value_rating");
                        player.value_playcoins = c.getLong("value_playcoins");
                        player.value_royal_flush = c.getLong("value_royal_flush");
                        player.value_first_place = c.getLong("value_first_place");
                        player.url_photo = c.getString("url_photo");
                        player.id_record_friends = c.getInt("id_record_friends");
                        player.status_friend = c.getInt("status_friend");
                        playerArrayList.add(player);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // The overlay is hidden whatever the outcome; the list is rebuilt only on success 1.
            relativeLayoutProgress.setVisibility(View.GONE);
            if (success==1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The new adapter replaces the empty one and is handed the progress
                        // overlay.
                        friendsAdapter = new FriendsAdapter(getApplicationContext(),playerArrayList,FriendsActivity.this);
                        friendsAdapter.setView(relativeLayoutProgress);
                        listView.setDivider(null);
                        listView.setDividerHeight(0);
                        listView.clearFocus();

                        listView.setAdapter(friendsAdapter);
                        friendsAdapter.notifyDataSetChanged();

                    }
                });
            }
        }
    }
}
