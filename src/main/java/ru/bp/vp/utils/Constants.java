/*
 * Integer ids that callers pass to an activity's onCreateMyDialog, which compares them with == to
 * pick the dialog to build. The values run from 0 to 26 with none repeated; a repeated value would
 * open the wrong dialog, and RoomsActivity answers any id it has no branch for by only dismissing
 * the open dialog.
 */
package ru.bp.vp.utils;

/**
 * Ids of the dialogs that the activities open through onCreateMyDialog.
 */
public class Constants {
    /**
     * Zero is special: it means dismiss the open dialog and show none.
     */
    public static final int DIALOG_CLOSE = 0;
    public static final int DIALOG_QUIT_GAME = 1;
    public static final int DIALOG_VOLUME = 2;
    public static final int DIALOG_LEVEL_UP = 3;
    public static final int DIALOG_REPAIR = 4;
    public static final int DIALOG_DAILY_BONUS = 5;
    public static final int DIALOG_CONVERT_CREDIT_TO_COINS = 6;
    public static final int DIALOG_SELECT_CARDS_FOR_CHANGE_CARD = 7;
    public static final int DIALOG_SELECT_CARDS_FOR_CHANGE_CARD_DEALER = 8;
    public static final int DIALOG_SIGN_UP = 9;
    public static final int DIALOG_SIGN_OUT = 10;
    public static final int DIALOG_PASSWORD_SENT = 11;
    public static final int DIALOG_FORGOT_PASSWORD = 12;
    public static final int DIALOG_CHANGE_NAME = 13;
    public static final int DIALOG_CHANGE_PASSWORD = 14;
    public static final int DIALOG_SELECT_CAMERA_OR_GALLERY = 15;
    public static final int DIALOG_ENABLE_PERMISSIONS = 16;
    public static final int DIALOG_STATISTICS = 17;
    public static final int DIALOG_CARDS = 18;
    public static final int DIALOG_INFO_PLAYER = 19;
    public static final int DIALOG_BONUS = 20;
    public static final int DIALOG_BONUS_CARD = 21;
    public static final int DIALOG_BUY_IN = 22;
    public static final int DIALOG_EXIT_ROOM = 23;
    public static final int DIALOG_BREAK_SCREEN = 24;
    public static final int DIALOG_WINNING_PLACES = 25;
    public static final int DIALOG_WINNING_PLACES_NOT_DEFINED = 26;
}
