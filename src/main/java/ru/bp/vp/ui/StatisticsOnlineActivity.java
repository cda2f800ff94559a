/*
 * Fetches this device's single-player statistics from a web service and shows them as a list. On
 * each onResume, if the network is available, it starts a ViewStatistics task. The task shows the
 * progress overlay and sends the device's ANDROID_ID in a GET request on a background thread. On
 * the UI thread it then builds rows for the machine id, the jackpot, the per-hand counts and their
 * total. Failures hide the overlay and show a red toast with the server's message or a
 * not-connected notice.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.adapters.StatisticsAdapter;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.tables.StatisticsTable;
import ru.bp.vp.utils.DevUtils;

public class StatisticsOnlineActivity extends Activity {
	private static final String TAG = "StatisticsActivity";

	private StatisticsAdapter statisticAdapter;

	ListView listView;
	
	RelativeLayout relativeLayoutProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		
		listView = (ListView) findViewById(R.id.listView);
		
		relativeLayoutProgress = (RelativeLayout) findViewById(R.id.relativeLayoutProgress);
		// The empty listener makes the overlay clickable, so it swallows taps while data loads.
		relativeLayoutProgress.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		
	    // With no network nothing is requested, and the list keeps whatever it showed before.
	    if (DevUtils.isNetworkAvailable(getApplicationContext())) {
			new ViewStatistics().execute();
		}
	}
	
	class ViewStatistics extends AsyncTask<String, String, JSONObject> {
		/**
		 * message and success are set in doInBackground or onPostExecute. AsyncTask makes the
		 * background writes visible to onPostExecute on the UI thread.
		 */
		String message;
		int success;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			relativeLayoutProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			List<NameValuePair> parameterPairs = new ArrayList<NameValuePair>();
			
			parameterPairs.add(new BasicNameValuePair("android_id_player", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
			
			JSONObject json = new JSONParser().makeHttpRequest("https://videopoker.example/version_8/singleplayer/view_statistics.php", "GET", parameterPairs);
			
			try {		
				// -1 marks a null response, and it also stays -1 if reading "success" throws.
				success = -1;
				if (json != null)
					success = json.getInt("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {		
			if (json != null) {
				// Only success == 1 builds the table. Any other value, including -1, goes to the
				// message branch.
				if (success == 1) {
					try {
						// Rows are built in display order: the machine id and jackpot in yellow,
						// the ten hand counts from total_game_9 (royal flush) down to total_game_0
						// in white, then the total in yellow.
						ArrayList<StatisticsTable> statisticsTable_list = new ArrayList<StatisticsTable>();
						
						// id of the machine
						statisticsTable_list.add(new StatisticsTable("VIDEO POKER GAMING MACHINE", "#" + json.getString("id_singleplayer"), Color.YELLOW));
						
						// jackpot
						statisticsTable_list.add(new StatisticsTable("JACKPOT", "" + json.getString("jackpot_singleplayer"), Color.YELLOW));
						
						// count of games per winning hand
						statisticsTable_list.add(new StatisticsTable("ROYAL FLUSH", "" + json.getString("total_game_9"), Color.WHITE));
						statisticsTable_list.add(new StatisticsTable("STR. FLUSH", "" + json.getString("total_game_8"), Color.WHITE));
						statisticsTable_list.add(new StatisticsTable("4 OF A KIND", "" + json.getString("total_game_7"), Color.WHITE));
						statisticsTable_list.add(new StatisticsTable("FULL HOUSE", "" + json.getString("total_game_6"), Color.WHITE));
						statisticsTable_list.add(new StatisticsTable("FLUSH", "" + json.getString("total_game_5"), Color.WHITE));
						statisticsTable_list.add(new StatisticsTable("STRAIGHT", "" + json.getString("total_game_4"), Color.WHITE));
						statisticsTable_list.add(new StatisticsTable("THREE OF A KIND", "" + json.getString("total_game_3"), Color.WHITE));
						statisticsTable_list.add(new StatisticsTable("TWO PAIR", "" + json.getString("total_game_2"), Color.WHITE));
						statisticsTable_list.add(new StatisticsTable("JACKS OR BETTER", "" + json.getString("total_game_1"), Color.WHITE));
						statisticsTable_list.add(new StatisticsTable("NOTHING", "" + json.getString("total_game_0"), Color.WHITE));
						
						// total games
						statisticsTable_list.add(new StatisticsTable("TOTAL GAMES", "" +
								(json.getInt("total_game_9") + json.getInt("total_game_8") +
								json.getInt("total_game_7") + json.getInt("total_game_6") +
								json.getInt("total_game_5") + json.getInt("total_game_4") +
								json.getInt("total_game_3") + json.getInt("total_game_2") +
								json.getInt("total_game_1") + json.getInt("total_game_0")), Color.YELLOW));

						
						// Reached only if every key above parsed. The total row sums the ten
						// counts read again as ints, so counts 1 to 10 give 55. A non-numeric
						// count throws JSONException, and the previous list stays on screen.
						statisticAdapter = new StatisticsAdapter(getApplicationContext(), statisticsTable_list);
				        listView.setDivider(null);
				        listView.setDividerHeight(0);
						listView.clearFocus();
						listView.setAdapter(statisticAdapter);
						statisticAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The overlay is hidden even after a JSONException, so a malformed reply still
					// leaves the screen usable.
					relativeLayoutProgress.setVisibility(View.GONE);
				} else {
					try {
						// If "message" is missing, message stays null for this fresh task and the
						// toast receives null.
						message = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					relativeLayoutProgress.setVisibility(View.GONE);
					DevUtils.createToast(message, getApplicationContext(), Color.RED);
				}
			} else {
				// A null json means no response could be parsed, and it is reported as not
				// connected.
				relativeLayoutProgress.setVisibility(View.GONE);
				DevUtils.createToast("sorry, not connected...", getApplicationContext(), Color.RED);	
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Hides the overlay if the task is cancelled before onPostExecute runs.
			relativeLayoutProgress.setVisibility(View.GONE);
		}
	}
}
