/*
 * Shows a list of players fetched from a game server, lets the user search them by name, and opens
 * a profile dialog for a tapped player with a message or befriend action. Each resume, and each
 * search, runs LevelPlayers, which posts the device's ANDROID_ID and the current find_name, fills
 * playerArrayList off the UI thread, and then installs a new LevelsAdapter. Tapping a row stores
 * selectPlayer, which both dialog 1 and BeFriends read. LoadPhotoPlayer fetches the avatar through
 * a file cache before downloading it. A shared progress overlay is shown while either request runs
 * and hidden when it finishes.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import ru.bp.vp.adapters.LevelsAdapter;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.tables.Player;
import ru.bp.vp.utils.DevUtils;

public class LevelActivity extends Activity {

    /**
     * selectPlayer is set by list taps and must be non-null before dialog 1 or BeFriends runs;
     * player is the locally stored profile, and its email decides whether the social buttons
     * appear.
     */
    Player selectPlayer, player;
    private AdView mAdView;

    private LevelsAdapter levelsAdapter;
    /**
     * Progress overlay, shown from each request's onPreExecute and hidden when that request ends.
     */
    RelativeLayout relativeLayoutProgress;

    ListView listView;
    /**
     * Replaced with a fresh list at the start of every LevelPlayers run.
     */
    ArrayList<Player> playerArrayList;

    /**
     * Holds the most recently built dialog; the dialog buttons dismiss through this field, so they
     * act on the latest dialog.
     */
    Dialog dialog;
    /**
     * Status of the last LevelPlayers request: 1 on success, -1 when no response came back or the
     * key was missing.
     */
    int success = -1;

    ImageView imageViewFind;
    /**
     * Name filter sent with every levels request; it starts empty and also prefills the search
     * dialog.
     */
    String find_name = "";

    /**
     * Content of the last inflated dialog, reused by onCreateDialog after the id branches.
     */
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        mAdView = (AdView) findViewById(R.id.adView);

        player = DevUtils.loadPlayer(getApplicationContext());
        relativeLayoutProgress = (RelativeLayout) findViewById(R.id.relativeLayoutProgress);
        imageViewFind = (ImageView) findViewById(R.id.imageViewFind);

        // The empty listener makes the overlay clickable, so while it is visible it consumes taps
        // that would otherwise reach the list and the search icon.
        relativeLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imageViewFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateDialog(2).show();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The selection is cleared before the tapped position is set, so the adapter holds
                // only the new row.
                levelsAdapter.setSelected(-1);
                levelsAdapter.setSelected(position);

                selectPlayer = levelsAdapter.getItem(levelsAdapter.getSelected());

                // The adapter's id_player marks the local user's own row; tapping it shows a toast
                // instead of a profile dialog.
                if (selectPlayer.id_player == levelsAdapter.id_player) {
                    DevUtils.createToast("IT IS YOU", LevelActivity.this.getApplicationContext(), getResources().getColor(R.color.green));
                } else {
                    onCreateDialog(1).show();
                }

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

        // The list is reloaded on every resume, so it also refreshes after returning from
        // MessagesActivity.
        if (isNetworkAvailable()) {
            new LevelPlayers().execute();
        } else {
            DevUtils.createToast("not connected...", getApplicationContext(), Color.RED);
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns true whenever the system reports any active network, without checking whether that
     * network is actually connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * Builds a new dialog on every call instead of relying on showDialog caching. Id 1 shows
     * selectPlayer's profile, and id 2 shows the name search.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog adb = new Dialog(this, R.style.ThemeWithCorners);
        adb.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        if (id == 1) {
            view = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.dialog_info_player, null);

            ImageView imageViewFace = (ImageView) view.findViewById(R.id.imageViewFace);
            TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
            TextView textViewPlaycoins = (TextView) view.findViewById(R.id.textViewPlaycoins);
            TextView textViewRating = (TextView) view.findViewById(R.id.textViewRating);
            TextView textViewRoyalFlush = (TextView) view.findViewById(R.id.textViewRoyalFlush);
            TextView textViewValueFirstPlace = (TextView) view.findViewById(R.id.textViewValueFirstPlace);

            Button buttonBeFriends = (Button) view.findViewById(R.id.buttonBeFriends);
            Button buttonMessage = (Button) view.findViewById(R.id.buttonMessage);

            // Text fields are filled at once, while the face image arrives later from the
            // background task.
            new LoadPhotoPlayer().execute(imageViewFace, selectPlayer.url_photo);

            textViewName.setText(selectPlayer.name_player);
            textViewPlaycoins.setText(String.valueOf(selectPlayer.value_playcoins));
            textViewRating.setText(String.valueOf(selectPlayer.value_rating));
            textViewRoyalFlush.setText(String.valueOf(selectPlayer.value_royal_flush));
            textViewValueFirstPlace.setText(String.valueOf(selectPlayer.value_first_place));

            // The social buttons are wired only when the local player has a non-empty email. Then
            // exactly one is made visible: message for a friend, befriend otherwise.
            if (!"".equals(player.email_player)) {
                if (selectPlayer.friend) {
                    buttonMessage.setVisibility(View.VISIBLE);
                    buttonMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The messages screen receives the selected player's id and name, plus
                            // an empty group name.
                            Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("id_player", selectPlayer.id_player);
                            intent.putExtra("name_player", selectPlayer.name_player);
                            intent.putExtra("name_group_messages_message", "");
                            startActivity(intent);
                            dialog.dismiss();
                            dialog.dismiss();
                        }
                    });
                } else {
                    buttonBeFriends.setVisibility(View.VISIBLE);
                    buttonBeFriends.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request runs after the dialog closes, and its outcome is
                            // reported only by a toast.
                            new BeFriends().execute();
                            dialog.dismiss();
                        }
                    });
                }
            }
        }


        if (id == 2) {
            view = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.dialog_find, null);

            Button buttonFind = (Button) view.findViewById(R.id.buttonFind);

            final EditText editTextName = (EditText) view.findViewById(R.id.editTextName);
            editTextName.setText(find_name);

            buttonFind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving the text here makes the next resume and the reopened dialog reuse it;
                    // an empty field sends an empty filter.
                    find_name = editTextName.getText().toString();
                    dialog.dismiss();
                    new LevelPlayers().execute();
                }
            });
        }

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        adb.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adb.setContentView(view);
        adb.setCanceledOnTouchOutside(false);
        adb.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog = adb;

        return dialog;
    }

    /**
     * Sends a friend request for selectPlayer and marks that player as a friend in the list when
     * the server confirms it.
     */
    class BeFriends extends AsyncTask<String, String, JSONObject> {

        String message;
        /**
         * This field shadows the activity's success field, so a friend request leaves the list
         * request's status alone.
         */
        int success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relativeLayoutProgress.setVisibility(View.VISIBLE);
        }

        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString(LevelActivity.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID)));
            // The server receives the selected player's id alongside this device's ANDROID_ID.
            params.add(new BasicNameValuePair("id_player", String.valueOf(selectPlayer.id_player)));

            JSONObject json = new JSONParser().makeHttpRequest("https://game-server.example/version_8/be_friends.php", "GET", params);

            try {
                // Reset to -1 so that a null response or a missing key counts as failure.
                success = -1;
                if (json != null) {
                    success = json.getInt("success_be_friends");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                if (success == 1) {
                    try {
                        // Only an explicit true "friend" flag updates the local row; a success
                        // without it just shows the server's message.
                        if (json.getBoolean("friend")) {
                            selectPlayer.friend = true;
                            levelsAdapter.notifyDataSetChanged();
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

        /**
         * Hides the overlay if the task is cancelled, since onPostExecute does not run in that
         * case.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            relativeLayoutProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the player list for the current find_name and rebinds the ListView on success.
     */
    class LevelPlayers extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relativeLayoutProgress.setVisibility(View.VISIBLE);
            // The list is created on the UI thread before doInBackground fills it; the previous
            // adapter keeps its old list until it is replaced.
            playerArrayList = new ArrayList<Player>();
        }

        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString(LevelActivity.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID)));
            params.add(new BasicNameValuePair("find_name", find_name));

            JSONObject json = new JSONParser().makeHttpRequest("https://game-server.example/version_8_2/levels/level_players_8_2.php", "GET", params);
            try {
                // Writes the activity's success field, which onPostExecute then reads.
                success = -1;
                if (json != null) {
                    success = json.getInt("success");
                }

                Player player;

                // A missing key in any entry throws JSONException and ends the loop, but success
                // stays 1, so the players parsed before that entry are still shown.
                if (success == 1) {
                    JSONArray playersJSONArray = json.getJSONArray("response1");
                    for (int i = 0; i < playersJSONArray.length(); i++) {
                        JSONObject c = playersJSONArray.getJSONObject(i);

                        player = new Player();
                        player.id_player = c.getInt("id_player");
                        player.name_player = c.getString("name_player");
                        player.value_rating = c.getLong("value_rating");
                        player.value_playcoins = c.getLong("value_playcoins");
                        player.value_royal_flush = c.getLong("value_royal_flush");
                        player.value_first_place = c.getLong("value_first_place");
                        player.url_photo = c.getString("url_photo");
                        player.friend = c.getBoolean("friend");
                        player.level_player = c.getInt("level_player");
                        playerArrayList.add(player);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        protected void onPostExecute(JSONObject json) {
            relativeLayoutProgress.setVisibility(View.GONE);
            if (json != null) {
                if (success == 1) {
                    // A new adapter is created on every load, which also discards the previous
                    // selection.
                    levelsAdapter = new LevelsAdapter(getApplicationContext(), playerArrayList, LevelActivity.this);
                    listView.setDivider(null);
                    listView.setDividerHeight(0);
                    listView.clearFocus();
                    listView.setAdapter(levelsAdapter);
                    levelsAdapter.notifyDataSetChanged();
                } else {
                    DevUtils.createToast("try again...", getApplicationContext(), Color.RED);
                }
            } else {
                DevUtils.createToast("not connected...", getApplicationContext(), Color.RED);
            }
        }
    }

    /**
     * Loads a player's photo into an ImageView, looking first in two local caches and then
     * downloading it.
     */
    public class LoadPhotoPlayer extends AsyncTask<Object, String, Bitmap> {

        private ImageView view;
        private Bitmap bitmap = null;
        private String url_photo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Object... parameters) {

            // Callers must pass the ImageView first and the URL string second, as in
            // execute(imageViewFace, url).
            view = (ImageView) parameters[0];
            url_photo = (String) parameters[1];

            // Try the internal cache, then the external cache, then download the photo
            if (!"".equals(url_photo)) {
                // Cache files are named by the URL's hashCode, so the same URL always maps to the
                // same file; a negative hash gives a name such as "-42.jpg".
                File fileName = new File(getApplicationContext().getFilesDir(), String.valueOf(url_photo.hashCode()) + ".jpg");
                if (fileName.exists()) {
                    bitmap = BitmapFactory.decodeFile(fileName.toString());
                }

                if (bitmap != null) {
                    return bitmap;
                }

                // If the internal file is missing or cannot be decoded, the same file name is
                // tried under temp_photo_player on external storage.
                File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_photo_player");

                File sdFile = new File(sdPath, String.valueOf(url_photo.hashCode()) + ".jpg");

                if (sdFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(sdFile.toString());
                }

                if (bitmap != null) {
                    return bitmap;
                }

                HttpURLConnection con = null;
                InputStream is = null;
                try {
                    URL ulrn = new URL(url_photo);
                    con = (HttpURLConnection) ulrn.openConnection();
                    is = con.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    if (null != bitmap) {
                        // The download is stored under the same hash-based name, so later lookups
                        // of this URL can find it locally.
                        DevUtils.saveImage(String.valueOf(url_photo.hashCode()) + ".jpg", bitmap, getApplicationContext());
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
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // Both checks are evaluated; the image is replaced by its cropped form only when
            // decoding succeeded, otherwise the view is left unchanged.
            if ((null != bitmap) & (view != null)) {
                view.setImageBitmap(DevUtils.getCroppedBitmap(bitmap));
            }
        }
    }
}
