/*
 * Shows the score table for one table room, named by the intent extra, and lets the player act on
 * other rows. onResume and pull-to-refresh start ScorePlayers, which fetches the room's rows and
 * the player's own counters, fills shared fields and then rebuilds the list adapter. A tap on a
 * row may open the screen-crack dialog, which runs BreakDownScreen and then shows the bonus it
 * returned. A long press opens a player-info dialog, which loads the photo with LoadPhotoPlayer
 * and may start BeFriends or the messages screen. The tasks share selectPlayer, the counter fields
 * and a single progress overlay.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import ru.bp.vp.adapters.ScoreAdapter;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.tables.Bonus;
import ru.bp.vp.tables.Player;
import ru.bp.vp.utils.DevUtils;

public class ScoreActivity extends Activity {

    /**
     * Status of the last ScorePlayers response: 1 means rows were parsed, 0 means the server
     * refused and sent a message, and -1 means no response or no readable status.
     */
    int success = -1;

    /**
     * The local player's own cracked-screen flag, copied from their row in the score list; 1
     * blocks attacking others.
     */
    int cracked_screen;
    /**
     * Set from the score response; a tap on a row tries an attack only while this is 1.
     */
    int fist_of_fury;

    /**
     * Item counts set by ScorePlayers and again by a successful BreakDownScreen; setTextViews
     * shows them.
     */
    int value_fist;
    int value_card_deal;
    int value_loupe;

    /**
     * The local player's score, taken from the row whose id matches playerYou.
     */
    int score;

    /**
     * Room name from the intent; it is sent with both the score request and the screen-crack
     * request.
     */
    String name_table_room;

    /**
     * Holds the layout last inflated by onCreateDialog, which becomes the dialog's content.
     */
    View view;

    TextView textViewFist;
    TextView textViewLoupe;
    TextView textViewCardDeal;
    TextView textViewScore;

    public Player playerYou;
    /**
     * Row last tapped or long-pressed; the dialogs, BeFriends and BreakDownScreen all read it.
     */
    Player selectPlayer;

    ListView listView;

    ArrayList<Player> playerArrayList;
    private ScoreAdapter scoreAdapter;

    RelativeLayout relativeLayoutProgress;

    SwipeRefreshLayout mSwipeRefreshLayout;

    Bonus bonus;

    /**
     * The dialog most recently built; button listeners dismiss through this field, and the next
     * onCreateDialog call closes it first.
     */
    Dialog dialog;

    private AdView mAdView;

    public ScoreActivity() {
	// Created up front so BreakDownScreen always has an object to write the bonus into before
	// dialog 3 reads it.
	bonus = new Bonus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_score);

	mAdView = (AdView) findViewById(R.id.adView);

	Intent intent = getIntent();
	// May be null if the caller sent no extra; it is passed on unchanged as a request parameter.
	name_table_room = intent.getStringExtra("name_table_room");

	playerYou = DevUtils.loadPlayer(getApplicationContext());

	relativeLayoutProgress = (RelativeLayout) findViewById(R.id.relativeLayoutProgress);
	// swallow clicks while the progress overlay is shown
	relativeLayoutProgress.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {

	    }
	});

	textViewFist = (TextView) findViewById(R.id.textViewFist);
	textViewLoupe = (TextView) findViewById(R.id.textViewLoupe);
	textViewCardDeal = (TextView) findViewById(R.id.textViewCardDeal);
	textViewScore = (TextView) findViewById(R.id.textViewScore);

	listView = (ListView) findViewById(R.id.listView);

	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is reset and then set to the tapped position, and selectPlayer is read back
		// through the adapter's own selected index.
		scoreAdapter.setSelected(-1);
		scoreAdapter.setSelected(position);
		selectPlayer = scoreAdapter.getItem(scoreAdapter.getSelected());
		// The attack dialog opens only if all four checks pass; otherwise the first failing check,
		// in this order, picks the toast. For example, with cracked_screen 0 and value_fist 0 the
		// player sees the not-enough message.
		if (fist_of_fury == 1) {
		    if (cracked_screen == 0 & value_fist > 0 & selectPlayer.online & selectPlayer.cracked_screen == 0) {
			onCreateDialog(2).show();
		    } else if (cracked_screen == 1)
			DevUtils.createToast("You need to repair your screen!", getApplicationContext(), Color.RED);
		    else if (value_fist == 0)
			DevUtils.createToast("Is not enough Fist of Fury!", getApplicationContext(), Color.RED);
		    else if (!selectPlayer.online)
			DevUtils.createToast("Player not playing!", getApplicationContext(), Color.RED);
		    else if (selectPlayer.cracked_screen == 1)
			DevUtils.createToast("Player has already broken screen!", getApplicationContext(), Color.RED);
		}
	    }
	});
	listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		scoreAdapter.setSelected(-1);
		scoreAdapter.setSelected(position);
		selectPlayer = scoreAdapter.getItem(scoreAdapter.getSelected());
		// Player ids are compared, so the player's own row gives a toast instead of the info
		// dialog.
		if (selectPlayer.id_player == (playerYou.id_player))
		    DevUtils.createToast("IT IS YOU", getApplicationContext(), getResources().getColor(R.color.green));
		else
		    onCreateDialog(1).show();

		// Returning true consumes the long press so Android does not also deliver a normal click
		// for it.
		return true;
	    }
	});
	mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
	mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	    @Override
	    public void onRefresh() {
		// The swipe spinner is hidden at once because ScorePlayers shows the full-screen progress
		// overlay instead.
		mSwipeRefreshLayout.setRefreshing(false);
		if (isNetworkAvailable())
		    new ScorePlayers().execute();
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

    void setTextViews() {
	textViewFist.setText(String.valueOf(value_fist));
	textViewLoupe.setText(String.valueOf(value_loupe));
	textViewCardDeal.setText(String.valueOf(value_card_deal));
	textViewScore.setText(String.valueOf(score));
    }

    @Override
    public void onResume() {
	super.onResume();
	if (mAdView != null) {
	    mAdView.resume();
	}
	// The list reloads every time the activity returns to the foreground, which also covers the
	// first load after onCreate.
	if (isNetworkAvailable())
	    new ScorePlayers().execute();
    }

    @Override
    public void onDestroy() {
	if (mAdView != null) {
	    mAdView.destroy();
	}
	super.onDestroy();
    }

    public boolean isNetworkAvailable() {
	ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	// Only checks that an active network exists, not that the server can be reached; failures show
	// up later as a null JSON result.
	if (networkInfo != null)
	    return true;
	return false;
    }

    /**
     * Loads the room's score rows off the UI thread. It writes the activity's counter fields
     * directly and leaves the parsed rows in its own list until onPostExecute hands them to a new
     * adapter.
     */
    class ScorePlayers extends AsyncTask<String, String, JSONObject> {
	String message;
	ArrayList<Player> players = new ArrayList<>();

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    relativeLayoutProgress.setVisibility(View.VISIBLE);
	    // Replaced with an empty list while loading; it is filled only when the response reports
	    // success.
	    playerArrayList = new ArrayList<>();
	}

	@Override
	protected JSONObject doInBackground(String... args) {

	    List<NameValuePair> params = new ArrayList<>();
	    params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
	    params.add(new BasicNameValuePair("name_table_room", name_table_room));

	    JSONObject json = new JSONParser().makeHttpRequest("https://game-server.example/version_8/multiplayer/score_players.php", "GET", params);

	    try {
		// Reset on each run so a null response or a missing status key leaves -1, which
		// onPostExecute reports as try again.
		success = -1;
		if (json != null) {
		    success = json.getInt("success");
		    message = json.getString("message");
		    if (success == 1) {

			fist_of_fury = json.getInt("fist_of_fury");

			value_fist = json.getInt("value_fist");
			value_loupe = json.getInt("value_loupe");
			value_card_deal = json.getInt("value_card_deal");

			JSONArray playersJSONArray = json.getJSONArray("response1");

			for (int i = 0; i < playersJSONArray.length(); i++) {
			    JSONObject playerJson = playersJSONArray.getJSONObject(i);
			    Player player = new Player();
			    player.place = playerJson.getInt("place");
			    player.id_player = playerJson.getInt("id_player_singleplayer");
			    player.cracked_screen = playerJson.getInt("cracked_screen");
			    player.online = playerJson.getBoolean("online");
			    player.name_player = playerJson.getString("name_player");
			    player.value_rating = playerJson.getLong("value_rating");
			    player.value_playcoins = playerJson.getLong("value_playcoins");
			    player.value_royal_flush = playerJson.getLong("value_royal_flush");
			    player.value_first_place = playerJson.getLong("value_first_place");
			    player.url_photo = playerJson.getString("url_photo");
			    player.friend = playerJson.getBoolean("friend");
			    player.score = playerJson.getInt("score");

			    player.prize_playcoins = playerJson.getInt("prize_playcoins");
			    player.prize_rating = playerJson.getInt("prize_rating");

			    // The local player's row provides score and cracked_screen, which the tap handler
			    // later checks.
			    if (playerYou.id_player == player.id_player) {
				score = player.score;
				cracked_screen = player.cracked_screen;
			    }

			    players.add(player);
			}
		    }
		} else
		    json = null;
	    } catch (JSONException e) {
		// A parse error keeps the fields read before it and still returns the JSON object to
		// onPostExecute.
		e.printStackTrace();
	    }

	    return json;
	}

	@Override
	protected void onPostExecute(JSONObject json) {
	    relativeLayoutProgress.setVisibility(View.GONE);
	    if (json != null) {
		// Each successful load builds a new adapter from the new rows, so any earlier selection in
		// the list is lost.
		if (success == 1) {
		    runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    setTextViews();
			    playerArrayList = players;
			    scoreAdapter = new ScoreAdapter(getApplicationContext(), playerArrayList, ScoreActivity.this);
			    listView.setDivider(null);
			    listView.setDividerHeight(0);
			    listView.clearFocus();
			    listView.setAdapter(scoreAdapter);
			    scoreAdapter.notifyDataSetChanged();
			}
		    });
		} else if (success == 0)
		    DevUtils.createToast(message, getApplicationContext(), Color.RED);
		else
		    DevUtils.createToast("try again...", getApplicationContext(), Color.RED);
	    } else
		DevUtils.createToast("server not found...", getApplicationContext(), Color.RED);
	}
    }

    /**
     * Sends a friend request for selectPlayer and, if the server reports the friendship, marks
     * that row as a friend so dialog 1 shows the message button next time.
     */
    class BeFriends extends AsyncTask<String, String, JSONObject> {
	String message;
	/**
	 * Shadows the activity's success field, so a friend request never changes the score status.
	 */
	int success;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    relativeLayoutProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected JSONObject doInBackground(String... args) {

	    List<NameValuePair> params = new ArrayList<>();
	    params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
	    // selectPlayer is read on the background thread, so it is whichever row was selected when
	    // the task runs.
	    params.add(new BasicNameValuePair("id_player", String.valueOf(selectPlayer.id_player)));

	    JSONObject json = new JSONParser().makeHttpRequest("https://game-server.example/version_8/be_friends.php", "GET", params);

	    try {
		success = -1;
		if (json != null)
		    success = json.getInt("success_be_friends");
	    } catch (JSONException e) {
		e.printStackTrace();
	    }

	    return json;
	}

	@Override
	protected void onPostExecute(JSONObject json) {

	    if (json != null) {
		if (success == 1) {
		    try {
			// Success alone does not mark the friend; the response's friend flag must also be
			// true.
			if (json.getBoolean("friend")) {
			    selectPlayer.friend = true;
			    scoreAdapter.notifyDataSetChanged();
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

	@Override
	protected void onCancelled() {
	    super.onCancelled();
	    relativeLayoutProgress.setVisibility(View.GONE);
	}
    }

    /**
     * Asks the server to crack selectPlayer's screen in this room. On success it applies the
     * returned counters, the target's new flag and a bonus, and then shows dialog 3.
     */
    class BreakDownScreen extends AsyncTask<String, String, JSONObject> {
	String message;
	int success;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    relativeLayoutProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected JSONObject doInBackground(String... args) {

	    List<NameValuePair> params = new ArrayList<>();
	    params.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
	    params.add(new BasicNameValuePair("id_player_crash", String.valueOf(selectPlayer.id_player)));
	    params.add(new BasicNameValuePair("name_table_room", name_table_room));

	    JSONObject json = new JSONParser().makeHttpRequest("https://game-server.example/version_8/multiplayer/break_down_screen.php", "GET", params);

	    try {
		success = -1;
		if (json != null)
		    success = json.getInt("success_break_down_screen");
	    } catch (JSONException e) {
		e.printStackTrace();
	    }

	    return json;
	}

	@Override
	protected void onPostExecute(JSONObject json) {

	    if (json != null) {
		if (success == 1) {
		    try {
			value_fist = json.getInt("value_fist");
			value_card_deal = json.getInt("value_card_deal");
			value_loupe = json.getInt("value_loupe");

			// The target's flag comes from the response rather than being forced to 1, and the
			// refresh updates that row in the list.
			selectPlayer.cracked_screen = json.getInt("cracked_screen");
			scoreAdapter.notifyDataSetChanged();

			// The bonus must be stored before dialog 3 is built, because that dialog reads
			// typeBonus and valueBonus.
			bonus.typeBonus = json.getInt("type_bonus");
			bonus.valueBonus = json.getInt("value_bonus");
			
			message = json.getString("message");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		    setTextViews();
		    relativeLayoutProgress.setVisibility(View.GONE);
		    onCreateDialog(3).show();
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

	@Override
	protected void onCancelled() {
	    super.onCancelled();
	    relativeLayoutProgress.setVisibility(View.GONE);
	}
    }

    /**
     * Loads a player photo into an ImageView. It looks first in internal storage, then in an
     * external folder, and only then downloads. The cache file name is the URL's hashCode plus
     * .jpg, which can begin with a minus sign because String.hashCode may be negative.
     */
    public class LoadPhotoPlayer extends AsyncTask<Object, String, Bitmap> {
	private Bitmap bitmap;
	private ImageView view;
	private String url_photo;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();

	    bitmap = null;
	}

	@Override
	protected Bitmap doInBackground(Object... parameters) {
	    view = (ImageView) parameters[0];
	    url_photo = (String) parameters[1];

	    // An empty URL skips every lookup and leaves the bitmap null, so the image view keeps its
	    // current image.
	    if (!"".equals(url_photo)) {
		File fileName = new File(getApplicationContext().getFilesDir(), String.valueOf(url_photo.hashCode()) + ".jpg");

		if (fileName.exists())
		    bitmap = BitmapFactory.decodeFile(fileName.toString());

		// проверим в sdcard
		if (bitmap == null) {

		    File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_photo_player");
		    File sdFile = new File(sdPath, String.valueOf(url_photo.hashCode()) + ".jpg");

		    if (sdFile.exists())
			bitmap = BitmapFactory.decodeFile(sdFile.toString());

		    // Any download or decode exception is caught and ignored, which also results in a null
		    // bitmap.
		    if (bitmap == null) {
			try {
			    URL url = new URL(url_photo);
			    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			    InputStream inputStream = null;
			    try {
				inputStream = connection.getInputStream();
				Bitmap downloaded = BitmapFactory.decodeStream(inputStream);
				if (downloaded != null) {

				    // сохраним во внутреннюю память
				    DevUtils.saveImage(String.valueOf(url_photo.hashCode()) + ".jpg", downloaded, getApplicationContext());

				    return downloaded;
				}
			    } finally {
				if (inputStream != null)
				    inputStream.close();
				connection.disconnect();
			    }
			} catch (Exception e) {
			}
		    }
		}

	    }

	    return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {

	    if (bitmap != null & view != null)
		view.setImageBitmap(DevUtils.getCroppedBitmap(bitmap));
	}
    }

    @Override
    protected Dialog onCreateDialog(int id) {

	// Only one dialog is on screen at a time: a showing dialog is dismissed before the new one is
	// built.
	if (dialog != null)
	    if (dialog.isShowing())
		dialog.dismiss();

	// This local variable shadows the field until the end of the method; the listeners dismiss
	// through the field, which is set before any click can happen.
	Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
	dialog.getWindow().setSoftInputMode(3);

	if (id == 1) {

	    view = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_info_player, null);

	    ImageView imageViewFace = (ImageView) view.findViewById(R.id.imageViewFace);
	    TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
	    TextView textViewPlaycoins = (TextView) view.findViewById(R.id.textViewPlaycoins);
	    TextView textViewRating = (TextView) view.findViewById(R.id.textViewRating);
	    TextView textViewRoyalFlush = (TextView) view.findViewById(R.id.textViewRoyalFlush);
	    TextView textViewValueFirstPlace = (TextView) view.findViewById(R.id.textViewValueFirstPlace);
	    Button buttonBeFriends = (Button) view.findViewById(R.id.buttonBeFriends);
	    Button buttonMessage = (Button) view.findViewById(R.id.buttonMessage);

	    // загружаем фото игрока
	    new LoadPhotoPlayer().execute(imageViewFace, selectPlayer.url_photo);

	    textViewName.setText(selectPlayer.name_player);
	    textViewPlaycoins.setText(String.valueOf(selectPlayer.value_playcoins));
	    textViewRating.setText(String.valueOf(selectPlayer.value_rating));
	    textViewRoyalFlush.setText(String.valueOf(selectPlayer.value_royal_flush));
	    textViewValueFirstPlace.setText(String.valueOf(selectPlayer.value_first_place));

	    // The friend and message buttons stay hidden unless the local player has a non-empty
	    // email.
	    if (!("".equals(playerYou.email_player))) {
		if (selectPlayer.friend) {

		    buttonMessage.setVisibility(View.VISIBLE);

		    buttonMessage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			    Intent i = new Intent(getApplicationContext(), MessagesActivity.class);
			    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    i.putExtra("id_player", selectPlayer.id_player);
			    i.putExtra("name_player", selectPlayer.name_player);
			    i.putExtra("name_group_messages_message", "");

			    startActivity(i);
			    ScoreActivity.this.dialog.dismiss();
			    ScoreActivity.this.dialog.dismiss();
			}
		    });

		} else {

		    buttonBeFriends.setVisibility(View.VISIBLE);

		    buttonBeFriends.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			    new BeFriends().execute();

			    ScoreActivity.this.dialog.dismiss();
			}
		    });
		}
	    }
	}

	if (id == 2) {
	    view = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_crash_display, null);

	    ImageView imageViewFace = (ImageView) view.findViewById(R.id.imageViewFace);
	    TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
	    Button buttonYes = (Button) view.findViewById(R.id.buttonYes);

	    textViewName.setText(selectPlayer.name_player);

	    buttonYes.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		    new BreakDownScreen().execute();

		    ScoreActivity.this.dialog.dismiss();
		}
	    });

	}
	if (id == 3) {

	    // typeBonus is used as an index into the types_bonus resource array; -1 is the fallback if
	    // that index holds no resource.
	    TypedArray typesBonus = getResources().obtainTypedArray(R.array.types_bonus);

	    view = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_chat_bonus, null);
	    TextView textViewValueBonus = (TextView) view.findViewById(R.id.textViewValueBonus);
	    ImageView imageViewTypeBonus = (ImageView) view.findViewById(R.id.imageViewTypeBonus);
	    Button buttonOk = (Button) view.findViewById(R.id.buttonOk);
	    textViewValueBonus.setText(String.valueOf(bonus.valueBonus));

	    imageViewTypeBonus.setImageResource(typesBonus.getResourceId(bonus.typeBonus, -1));
	    // The TypedArray is recycled right after the resource id is read, as Android requires for
	    // obtained arrays.
	    typesBonus.recycle();

	    buttonOk.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		    ScoreActivity.this.dialog.dismiss();
		}
	    });

	}

	// Must come before setContentView, since Android rejects window feature requests once content
	// has been set.
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(view);
	dialog.setCanceledOnTouchOutside(false);
	dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	this.dialog = dialog;

	return this.dialog;

    }

}
