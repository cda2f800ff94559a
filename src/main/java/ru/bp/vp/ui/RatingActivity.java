/*
 * Shows a leaderboard of players fetched from a game server, and lets the user search by name,
 * view a player's details, and send a friend request or open messages. onResume starts
 * RatingPlayers when a network is present. Its background step fills playerArrayList and sets the
 * shared success code, and onPostExecute binds them to a new RatingAdapter on the ListView.
 * Tapping a row stores selectPlayer, which both onCreateDialog(1) and BeFriends read.
 * onCreateDialog keeps the latest dialog in the dialog field so button handlers can dismiss it,
 * and relativeLayoutProgress covers the screen while a request runs.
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
import ru.bp.vp.adapters.RatingAdapter;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.tables.Player;
import ru.bp.vp.utils.DevUtils;

public class RatingActivity extends Activity {

    /**
     * Rebuilt empty in RatingPlayers.onPreExecute and filled in its background step; it reaches
     * the list only when success is 1.
     */
    ArrayList<Player> playerArrayList;
    ListView listView;

    private RatingAdapter ratingAdapter;
    /**
     * Most recent dialog from onCreateDialog; click handlers dismiss through this field rather
     * than through a local reference.
     */
    Dialog dialog;
    /**
     * Content of the dialog last built by onCreateDialog; an id other than 1 or 2 leaves the
     * previous view in place.
     */
    View view;

    /**
     * Result code of the last rating request: -1 when no JSON came back, otherwise the server's
     * success value; the list is rebuilt only when it equals 1.
     */
    int success = -1;

    /**
     * Row last tapped in the list; the info dialog reads it, BeFriends sends its id, and a
     * successful request sets its friend flag.
     */
    Player selectPlayer;

    /**
     * Name filter sent with every rating request; it starts empty and is kept between searches, so
     * the find dialog shows the last query.
     */
    String find_name = "";

    RelativeLayout relativeLayoutProgress;
    ImageView imageViewFind;

    /**
     * The local user's own record, loaded once in onCreate; its email decides whether friend
     * actions appear in the info dialog.
     */
    Player player;

    private AdView mAdView;

    /**
     * Wires views and listeners and starts the ad load; the list itself is filled later from
     * onResume, so it is refreshed each time the screen returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        mAdView = (AdView) findViewById(R.id.adView);
        player = DevUtils.loadPlayer(getApplicationContext());

        relativeLayoutProgress = (RelativeLayout) findViewById(R.id.relativeLayoutProgress);
        imageViewFind = (ImageView) findViewById(R.id.imageViewFind);

        // Swallow clicks while the progress overlay is shown
        relativeLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        imageViewFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateDialog(2).show();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // Clearing before setting resets the adapter's selection; getSelected then returns
                // the tapped position, so tapping row 3 reads getItem(3).
                ratingAdapter.setSelected(-1);
                ratingAdapter.setSelected(position);
                selectPlayer = ratingAdapter.getItem(ratingAdapter.getSelected());

                // Compares with the id held by the adapter to detect a tap on the user's own row,
                // which gets a toast instead of the info dialog.
                if (selectPlayer.id_player == ratingAdapter.id_player) {
                    DevUtils.createToast("IT IS YOU", getApplicationContext(), getResources().getColor(R.color.green));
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
        // Each resume reloads the rating with the current find_name; without a network only a
        // toast is shown and the current list stays.
        if (isNetworkAvailable()) {
            new RatingPlayers().execute();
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
     * Returns true whenever any active network info exists, without checking that it is connected;
     * the rating task still handles a null response on its own.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Builds a fresh dialog on every call: id 1 shows selectPlayer's details and friend actions,
     * and id 2 shows the name search. The new dialog is stored in the dialog field before it is
     * returned, so the handlers built here dismiss this same instance.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (id == 1) {
            view = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.dialog_info_player, null);

            ImageView imageViewFace = (ImageView) view.findViewById(R.id.imageViewFace);
            TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
            TextView textViewPlaycoins = (TextView) view.findViewById(R.id.textViewPlaycoins);
            TextView textViewRating = (TextView) view.findViewById(R.id.textViewRating);
            TextView textViewRoyalFlush = (TextView) view.findViewById(R.id.textViewRoyalFlush);
            TextView textViewValueFirstPlace = (TextView) view.findViewById(R.id.textViewValueFirstPlace);

            Button buttonBeFriends = (Button) view.findViewById(R.id.buttonBeFriends);
            Button buttonMessage = (Button) view.findViewById(R.id.buttonMessage);

            // The photo loads asynchronously into imageViewFace, while the text fields below are
            // filled at once from the selected Player.
            new LoadPhotoPlayer().execute(imageViewFace, selectPlayer.url_photo);

            textViewName.setText(selectPlayer.name_player);
            textViewPlaycoins.setText(String.valueOf(selectPlayer.value_playcoins));
            textViewRating.setText(String.valueOf(selectPlayer.value_rating));
            textViewRoyalFlush.setText(String.valueOf(selectPlayer.value_royal_flush));
            textViewValueFirstPlace.setText(String.valueOf(selectPlayer.value_first_place));

            // Friend actions are only available to players with an e-mail
            if (!"".equals(player.email_player)) {
                if (selectPlayer.friend) {
                    buttonMessage.setVisibility(View.VISIBLE);
                    buttonMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens the chat with the selected player, passing their id and name
                            // and an empty group name.
                            Intent myIntent = new Intent(getApplicationContext(), MessagesActivity.class);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            myIntent.putExtra("id_player", selectPlayer.id_player);
                            myIntent.putExtra("name_player", selectPlayer.name_player);
                            myIntent.putExtra("name_group_messages_message", "");
                            startActivity(myIntent);

                            RatingActivity.this.dialog.dismiss();
                            RatingActivity.this.dialog.dismiss();
                        }
                    });

                } else {
                    buttonBeFriends.setVisibility(View.VISIBLE);
                    buttonBeFriends.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request runs in the background; the dialog is dismissed at once,
                            // and the server's answer arrives later as a toast.
                            new BeFriends().execute();
                            RatingActivity.this.dialog.dismiss();
                        }
                    });
                }
            }
        }
        if (id == 2) {
            view = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.dialog_find, null);

            Button buttonFind = (Button) view.findViewById(R.id.buttonFind);
            final EditText editTextName = (EditText) view.findViewById(R.id.editTextName);

            // Pre-fills the previous search so the user can edit it instead of retyping.
            editTextName.setText(find_name);

            buttonFind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stored before the task starts because doInBackground reads find_name; an
                    // empty string is sent as is.
                    find_name = editTextName.getText().toString();

                    RatingActivity.this.dialog.dismiss();
                    new RatingPlayers().execute();
                }
            });
        }

        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RatingActivity.this.dialog = dialog;

        return RatingActivity.this.dialog;
    }

    /**
     * Fetches the rating list for find_name and shows the progress overlay from onPreExecute until
     * onPostExecute.
     */
    class RatingPlayers extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relativeLayoutProgress.setVisibility(View.VISIBLE);

            // A new list on each run, so results from earlier searches do not accumulate.
            playerArrayList = new ArrayList<>();
        }

        protected JSONObject doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<>();
            // The device's ANDROID_ID identifies the caller to the server.
            params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
            params.add(new BasicNameValuePair("find_name", find_name));

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest("https://game-server.example/version_8_2/rating_players_8_2.php", "GET", params);

            try {
                // Reset before each request, so a null response reads as -1 rather than as the
                // previous run's value.
                success = -1;
                if (json != null) {
                    success = json.getInt("success");
                }
                // Each element of response1 becomes one Player; a missing or mistyped key throws
                // JSONException, which ends the loop with the players parsed so far.
                if (success == 1) {

                    JSONArray jsonArray;
                    jsonArray = json.getJSONArray("response1");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);

                        Player player = new Player();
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

            // Three outcomes: no JSON gives "not connected", a code other than 1 gives "try
            // again", and 1 installs a new adapter over playerArrayList.
            if (json != null) {
                if (success == 1) {

                    ratingAdapter = new RatingAdapter(getApplicationContext(), playerArrayList, RatingActivity.this);
                    // Dividers are removed, so rows sit directly against each other.
                    listView.setDivider(null);
                    listView.setDividerHeight(0);
                    listView.clearFocus();
                    listView.setAdapter(ratingAdapter);
                    ratingAdapter.notifyDataSetChanged();

                } else {
                    DevUtils.createToast("try again...", getApplicationContext(), Color.RED);
                }
            } else {
                DevUtils.createToast("not connected...", getApplicationContext(), Color.RED);
            }
        }
    }

    /**
     * Loads a player's photo into an ImageView passed as the first execute argument, with the URL
     * as the second. The cache name is the URL's hashCode plus ".jpg", so a URL hashing to 12345
     * maps to 12345.jpg. Internal files come first, then external storage, then the network.
     */
    public class LoadPhotoPlayer extends AsyncTask<Object, String, Bitmap> {

        private Bitmap bitmap = null;

        private ImageView view;
        private String url_photo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Object... parameter) {
            // The target view is kept in a field so onPostExecute can reach it.
            this.view = (ImageView) parameter[0];
            this.url_photo = (String) parameter[1];

            // Look in internal storage, then external storage, then download
            if (!"".equals(url_photo)) {
                File fileName = new File(getApplicationContext().getFilesDir(), String.valueOf(url_photo.hashCode()) + ".jpg");
                if (fileName.exists())
                    bitmap = BitmapFactory.decodeFile(fileName.toString());

                if (bitmap != null) {
                    return bitmap;
                } else {

                    // Second lookup, under temp_photo_player on external storage, using the same
                    // hashed name.
                    File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/temp_photo_player");

                    File sdFile = new File(sdPath, String.valueOf(url_photo.hashCode()) + ".jpg");
                    if (sdFile.exists())
                        bitmap = BitmapFactory.decodeFile(sdFile.toString());

                    if (bitmap != null) {
                        return bitmap;
                    } else {
                        HttpURLConnection connection = null;
                        InputStream inputStream = null;
                        // Any error while opening or decoding is caught, so the task returns null;
                        // finally closes the stream and connection either way.
                        try {
                            URL url = new URL(url_photo);
                            connection = (HttpURLConnection) url.openConnection();
                            inputStream = connection.getInputStream();
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            if (bitmap != null) {
                                // A decoded download is handed to DevUtils.saveImage under the
                                // same hashed name used by the lookups above.
                                DevUtils.saveImage(String.valueOf(url_photo.hashCode()) + ".jpg", bitmap, getApplicationContext());

                                return bitmap;
                            }
                        } catch (Exception e) {
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Exception e) {
                                }
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            boolean hasBitmap = bitmap != null;
            boolean hasView = view != null;

            // The non-short-circuit & evaluates both flags; the photo is shown, cropped by
            // DevUtils.getCroppedBitmap, only when both the bitmap and the view exist.
            if (hasBitmap & hasView) {
                view.setImageBitmap(DevUtils.getCroppedBitmap(bitmap));
            }
        }
    }

    /**
     * Sends a friend request for selectPlayer; its own success field shadows the activity's, so
     * this request leaves the rating result code untouched.
     */
    class BeFriends extends AsyncTask<String, String, JSONObject> {

        String message;

        int success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relativeLayoutProgress.setVisibility(View.VISIBLE);
        }

        protected JSONObject doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
            params.add(new BasicNameValuePair("id_player", String.valueOf(selectPlayer.id_player)));

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest("https://game-server.example/version_8/be_friends.php", "GET", params);

            try {
                success = -1;
                if (json != null) {
                    // The server reports this request's outcome under success_be_friends, not
                    // under the key used by the rating request.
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
                        // On success the server's friend flag updates the selected Player in
                        // place, and the list is redrawn; in both branches the toast text comes
                        // from the server's message.
                        if (json.getBoolean("friend")) {
                            selectPlayer.friend = true;
                            ratingAdapter.notifyDataSetChanged();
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
                // No response at all only hides the overlay and shows a connection toast.
                relativeLayoutProgress.setVisibility(View.GONE);
                DevUtils.createToast("sorry, not connected...", getApplicationContext(), Color.RED);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            relativeLayoutProgress.setVisibility(View.GONE);
        }
    }
}
