/*
 * Holds the practice video poker state, namely step, bet, five card values, win, credit, ten game
 * counters and inserted credits, and persists it to preferences as one JSON string with its
 * String.hashCode stored beside it. loadValue restores fields only when the stored hash matches
 * the string, otherwise it resets to defaults; both saveValue forms write the string and its hash
 * together. The constructor applies defaults, so an instance is usable before any load.
 */
package ru.bp.vp.tables;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerValue {
	
	public int step;
	public int bet;

	public int card_screen_value_0;
	public int card_screen_value_1;
	public int card_screen_value_2;
	public int card_screen_value_3;
	public int card_screen_value_4;

	public int win;

	public int max_bet;
	public int credit;
	
	public int total_game_0;
	public int total_game_1;
	public int total_game_2;
	public int total_game_3;
	public int total_game_4;
	public int total_game_5;
	public int total_game_6;
	public int total_game_7;
	public int total_game_8;
	public int total_game_9;
	
	public int insert_credits;
	
	Context context;
	
	public ServerValue(Context context){
		this.context = context;
		
		initValue();
	}


	/**
	 * Falls back to initValue when the string is empty, the stored check is 0, or the check
	 * differs from the string's hash, for example after the string was changed outside saveValue.
	 * A matching string missing any key throws JSONException after earlier fields were already
	 * assigned.
	 */
	public void loadValue() throws JSONException {
		SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREFS",Context.MODE_PRIVATE);
		String data_video_poker = sharedPreferences.getString("data_video_poker", "");
	
		int check_data_video_poker = sharedPreferences.getInt("check_data_video_poker", 0);
	
		if ("".equals(data_video_poker)) {
			initValue();
			
		} else {
			
			if (check_data_video_poker == 0) {
				initValue();
				
			} else {
				
				if (data_video_poker.hashCode() == check_data_video_poker) {
	
					JSONObject jsonObject;
					
					jsonObject = new JSONObject(data_video_poker); 
					
					step = jsonObject.getInt("step"); 
					
					bet = jsonObject.getInt("bet"); 
					
					card_screen_value_0 = jsonObject.getInt("card_screen_value_0"); 
					card_screen_value_1 = jsonObject.getInt("card_screen_value_1"); 
					card_screen_value_2 = jsonObject.getInt("card_screen_value_2"); 
					card_screen_value_3 = jsonObject.getInt("card_screen_value_3"); 
					card_screen_value_4 = jsonObject.getInt("card_screen_value_4"); 
					
					win = jsonObject.getInt("win");
					
					max_bet = jsonObject.getInt("max_bet");
					credit  = jsonObject.getInt("credit"); 
					
					total_game_0 = jsonObject.getInt("total_game_0"); 
					total_game_1 = jsonObject.getInt("total_game_1");
					total_game_2 = jsonObject.getInt("total_game_2"); 
					total_game_3 = jsonObject.getInt("total_game_3");
					total_game_4 = jsonObject.getInt("total_game_4"); 
					total_game_5 = jsonObject.getInt("total_game_5");
					total_game_6 = jsonObject.getInt("total_game_6"); 
					total_game_7 = jsonObject.getInt("total_game_7"); 
					total_game_8 = jsonObject.getInt("total_game_8"); 
					total_game_9 = jsonObject.getInt("total_game_9");
					
					insert_credits = jsonObject.getInt("insert_credits");
	
				} else {
					initValue();
				}
			}
		}
		
	}


	/**
	 * Writes the same keys loadValue reads, so a key added here must be read there too. commit
	 * writes synchronously and stores string and hash in one edit, keeping them consistent.
	 */
	public void saveValue() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("step", step);
		
		jsonObject.put("bet", bet);
		
		jsonObject.put("card_screen_value_0", card_screen_value_0);
		jsonObject.put("card_screen_value_1", card_screen_value_1);
		jsonObject.put("card_screen_value_2", card_screen_value_2);
		jsonObject.put("card_screen_value_3", card_screen_value_3);
		jsonObject.put("card_screen_value_4", card_screen_value_4);
		
		jsonObject.put("win", win);
		
		jsonObject.put("max_bet", max_bet);
		jsonObject.put("credit", credit);
		
		jsonObject.put("total_game_0", total_game_0);
		jsonObject.put("total_game_1", total_game_1);
		jsonObject.put("total_game_2", total_game_2);
		jsonObject.put("total_game_3", total_game_3);
		jsonObject.put("total_game_4", total_game_4);
		jsonObject.put("total_game_5", total_game_5);
		jsonObject.put("total_game_6", total_game_6);
		jsonObject.put("total_game_7", total_game_7);
		jsonObject.put("total_game_8", total_game_8);
		jsonObject.put("total_game_9", total_game_9);
		
		jsonObject.put("insert_credits", insert_credits);
		
		String data_video_poker = jsonObject.toString();
		
		int check_data_video_poker = data_video_poker.hashCode();
	
		SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE); // получаем данные 
		SharedPreferences.Editor editor = sharedPreferences.edit(); 
		
		editor.putString("data_video_poker", data_video_poker);
		editor.putInt("check_data_video_poker", check_data_video_poker);
		editor.commit(); 
		
		
	}
	
/**
 * Resets every field loadValue sets; called from the constructor and from each fallback branch of
 * loadValue.
 */
private void initValue(){
	
	step = 1;
	
	bet = 1;

	card_screen_value_0 = 0;
	card_screen_value_1 = 0;
	card_screen_value_2 = 0;
	card_screen_value_3 = 0;
	card_screen_value_4 = 0;

	win = 0;
	
	max_bet  = 100;
	credit  = 0; 
	
	total_game_0 = 0; 
	total_game_1 = 0;
	total_game_2 = 0; 
	total_game_3 = 0;
	total_game_4 = 0; 
	total_game_5 = 0;
	total_game_6 = 0; 
	total_game_7 = 0; 
	total_game_8 = 0; 
	total_game_9 = 0;
	
	insert_credits = 0;

}

/**
 * Total of the ten per-type game counters; for counters 2, 0, 5 and the rest 0 it returns 7. The
 * int sum wraps on overflow.
 */
public int getSummGames() {
	return total_game_0 + total_game_1 + total_game_2 + total_game_3 + total_game_4
			+ total_game_5 + total_game_6 + total_game_7 + total_game_8 + total_game_9;
}
	
	/**
	 * Stores an already built JSON string with its hash so the next loadValue accepts it. The
	 * string is not parsed here, so bad contents surface only as a JSONException at load time; a
	 * null string throws NullPointerException from hashCode.
	 */
	public void saveValue(String data_video_poker) {
		
		int check_data_video_poker = data_video_poker.hashCode();
	
		SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE); // получаем данные 
		SharedPreferences.Editor editor = sharedPreferences.edit(); 
		
		editor.putString("data_video_poker", data_video_poker);
		editor.putInt("check_data_video_poker", check_data_video_poker);
		editor.commit(); 
		
		
	}
	
	
	

}
