/*
 * Reads player data from the private preferences store named MY_PREFS. Credit counters come from a
 * Base64-encoded JSON object and statistics from a JSON array string, alongside the stored email
 * and password. Each reader catches its own exceptions and returns null or an empty string instead
 * of throwing.
 */
package ru.bp.vp.old_version;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilsOldVersion {

    /**
     * Returns null when the key is absent or empty, or when decoding or parsing fails. If a key is
     * missing after the array is created, the remaining slots stay at 0, so a missing coinsOut
     * gives [credit, coinsIn, 0].
     */
    public static int[] getCredit(Context context){
        int[] credit = null;
        try {
            SharedPreferences editor = context.getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE);
            String jsonVariables = editor.getString("variablesPM", "");
            if (!"".equals(jsonVariables)) {
                JSONObject jsonObject = new JSONObject(new String(Base64.decode(jsonVariables, Base64.DEFAULT)));
                credit = new int[3];
                credit[0] = jsonObject.getInt("credit");
                credit[1] = jsonObject.getInt("coinsIn");
                credit[2] = jsonObject.getInt("coinsOut");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return credit;
    }

    public static JSONArray loadStatistics(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE);
        String sStatistics = sharedPreferences.getString("statistics", "");
        JSONArray jsonArray = null;
        try {
            // An empty or absent value is not valid JSON array text, so parsing throws and the
            // method returns null.
            jsonArray = new JSONArray(sStatistics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static boolean isPlayerSignIn(Context context) {
        // The player counts as signed in only when both stored values are non-empty.
        return !"".equals(loadEmail(context)) && !"".equals(loadPassword(context));
    }

    public static String loadEmail(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE);
        String email = "";
        try {
            email = sharedPreferences.getString("email", "");
        } catch (Exception e){
            e.printStackTrace();
        }
        return email;
    }

    public static String loadPassword(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE);
        String password = "";
        try {
            password = sharedPreferences.getString("password", "");
        } catch (Exception e){
            e.printStackTrace();
        }
        return password;
    }
}
