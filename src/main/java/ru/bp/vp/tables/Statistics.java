/*
 * Counts game outcomes in ten integer slots plus running coin totals, and persists them in the
 * MY_PREFS shared preferences under the key statistics as Base64-encoded JSON with a games array
 * plus coinsIn and coinsOut. The constructor starts from zeros; load() replaces that from storage,
 * update() and the coin methods change memory, and save() writes back.
 */
package ru.bp.vp.tables;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {
    public Context context;

	public int[] statistics;
	public int coinsIn;
	public int coinsOut;

	public Statistics(Context context) {
		this.context = context;
		init();
	}

	public void init() {
		// A new array is made on every call, so any reference taken to the old array stops
		// tracking this object.
		statistics = new int[10];
		for(int i = 0; i < statistics.length; i++)
			statistics[i] = 0;
		this.coinsIn = 0;
		this.coinsOut = 0;
	}

	public void load() {
        String statisticsStr = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getString("statistics", "");
        if (!"".equals(statisticsStr)) {
            try {
                JSONObject statisticsJson = new JSONObject(new String(Base64.decode(statisticsStr, 0)));
                JSONArray games = statisticsJson.getJSONArray("games");
                // Slots are filled by position and are not cleared first, so a stored array
                // shorter than ten leaves later slots at their in-memory values; only
                // JSONException is handled here.
                for (int i = 0; i < games.length(); i++) {
                    statistics[i] = games.getInt(i);
                }
                coinsIn = statisticsJson.getInt("coinsIn");
                coinsOut = statisticsJson.getInt("coinsOut");
            } catch (JSONException e) {
                e.printStackTrace();
                init();
            }
        } else {
            init();
        }
	}

	public void save() {
		try {
			JSONArray games = new JSONArray();
			for (int i = 0; i < statistics.length; i++) {
				games.put(statistics[i]);
			}
			JSONObject statistics = new JSONObject();
			statistics.put("games", games);
			statistics.put("coinsIn", coinsIn);
			statistics.put("coinsOut", coinsOut);
            SharedPreferences.Editor editor = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("statistics", Base64.encodeToString(statistics.toString().getBytes(), 0));
            editor.apply();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the given object as is; load() expects the games, coinsIn and coinsOut keys and falls
	 * back to zeros without them.
	 */
	public void save(JSONObject statistics) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("statistics", Base64.encodeToString(statistics.toString().getBytes(), 0));
		editor.apply();
	}

	public void update(int x) {
		// x must be 0 to 9, otherwise the array access throws.
		statistics[x]++;
	}

    public int getTotalGames() {
		// Sums all ten slots; for example counts 2, 0 and 3 with the rest zero give 5.
		int total = 0;
        for (int i = 0; i < statistics.length; i++) {
            total += statistics[i];
        }
		return total;
    }

	public void coinsIn(int coins) {
		coinsIn += coins;
	}

	public void coinsOut(int coins) {
		coinsOut += coins;
	}

    public JSONObject getStatisticsJson() {
        JSONObject statistics = new JSONObject();
        try {
            JSONArray games = new JSONArray();
            for (int i = 0; i < this.statistics.length; i++) {
                games.put(this.statistics[i]);
            }
            statistics.put("games", games);
            statistics.put("coinsIn", coinsIn);
            statistics.put("coinsOut", coinsOut);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statistics;
    }

    public JSONArray getGamesArrayJSON() {
        JSONArray games = new JSONArray();
        for (int i = 0; i < statistics.length; i++) {
            games.put(statistics[i]);
        }
        return games;
    }
}
