/*
 * In-memory holder of a player's display values and item state, with no persistence. init() sets
 * only the item counts and protection fields; the rest keep Java defaults, with name and urlImage
 * null.
 */
package ru.bp.vp.tables;

import android.content.Context;

public class ProfileInfo {

	public String name;
	public String urlImage;
	public int level;
	public int magnifiers;
	public int changers;
	public int fistsOfFury;
	public int protections;
	public boolean isBrokenScreen;
	public boolean isProtected;
	public long timeProtected;
	public long timeLeftProtected;
	public int coins;

    public Context context;

	public ProfileInfo(Context context) {
	    this.context = context;
	    init();
    }

	private void init() {
		this.magnifiers = 0;
		this.changers = 0;
		this.protections = 0;
		this.isBrokenScreen = false;
		this.isProtected = false;
		this.timeProtected = 0;
		this.timeLeftProtected = 0;
	}
}
