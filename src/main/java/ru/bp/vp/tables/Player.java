/*
 * Public-field record for a player, built through one of five constructors that each fill a
 * different subset of fields; any field a constructor skips keeps its Java default of null, 0 or
 * false. The snake_case group below is set by no constructor and is filled only by direct
 * assignment.
 */
package ru.bp.vp.tables;

public class Player {
	
	/**
	 * Protection codes are not ordered by duration: five minutes is 0, an hour 1, a day 2, a month
	 * 3, and -1 means none, so compare codes for equality rather than by size.
	 */
	public static final int NOT_PROTECTED				= -1;
    public static final int PROTECTED_FOR_AN_HOUR 		= 1;
    public static final int PROTECTED_FOR_THE_DAY 		= 2;
    public static final int PROTECTED_FOR_FIVE_MINUTES 	= 0;
    public static final int PROTECTED_FOR_A_MONTH 		= 3;

    public String idPlayer;
    public String name;
    public String urlImage;
	public int level;
	public boolean isBrokenScreen;
	public int isProtected;
    public long dateUpdate;

	public int royals;
	public int cupsFirstPlace;
	public int cupsDay;
	public int cupsMonth;

	// The older version's fields.
	public int id_player;
	public String name_player;
	public String email_player;
	public String url_photo;
	public int level_player;
	public long value_rating;
	public long value_playcoins;
	public long value_royal_flush;
	public long value_first_place;
	public boolean friend;
	public int id_record_friends;
	public int status_friend;
	public boolean select;
	public boolean online;
	public int cracked_screen;
	public int place;
	public int score;
	public int prize_playcoins;
	public int prize_rating;

	/**
	 * Leaves every field at its default, for callers that assign fields directly.
	 */
	public Player() {
	}

	public Player(String idPlayer, String name, String urlImage, int level, boolean isBrokenScreen, int isProtected, long dateUpdate) {
        this.idPlayer = idPlayer;
		this.name = name;
        this.urlImage = urlImage;
		this.level = level;
		this.isBrokenScreen = isBrokenScreen;
		this.isProtected = isProtected;
        this.dateUpdate = dateUpdate;
	}

    /**
     * Sets no idPlayer, which stays null.
     */
    public Player(String name, String urlImage, int level, int royals, int cupsFirstPlace, int cupsDay, int cupsMonth) {
        this.name = name;
        this.urlImage = urlImage;
        this.level = level;
        this.royals = royals;
        this.cupsFirstPlace = cupsFirstPlace;
        this.cupsDay = cupsDay;
        this.cupsMonth = cupsMonth;
    }

    public Player(String name, String urlImage, int level) {
        this.name = name;
        this.urlImage = urlImage;
        this.level = level;
    }

    public Player(String idPlayer, String name, String urlImage, int level) {
        this.idPlayer = idPlayer;
        this.name = name;
        this.urlImage = urlImage;
        this.level = level;
    }
}
