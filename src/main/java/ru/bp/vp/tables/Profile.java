/*
 * Holds the local user's account state and item counts and persists them in the MY_PREFS shared
 * preferences under the key profile, as Base64-encoded JSON. The constructor only blanks the
 * fields, so stored data appears after load() is called; load() restores every field or, on a
 * missing key or any failure, falls back to the blank state. The set overloads and reset() change
 * fields in memory only, and nothing reaches storage until save() runs.
 */
package ru.bp.vp.tables;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile {
    public boolean isSigned;
    public String accessToken;
	public String urlImage;
	public String name;
	public int level;
    public int coins;
	public int magnifiers;
	public int changers;
	public int fistsOfFury;
	public int protections;
	public int brokenScreen;
	public int protectionMinutesLeft;
	public long labelTimeMillis;
    /**
     * Supplies the shared preferences for load() and save(), and is kept for the object's
     * lifetime.
     */
    Context context;

    public Profile(Context context) {
	    this.context = context;
	    init();
    }

    public void load() {
        try {
            String profile = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getString("profile", "");
            // An absent key yields the empty default, which is the first-run case and leads to
            // blank fields.
            if (!"".equals(profile)) {
                // Decoding uses the same Base64 flags and default charset that save() uses to
                // encode, so a saved string round-trips.
                JSONObject json = new JSONObject(new String(Base64.decode(profile, 0)));
                // Each getter throws if its key is missing or of the wrong type; by then earlier
                // fields may already be overwritten, which is why the handler below resets
                // everything rather than leaving a mix.
                isSigned = json.getBoolean("isSigned");
                accessToken = json.getString("accessToken");
                urlImage = json.getString("urlImage");
                name = json.getString("name");
                level = json.getInt("level");
                coins = json.getInt("coins");
                magnifiers = json.getInt("magnifiers");
                changers = json.getInt("changers");
                fistsOfFury = json.getInt("fistsOfFury");
                protections = json.getInt("protections");
                brokenScreen = json.getInt("brokenScreen");
                protectionMinutesLeft = json.getInt("protectionMinutesLeft");
                labelTimeMillis = json.getLong("labelTimeMillis");
            } else {
                init();
            }
        } catch (Exception e) {
            e.printStackTrace();
            init();
        }
    }

    public void save() {
        try {
            // Writes all thirteen fields under the same keys load() reads, so adding a field means
            // adding it here, in load() and in init().
            JSONObject json = new JSONObject();
            json.put("isSigned", isSigned);
            json.put("accessToken", accessToken);
            json.put("urlImage", urlImage);
            json.put("name", name);
            json.put("level", level);
            json.put("coins", coins);
            json.put("magnifiers", magnifiers);
            json.put("changers", changers);
            json.put("fistsOfFury", fistsOfFury);
            json.put("protections", protections);
            json.put("brokenScreen", brokenScreen);
            json.put("protectionMinutesLeft", protectionMinutesLeft);
            json.put("labelTimeMillis", labelTimeMillis);

            SharedPreferences.Editor editor = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("profile", Base64.encodeToString(json.toString().getBytes(), 0));
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background without reporting errors.
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void set(boolean isSigned, String accessToken, String urlImage, String name, int level, int coins, int magnifiers, int changers, int fistsOfFury, int protections, int brokenScreen, int protectionMinutesLeft) {
        this.isSigned = isSigned;
        this.accessToken = accessToken;
        this.urlImage = urlImage;
        this.name = name;
        this.level = level;
        this.coins = coins;
	    this.magnifiers = magnifiers;
	    this.changers = changers;
	    this.fistsOfFury = fistsOfFury;
	    this.protections = protections;
	    this.brokenScreen = brokenScreen;
	    this.protectionMinutesLeft = protectionMinutesLeft;
        // Stamps the moment these values were set, so labelTimeMillis records when
        // protectionMinutesLeft was last refreshed.
        this.labelTimeMillis = System.currentTimeMillis();
    }

    public void set(int level, int coins, int magnifiers, int changers, int fistsOfFury, int protections, int brokenScreen, int protectionMinutesLeft) {
        this.level = level;
        this.coins = coins;
        this.magnifiers = magnifiers;
        this.changers = changers;
        this.fistsOfFury = fistsOfFury;
        this.protections = protections;
        this.brokenScreen = brokenScreen;
        this.protectionMinutesLeft = protectionMinutesLeft;
        this.labelTimeMillis = System.currentTimeMillis();
    }

    public void set(int coins, int magnifiers, int changers, int fistsOfFury, int protections, int brokenScreen, int protectionMinutesLeft) {
        this.coins = coins;
        this.magnifiers = magnifiers;
        this.changers = changers;
        this.fistsOfFury = fistsOfFury;
        this.protections = protections;
        this.brokenScreen = brokenScreen;
        this.protectionMinutesLeft = protectionMinutesLeft;
        this.labelTimeMillis = System.currentTimeMillis();
    }

    public void set(int coins, int brokenScreen, int protectionMinutesLeft) {
        this.coins = coins;
        this.brokenScreen = brokenScreen;
        this.protectionMinutesLeft = protectionMinutesLeft;
        this.labelTimeMillis = System.currentTimeMillis();
    }

    public void set(int brokenScreen, int protectionMinutesLeft) {
        this.brokenScreen = brokenScreen;
        this.protectionMinutesLeft = protectionMinutesLeft;
        this.labelTimeMillis = System.currentTimeMillis();
    }

    public void setProtections(int protections, int brokenScreen, int protectionMinutesLeft) {
	    this.protections = protections;
	    this.brokenScreen = brokenScreen;
	    this.protectionMinutesLeft = protectionMinutesLeft;
        this.labelTimeMillis = System.currentTimeMillis();
    }

	/**
	 * Unlike the overloads above, this one and the next leave labelTimeMillis unchanged, so the
	 * timestamp still refers to the last call that set protectionMinutesLeft.
	 */
	public void set(int coins, int magnifiers, int changers, int fistsOfFury, int protections) {
		this.coins = coins;
		this.magnifiers = magnifiers;
		this.changers = changers;
		this.fistsOfFury = fistsOfFury;
		this.protections = protections;
	}

	public void set(int magnifiers, int changers, int fistsOfFury, int protections) {
		this.magnifiers = magnifiers;
		this.changers = changers;
		this.fistsOfFury = fistsOfFury;
		this.protections = protections;
	}

	/**
	 * Blank state used by the constructor and by load() on failure; it matches reset(), so a
	 * change to one needs the same change in the other.
	 */
	private void init() {
        this.isSigned = false;
        this.accessToken = "";
        this.urlImage = "";
        this.name = "";
        this.level = 0;
        this.coins = 0;
        this.magnifiers = 0;
        this.changers = 0;
        this.fistsOfFury = 0;
        this.protections = 0;
        this.brokenScreen = 0;
        this.protectionMinutesLeft = 0;
        this.labelTimeMillis = 0;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSigned() {
        return isSigned;
    }

    /**
     * Clears memory only; the stored profile stays until save() is called, and a later load()
     * would bring it back.
     */
    public void reset() {
        this.isSigned = false;
        this.accessToken = "";
        this.urlImage = "";
        this.name = "";
        this.level = 0;
        this.coins = 0;
        this.magnifiers = 0;
        this.changers = 0;
        this.fistsOfFury = 0;
        this.protections = 0;
        this.brokenScreen = 0;
        this.protectionMinutesLeft = 0;
        this.labelTimeMillis = 0;
    }
}
