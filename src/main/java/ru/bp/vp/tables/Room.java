/*
 * Describes a game room and persists the current one in the MY_PREFS shared preferences under the
 * key room, as Base64-encoded JSON. A room is built either from explicit values or from storage
 * through the Context constructor, which calls load(). save(Room, Context) copies another room
 * into this one, marks it joined and writes it out.
 */
package ru.bp.vp.tables;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class Room {

    public int idRoom;
	public String roomName;
	public int buyIn;
	public long time;
	public int totalPlayers;
    public boolean inRoom;
	public String urlImage;
	
	public static final int ROOM_MONTHLY 		= 0;
	public static final int ROOM_DAILY 			= 1;
	public static final int ROOM_HOURLY 		= 2;
	public static final int ROOM_NEW_PLAYERS 	= 3;

    public Room(int idRoom, String roomName, int buyIn, long time, int totalPlayers, boolean inRoom, String urlImage) {
        this.idRoom = idRoom;
        this.roomName = roomName;
        this.buyIn = buyIn;
        this.time = time;
        this.totalPlayers = totalPlayers;
        this.inRoom = inRoom;
        this.urlImage = urlImage;
    }

    public void load(Context context) {
        try {
            String room = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getString("room", "");
            // A missing key or any failure below leaves the object in the init() state, so the
            // Context constructor never yields half-loaded fields.
            if (!"".equals(room)) {
                JSONObject json = new JSONObject(new String(Base64.decode(room, 0)));

                idRoom = json.getInt("idRoom");
                roomName = json.getString("roomName");
                buyIn = json.getInt("buyIn");
                time = json.getLong("time");
                totalPlayers = json.getInt("totalPlayers");
                inRoom = json.getBoolean("inRoom");
                urlImage = json.getString("urlImage");
            } else {
                init();
            }
        } catch (Exception e) {
            e.printStackTrace();
            init();
        }
	}

    public void save(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("idRoom", idRoom);
            json.put("roomName", roomName);
            json.put("buyIn", buyIn);
            json.put("time", time);
            json.put("totalPlayers", totalPlayers);
            json.put("inRoom", inRoom);
            json.put("urlImage", urlImage);

            SharedPreferences.Editor editor = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("room", Base64.encodeToString(json.toString().getBytes(), 0));
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All fields are assigned by load(), either from storage or by init().
     */
    public Room(Context context) {
        load(context);
    }

    public void save(Room room, Context context) {
        this.idRoom = room.idRoom;
        this.roomName = room.roomName;
        this.buyIn = room.buyIn;
        this.time = room.time;
        this.totalPlayers = room.totalPlayers;
        // inRoom is forced true regardless of the source room's flag, so a saved room always reads
        // back as joined.
        this.inRoom = true;
        this.urlImage = room.urlImage;
        save(context);
    }

    public void init() {
        // idRoom -1 with inRoom false is the empty state load() falls back to; it is not written
        // to storage until save() runs.
        this.idRoom = -1;
        this.roomName = "";
        this.buyIn = 0;
        this.time = 0;
        this.totalPlayers = 0;
        this.inRoom = false;
        this.urlImage = "";
	}
}
