/*
 * Runs a five-card draw video poker game, answering each request with a JSONObject shaped like a
 * server reply and keeping all state in a ServerValue that is loaded at the start of a call and
 * saved after each change. playGame is a state machine keyed on the requested step and the stored
 * step: deal, then draw scored by cardDeal2, sortCardsAndGame and getWin, then collect or an
 * optional double-up. Each card is one int, rank 1 to 13 (ace is 1) times a suit factor of 1, 100,
 * 10000 or 1000000, so 1200 is rank 12 in the second suit; 0 marks an empty slot or a card already
 * taken from a deck copy.
 */
package ru.bp.vp.game.practice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.tables.ServerValue;

/**
 * All members are static and each call builds its own ServerValue, so the class holds no state
 * between calls.
 */
public class ServerOffline {

    /**
     * Reports the stored state without changing or saving it, with success flag "1", so the
     * reported step is whatever the last saved call left.
     */
    public static JSONObject startGame(Context context) throws JSONException {

        JSONObject jObject;
        ServerValue sv = new ServerValue(context);
        sv.loadValue();

        jObject = new JSONObject();
        jObject.put("step", sv.step);
        jObject.put("bet", sv.bet);
        jObject.put("card_screen_value_0", sv.card_screen_value_0);
        jObject.put("card_screen_value_1", sv.card_screen_value_1);
        jObject.put("card_screen_value_2", sv.card_screen_value_2);
        jObject.put("card_screen_value_3", sv.card_screen_value_3);
        jObject.put("card_screen_value_4", sv.card_screen_value_4);
        jObject.put("win", sv.win);
        jObject.put("max_bet", sv.max_bet);
        jObject.put("credit", sv.credit);
        jObject.put("success_start_slotmachine", "1");
        jObject.put("message", "successfully...");

        return jObject;
    }

    /**
     * Expects paramList in a fixed order: Context, the requested step as Integer, the bet as
     * Integer, and an int[5]; a different order or count fails on the casts or the indexing. The
     * int[5] carries hold flags for a draw and the picked-card flag for a double-up, and bet is
     * read only by the deal. Returns null when the requested step does not fit the stored step, so
     * callers must check for null.
     */
    public static JSONObject playGame(Object... paramList) throws JSONException {

        int step = 0;
        int bet = 0;
        int[] screen_value = new int[5];
        ServerValue sv;
        JSONObject jObject;

        // get params
        int i = 0;
        Context context = (Context) paramList[i];
        i++;
        step = (Integer) paramList[i];
        i++;
        bet = (Integer) paramList[i];
        i++;
        screen_value = (int[]) paramList[i];

        sv = new ServerValue(context);
        sv.loadValue();

        // A deal is accepted only from stored step 1; the reply says step 3 while 8 is stored, and
        // only a request of 801 is accepted next.
        if ((step == 2) & (sv.step == 1)) {

            if (sv.credit > 0) {

                // The bet is clamped first to max_bet, then to credit, and taken from credit now,
                // before any scoring: with max_bet 100, credit 30 and bet 50 the bet becomes 30
                // and credit drops to 0.
                if (bet > sv.max_bet)
                    bet = sv.max_bet;

                if (bet > sv.credit)
                    bet = sv.credit;

                sv.credit = sv.credit - bet;
                screen_value = cardDeal();
                sv.card_screen_value_0 = screen_value[0];
                sv.card_screen_value_1 = screen_value[1];
                sv.card_screen_value_2 = screen_value[2];
                sv.card_screen_value_3 = screen_value[3];
                sv.card_screen_value_4 = screen_value[4];
                sv.bet = bet;
                sv.step = 8;

                // Saving here commits the deducted credit and the dealt hand together with stored
                // step 8.
                sv.saveValue();

                jObject = new JSONObject();
                jObject.put("success_play_slotmachine", "1");
                jObject.put("message", "successfully...");
                jObject.put("step", 3);
                jObject.put("max_bet", sv.max_bet);
                jObject.put("bet", sv.bet);
                jObject.put("credit", sv.credit);
                jObject.put("card_screen_value_0", sv.card_screen_value_0);
                jObject.put("card_screen_value_1", sv.card_screen_value_1);
                jObject.put("card_screen_value_2", sv.card_screen_value_2);
                jObject.put("card_screen_value_3", sv.card_screen_value_3);
                jObject.put("card_screen_value_4", sv.card_screen_value_4);

            } else {

                // With credit zero or below nothing is saved and the stored step stays 1;
                // insertCoins refills credit only in this case.
                jObject = new JSONObject();
                jObject.put("success_play_slotmachine", "0");
                jObject.put("message", "not enough playcoins...");
            }

        } else if ((step == 801) & (sv.step == 8)) {

            // The incoming array holds hold flags, not cards: a nonzero entry keeps the card at
            // that position. They are copied out before screen_value is pointed at the stored
            // hand.
            int hold_1 = screen_value[0];
            int hold_2 = screen_value[1];
            int hold_3 = screen_value[2];
            int hold_4 = screen_value[3];
            int hold_5 = screen_value[4];

            screen_value = new int[5];
            screen_value[0] = sv.card_screen_value_0;
            screen_value[1] = sv.card_screen_value_1;
            screen_value[2] = sv.card_screen_value_2;
            screen_value[3] = sv.card_screen_value_3;
            screen_value[4] = sv.card_screen_value_4;

            screen_value = cardDeal2(screen_value, new int[] { hold_1, hold_2, hold_3, hold_4, hold_5 });
            // The win is not added to credit here; it stays in sv.win until the player collects
            // with 1701 or risks it with 1601. getWin also increments the per-combination counter
            // on sv, which the save below persists.
            int win_combination = sortCardsAndGame(screen_value);

            sv.win = getWin(win_combination, sv.bet, sv);

            // next_step for making choice
            if (sv.win > 0)
                sv.step = 15;
            else
                sv.step = 1;

            sv.card_screen_value_0 = screen_value[0];
            sv.card_screen_value_1 = screen_value[1];
            sv.card_screen_value_2 = screen_value[2];
            sv.card_screen_value_3 = screen_value[3];
            sv.card_screen_value_4 = screen_value[4];

            sv.saveValue();

            jObject = new JSONObject();
            jObject.put("success_play_slotmachine", "1");
            jObject.put("message", "successfully...");
            jObject.put("step", 9);
            jObject.put("max_bet", sv.max_bet);
            jObject.put("bet", sv.bet);
            jObject.put("credit", sv.credit);
            jObject.put("card_screen_value_0", sv.card_screen_value_0);
            jObject.put("card_screen_value_1", sv.card_screen_value_1);
            jObject.put("card_screen_value_2", sv.card_screen_value_2);
            jObject.put("card_screen_value_3", sv.card_screen_value_3);
            jObject.put("card_screen_value_4", sv.card_screen_value_4);

        } else if ((step == 1601) & (sv.step == 15)) {
            // Starts the double-up: position 0 gets the dealer's card and positions 1 to 4 are
            // cleared so doubleUpCards can fill them at 1801. Only card 0 is sent back in the
            // reply.
            sv.card_screen_value_0 = randomCard();
            sv.card_screen_value_1 = 0;
            sv.card_screen_value_2 = 0;
            sv.card_screen_value_3 = 0;
            sv.card_screen_value_4 = 0;

            sv.step = 18;

            sv.saveValue();

            jObject = new JSONObject();
            jObject.put("success_play_slotmachine", "1");
            jObject.put("message", "successfully...");
            jObject.put("step", 16);
            jObject.put("max_bet", sv.max_bet);
            jObject.put("bet", sv.bet);
            jObject.put("credit", sv.credit);
            jObject.put("card_screen_value_0", sv.card_screen_value_0);

        } else if ((step == 1701) & (sv.step == 15)) {
            // Collecting moves sv.win into credit and returns to stored step 1; the hand fields
            // keep the values they already had.
            screen_value = new int[5];
            screen_value[0] = sv.card_screen_value_0;
            screen_value[1] = sv.card_screen_value_1;
            screen_value[2] = sv.card_screen_value_2;
            screen_value[3] = sv.card_screen_value_3;
            screen_value[4] = sv.card_screen_value_4;

            sv.credit = sv.credit + sv.win;
            sv.win = 0;
            sv.step = 1;

            sv.card_screen_value_0 = screen_value[0];
            sv.card_screen_value_1 = screen_value[1];
            sv.card_screen_value_2 = screen_value[2];
            sv.card_screen_value_3 = screen_value[3];
            sv.card_screen_value_4 = screen_value[4];
            sv.saveValue();

            jObject = new JSONObject();
            jObject.put("success_play_slotmachine", "1");
            jObject.put("message", "successfully...");
            jObject.put("step", 17);

        } else if ((step == 1801) & (sv.step == 18)) {
            // Here the incoming flags mark the card the player picked among positions 1 to 4.
            int hold_1 = screen_value[0];
            int hold_2 = screen_value[1];
            int hold_3 = screen_value[2];
            int hold_4 = screen_value[3];
            int hold_5 = screen_value[4];

            screen_value = new int[5];
            screen_value[0] = sv.card_screen_value_0;
            screen_value[1] = sv.card_screen_value_1;
            screen_value[2] = sv.card_screen_value_2;
            screen_value[3] = sv.card_screen_value_3;
            screen_value[4] = sv.card_screen_value_4;

            // Keeps card 0 and fills positions 1 to 4 with four different cards, none equal to the
            // dealer's card.
            screen_value = doubleUpCards(screen_value);

            int winner_1 = screen_value[0];

            // The first flagged position from 1 to 4 is the player's card; a flag at position 0 is
            // never read, and with no flag winner_2 stays 0, which the rule below treats as a loss
            // because winner_1 is at least 1.
            int winner_2 = 0;
            // ищем отмеченную карту
            for (i = 1; i < 5; i++) {
                if (new int[] { hold_1, hold_2, hold_3, hold_4, hold_5 }[i] == 1) {
                    winner_2 = screen_value[i];
                    break;
                }
            }

            // Reduces both cards to rank 1 to 13 with the same divisions sortCardsAndGame uses:
            // 110000 / 10000 gives 11, and 11 / 100 is 0, so it stays 11.
            if (winner_2 / 1000000 >= 1)
                winner_2 = winner_2 / 1000000;

            if (winner_2 / 10000 >= 1)
                winner_2 = winner_2 / 10000;

            if (winner_2 / 100 >= 1)
                winner_2 = winner_2 / 100;

            if (winner_1 / 1000000 >= 1)
                winner_1 = winner_1 / 1000000;

            if (winner_1 / 10000 >= 1)
                winner_1 = winner_1 / 10000;

            if (winner_1 / 100 >= 1)
                winner_1 = winner_1 / 100;

            // если проигрыш
            if ((winner_2 != 1) & ((winner_2 < winner_1) | (winner_1 == 1))) {
                // Loss when the player's card is not an ace and either ranks lower than the
                // dealer's or the dealer holds an ace: player 4 against dealer 9 loses, player
                // king against dealer ace loses, player ace against dealer ace goes to the else
                // branch.
                sv.win = 0;

            } else {

                // если задваивание
                if (winner_1 != winner_2) {
                    // если стоит туз
                    if (winner_2 == 1) {
                        // Ranks differ here, so a player ace beats any dealer card and otherwise
                        // the higher rank doubles, e.g. dealer 5 against player 9 turns win 30
                        // into 60; equal ranks skip both branches and leave win unchanged.
                        sv.win = sv.win * 2;

                    } else {
                        // если больше вынутой карты
                        if (winner_2 > winner_1)
                            sv.win = sv.win * 2;

                    }
                }
            }

            // A surviving win returns to stored step 15, so the player can collect or double
            // again; a loss goes back to 1 with the bet already gone from credit.
            if (sv.win > 0)
                sv.step = 15;
            else
                sv.step = 1;

            sv.card_screen_value_0 = screen_value[0];
            sv.card_screen_value_1 = screen_value[1];
            sv.card_screen_value_2 = screen_value[2];
            sv.card_screen_value_3 = screen_value[3];
            sv.card_screen_value_4 = screen_value[4];

            sv.saveValue();

            jObject = new JSONObject();
            jObject.put("success_play_slotmachine", "1");
            jObject.put("message", "successfully...");
            jObject.put("step", 19);
            jObject.put("max_bet", sv.max_bet);
            jObject.put("bet", sv.bet);
            jObject.put("credit", sv.credit);
            jObject.put("card_screen_value_0", sv.card_screen_value_0);
            jObject.put("card_screen_value_1", sv.card_screen_value_1);
            jObject.put("card_screen_value_2", sv.card_screen_value_2);
            jObject.put("card_screen_value_3", sv.card_screen_value_3);
            jObject.put("card_screen_value_4", sv.card_screen_value_4);

        } else {
            // Any other pair of steps, such as a draw sent while the stored step is 1, changes and
            // saves nothing.
            jObject = null;
        }

        return jObject;
    }

    /**
     * Writes a default state straight to the MY_PREFS preferences: stored step 1, bet 1, credit,
     * max_bet and insert_credits 100, an empty hand and zeroed counters, every value as a JSON
     * string. The String.hashCode of that JSON text is stored beside it under
     * check_data_video_poker.
     */
    private static void resetDataVideoPoker(Context context) {
        JSONObject vpObject = new JSONObject();
        try {
            vpObject.put("step", "1");
            vpObject.put("bet", "1");
            vpObject.put("card_screen_value_0", "0");
            vpObject.put("card_screen_value_1", "0");
            vpObject.put("card_screen_value_2", "0");
            vpObject.put("card_screen_value_3", "0");
            vpObject.put("card_screen_value_4", "0");
            vpObject.put("win", "0");
            vpObject.put("max_bet", "100");
            vpObject.put("credit", "100");
            vpObject.put("total_game_0", "0");
            vpObject.put("total_game_1", "0");
            vpObject.put("total_game_2", "0");
            vpObject.put("total_game_3", "0");
            vpObject.put("total_game_4", "0");
            vpObject.put("total_game_5", "0");
            vpObject.put("total_game_6", "0");
            vpObject.put("total_game_7", "0");
            vpObject.put("total_game_8", "0");
            vpObject.put("total_game_9", "0");
            vpObject.put("insert_credits", "100");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_video_poker = vpObject.toString();
        int check_data_video_poker = data_video_poker.hashCode();

        SharedPreferences pref = context.getSharedPreferences("MY_PREFS", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("data_video_poker", data_video_poker);

        editor.putInt("check_data_video_poker", check_data_video_poker);

        // commit writes synchronously, so the data is on disk when this method returns.
        editor.commit();
    }

    /**
     * Deals five different cards from a fresh 52-card deck. Each slot picks a random index, steps
     * forward one place before reading (wrapping from 51 to 0) and takes the first nonzero entry,
     * zeroing it so no later slot can take the same card. Five slots cannot exhaust 52 cards, so
     * the inner loop always ends.
     */
    public static int[] cardDeal() {
        int[] screen_value = new int[5];


        // Row order fixes the suit factors 1, 100, 10000 and 1000000; every rank and suit test in
        // sortCardsAndGame relies on exactly these values.
        int[] deck_of_cards = new int[] {
                // 0 - clear
                1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, // A234567891011QK
                100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, // A234567891011QK
                10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, // A234567891011QK
                1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000 // A234567891011QK
        };

        for (int i = 0; i < screen_value.length; i++) {
            int index = new Random().nextInt(52);
            while (screen_value[i] == 0) {
                index++;
                if (index == 52)
                    index = 0;
                screen_value[i] = deck_of_cards[index];
                deck_of_cards[index] = 0;
            }
        }

        return screen_value;
    }

    /**
     * Replaces each position whose hold flag is 0 with a fresh card and keeps the others. The
     * current five cards are zeroed in a deck copy first, so a replacement never repeats a card
     * from the hand; five replacements are drawn up front with the cardDeal scan, and position i
     * takes entry i + 5. screen_value is changed in place and also returned.
     */
    public static int[] cardDeal2(int[] screen_value, int[] hold) {
        int[] deck_of_cards = new int[] {
                // 0 - clear
                1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, // A234567891011QK
                100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, // A234567891011QK
                10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, // A234567891011QK
                1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000 // A234567891011QK
        };

        // Entries 0 to 4 mirror the current hand and 5 to 9 receive the replacements.
        int[] screen_value_and_deck_of_cards = new int[10];

        // отбираем использованные карты
        for (int k = 0; k < screen_value.length; k++) {
            for (int j = 0; j < deck_of_cards.length; j++) {
                if (screen_value[k] == deck_of_cards[j]) {
                    deck_of_cards[j] = 0;
                    break;
                }
            }
        }

        screen_value_and_deck_of_cards[0] = screen_value[0];
        screen_value_and_deck_of_cards[1] = screen_value[1];
        screen_value_and_deck_of_cards[2] = screen_value[2];
        screen_value_and_deck_of_cards[3] = screen_value[3];
        screen_value_and_deck_of_cards[4] = screen_value[4];

        // берем 5 случайных карт
        for (int x = 5; x < screen_value_and_deck_of_cards.length; x++) {
            int y = new Random().nextInt(52);
            while (screen_value_and_deck_of_cards[x] == 0) {
                y++;
                if (y == 52)
                    y = 0;
                screen_value_and_deck_of_cards[x] = deck_of_cards[y];
                deck_of_cards[y] = 0;
            }
        }

        // пошли проверять на задержанные при раздаче карты
        for (int i = 0; i < screen_value.length; i++) {
            if (hold[i] == 0)
                screen_value[i] = screen_value_and_deck_of_cards[i + 5];
        }

        return screen_value;
    }

    /**
     * Scores five encoded cards as a combination number from 0 (nothing) to 9 (royal flush),
     * testing from highest to lowest and returning at the first match, so a hand gets only its
     * best combination. Suit-sensitive tests run on the raw values sorted ascending; the rest run
     * on ranks after the suit factor is divided out.
     */
    public static int sortCardsAndGame(int[] screen_value) {

        int win_combination;

        // sorting cards
        long card_1 = screen_value[0];
        long card_2 = screen_value[1];
        long card_3 = screen_value[2];
        long card_4 = screen_value[3];
        long card_5 = screen_value[4];

        long[] sort = new long[] { card_1, card_2, card_3, card_4, card_5 };
        int i, j;
        long temp;

        // Bubble sort of five values: five passes of four comparisons put any order right. Sorting
        // raw values also groups cards of one suit together, lowest factor first.
        for (i = 0; i < 5; i++) {
            for (j = 0; j < 4; j++) {
                if (sort[j] > sort[j + 1]) {
                    temp = sort[j];
                    sort[j] = sort[j + 1];
                    sort[j + 1] = temp;
                }

            }
        }

        int win = 0;

        // Royal Flush
        if ((sort[4] == 13) & (sort[3] == 12) & (sort[2] == 11) & (sort[1] == 10) & (sort[0] == 1))
            win = 1;

        // Each suit has its own royal test: the sorted hand must be ace, 10, jack, queen and king
        // times that suit's factor, here 100, 1000, 1100, 1200, 1300.
        if ((sort[4] == 1300) & (sort[3] == 1200) & (sort[2] == 1100) & (sort[1] == 1000) & (sort[0] == 100))
            win = 1;

        if ((sort[4] == 130000) & (sort[3] == 120000) & (sort[2] == 110000) & (sort[1] == 100000) & (sort[0] == 10000))
            win = 1;

        if ((sort[4] == 13000000) & (sort[3] == 12000000) & (sort[2] == 11000000) & (sort[1] == 10000000) & (sort[0] == 1000000))
            win = 1;

        if (win == 1) {
            win_combination = 9;
            return win_combination;
        }

        win = 0;

        // straight flush
        if ((sort[4] - sort[3] == 1000000) & (sort[3] - sort[2] == 1000000) & (sort[2] - sort[1] == 1000000) & ((sort[1] - sort[0] == 1000000) | ((sort[1] - sort[0]) == 9000000)))
            win = 1;

        // Four gaps of one suit factor mean five consecutive ranks in one suit, e.g. 50000, 60000,
        // 70000, 80000, 90000 has gaps of 10000 and scores 8.
        if ((sort[4] - sort[3] == 10000) & (sort[3] - sort[2] == 10000) & (sort[2] - sort[1] == 10000) & ((sort[1] - sort[0] == 10000) | ((sort[1] - sort[0]) == 90000)))
            win = 1;

        if ((sort[4] - sort[3] == 100) & (sort[3] - sort[2] == 100) & (sort[2] - sort[1] == 100) & ((sort[1] - sort[0] == 100) | ((sort[1] - sort[0]) == 900)))
            win = 1;

        if ((sort[4] - sort[3] == 1) & (sort[3] - sort[2] == 1) & (sort[2] - sort[1] == 1) & ((sort[1] - sort[0] == 1) | ((sort[1] - sort[0]) == 9)))
            win = 1;

        if (win == 1) {
            win_combination = 8;
            return win_combination;
        }

        win = 0;

        // flush
        if ((sort[4] / 1000000 >= 1) & (sort[3] / 1000000 >= 1) & (sort[2] / 1000000 >= 1) & (sort[1] / 1000000 >= 1) & (sort[0] / 1000000 >= 1)) {
            win = 1;
        }

        // The upper bounds keep the higher suits out: 2000000 / 10000 is 200, not below 14, so
        // only values 10000 to 130000 pass here; the last test needs all five below 14, the
        // factor-1 suit.
        if ((sort[4] / 10000 >= 1) & (sort[3] / 10000 >= 1) & (sort[2] / 10000 >= 1) & (sort[1] / 10000 >= 1) & (sort[0] / 10000 >= 1) & (sort[4] / 10000 < 14) & (sort[3] / 10000 < 14) & (sort[2] / 10000 < 14) & (sort[1] / 10000 < 14) & (sort[0] / 10000 < 14)) {
            win = 1;
        }

        if ((sort[4] / 100 >= 1) & (sort[3] / 100 >= 1) & (sort[2] / 100 >= 1) & (sort[1] / 100 >= 1) & (sort[0] / 100 >= 1) & (sort[4] / 100 < 14) & (sort[3] / 100 < 14) & (sort[2] / 100 < 14) & (sort[1] / 100 < 14) & (sort[0] / 100 < 14))
            win = 1;

        if ((sort[4] < 14) & (sort[3] < 14) & (sort[2] < 14) & (sort[1] < 14) & (sort[0] < 14))
            win = 1;

        if (win == 1) {
            win_combination = 5;
            return win_combination;
        }

        win = 0;

        // Reloads the raw cards because sort was reordered. Dividing by the largest factor that
        // leaves at least 1 yields the rank: 12000000 becomes 12, 1300 becomes 13, and a factor-1
        // card such as 7 passes all three tests unchanged.
        card_1 = screen_value[0];
        card_2 = screen_value[1];
        card_3 = screen_value[2];
        card_4 = screen_value[3];
        card_5 = screen_value[4];

        // the appropriate values for checking
        if (card_1 / 1000000 >= 1)
            card_1 = card_1 / 1000000;
        if (card_1 / 10000 >= 1)
            card_1 = card_1 / 10000;
        if (card_1 / 100 >= 1)
            card_1 = card_1 / 100;

        if (card_2 / 1000000 >= 1)
            card_2 = card_2 / 1000000;
        if (card_2 / 10000 >= 1)
            card_2 = card_2 / 10000;
        if (card_2 / 100 >= 1)
            card_2 = card_2 / 100;

        if (card_3 / 1000000 >= 1)
            card_3 = card_3 / 1000000;
        if (card_3 / 10000 >= 1)
            card_3 = card_3 / 10000;
        if (card_3 / 100 >= 1)
            card_3 = card_3 / 100;

        if (card_4 / 1000000 >= 1)
            card_4 = card_4 / 1000000;
        if (card_4 / 10000 >= 1)
            card_4 = card_4 / 10000;
        if (card_4 / 100 >= 1)
            card_4 = card_4 / 100;

        if (card_5 / 1000000 >= 1)
            card_5 = card_5 / 1000000;
        if (card_5 / 10000 >= 1)
            card_5 = card_5 / 10000;
        if (card_5 / 100 >= 1)
            card_5 = card_5 / 100;

        // sorting ranks (A = 1)
        sort = new long[] { card_1, card_2, card_3, card_4, card_5 };
        for (i = 0; i < 5; i++) {
            for (j = 0; j < 4; j++) {
                if (sort[j] > sort[j + 1]) {
                    temp = sort[j];
                    sort[j] = sort[j + 1];
                    sort[j + 1] = temp;
                }
            }
        }

        // four of a kind
        if ((sort[4] == sort[3]) & (sort[3] == sort[2]) & (sort[2] == sort[1]))
            win = 1;

        // After sorting ranks, four equal cards fill either the top four or the bottom four
        // positions, and the two tests cover both.
        if ((sort[3] == sort[2]) & (sort[2] == sort[1]) & (sort[1] == sort[0]))
            win = 1;

        if (win == 1) {
            win_combination = 7;
            return win_combination;
        }

        win = 0;

        // three and two
        if ((sort[4] == sort[3]) & (sort[3] == sort[2]) & (sort[1] == sort[0]))
            win = 1;

        // A full house sorts as two then three or three then two: ranks 4, 4, 9, 9, 9 match the
        // test above and 4, 4, 4, 9, 9 match this one.
        if ((sort[4] == sort[3]) & (sort[2] == sort[1]) & (sort[1] == sort[0]))
            win = 1;

        if (win == 1) {
            win_combination = 6;
            return win_combination;
        }

        win = 0;

        // straight
        if ((sort[4] - sort[3] == 1) & (sort[3] - sort[2] == 1) & (sort[2] - sort[1] == 1) & ((sort[1] - sort[0] == 1) | ((sort[1] - sort[0]) == 9)))
            win = 1;

        // Sorted ranks 1, 10, 11, 12, 13 give gaps 1, 1, 1, 9 and also count, so an ace can sit
        // above the king; 2, 3, 4, 5, 6 gives four gaps of 1.
        if (win == 1) {
            win_combination = 4;
            return win_combination;
        }

        win = 0;

        // three
        if ((sort[4] == sort[3]) & (sort[3] == sort[2]))
            win = 1;

        // A trio can sit at positions 2 to 4, 1 to 3 or 0 to 2; four of a kind and full house have
        // already returned, so the other two ranks differ from the trio and from each other.
        if ((sort[3] == sort[2]) & (sort[2] == sort[1]))
            win = 1;

        if ((sort[2] == sort[1]) & (sort[1] == sort[0]))
            win = 1;

        if (win == 1) {
            win_combination = 3;
            return win_combination;
        }

        win = 0;

        // Two pairs
        if ((sort[4] == sort[3]) & (sort[2] == sort[1]))
            win = 1;

        // The unpaired card sits at position 0, 2 or 4 and the three tests cover those layouts,
        // e.g. 3, 3, 5, 8, 8 matches the test on positions 4, 3 and 1, 0.
        if ((sort[3] == sort[2]) & (sort[1] == sort[0]))
            win = 1;

        if ((sort[4] == sort[3]) & (sort[1] == sort[0]))
            win = 1;

        if (win == 1) {
            win_combination = 2;
            return win_combination;
        }

        win = 0;

        // pair
        if ((sort[4] == sort[3]) & ((sort[3] > 10) | (sort[3] == 1)))
            win = 1;

        // Only pairs of rank above 10 or aces pay: a pair of 11 scores 1, while a pair of 10 falls
        // through to 0.
        if ((sort[3] == sort[2]) & ((sort[3] > 10) | (sort[3] == 1)))
            win = 1;

        if ((sort[2] == sort[1]) & ((sort[2] > 10) | (sort[2] == 1)))
            win = 1;

        if ((sort[1] == sort[0]) & ((sort[1] > 10) | (sort[1] == 1)))
            win = 1;

        if (win == 1) {
            win_combination = 1;
            return win_combination;
        }

        // finish cards matching

        win = 0;

        // no combination
        win_combination = 0;

        // 0 means no paying combination, which getWin turns into a payout of 0.
        return win_combination;
    }

    /**
     * Maps a combination to a payout and counts it: 0 to 4 pay their own number times bet, and 5
     * to 9 pay 6, 8, 25, 50 and 800 times bet, so with bet 5 two pairs pays 10 and a full house
     * 40. The matching total_game counter on sv is incremented but not saved here; playGame saves
     * sv afterwards. A number outside 0 to 9 returns 0 and counts nothing.
     */
    public static int getWin(int win_combination, int bet, ServerValue sv) {
        int result = 0;

        if (win_combination == 0) {
            sv.total_game_0++;
            result = (win_combination * bet);
        } else if (win_combination == 1) {
            sv.total_game_1++;
            result = (win_combination * bet);
        } else if (win_combination == 2) {
            sv.total_game_2++;
            result = (win_combination * bet);
        } else if (win_combination == 3) {
            sv.total_game_3++;
            result = (win_combination * bet);
        } else if (win_combination == 4) {
            sv.total_game_4++;
            result = (win_combination * bet);
        } else if (win_combination == 5) {
            sv.total_game_5++;
            result = ((6) * bet);
        } else if (win_combination == 6) {
            sv.total_game_6++;
            result = ((8) * bet);
        } else if (win_combination == 7) {
            sv.total_game_7++;
            result = ((25) * bet);
        } else if (win_combination == 8) {
            sv.total_game_8++;
            result = ((50) * bet);
        } else if (win_combination == 9) {
            sv.total_game_9++;
            result = ((800) * bet);
        }


        return result;
    }

    // random card for the double-up round
    public static int randomCard() {
        int card = 0;
        // Picks one of the 52 cards uniformly with nothing excluded; doubleUpCards later removes
        // it from the deck it draws the player's cards from.
        int index = new Random().nextInt(52);

        int[] deck_of_cards = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, // A234567891011QK
                100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, // A234567891011QK
                10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, // A234567891011QK
                1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000 // A234567891011QK
        };

        card = deck_of_cards[index];

        return card;
    }

    // deals the player's cards for the double-up round
    public static int[] doubleUpCards(int[] screen_value) {

        // The array is changed in place and returned; positions 1 to 4 are expected to be 0, as
        // the 1601 step leaves them, and position 0 holds the dealer's card.
        int[] deck_of_cards = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, // A234567891011QK
                100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, // A234567891011QK
                10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, // A234567891011QK
                1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000 // A234567891011QK
        };

        // удаляем использованную карту из игры
        for (int j = 0; j < deck_of_cards.length; j++) {
            if (screen_value[0] == deck_of_cards[j]) {
                deck_of_cards[j] = 0;
                break;
            }
        }

        // берем случайные карты на пустые места
        for (int x = 1; x < screen_value.length; x++) {
            // Fills each zero slot from position 1 on with a distinct card by the same scan as
            // cardDeal; a nonzero slot keeps its value and draws nothing.
            int y = new Random().nextInt(52);
            while (screen_value[x] == 0) {
                y++;
                if (y == 52)
                    y = 0;
                screen_value[x] = deck_of_cards[y];
                deck_of_cards[y] = 0;
            }
        }

        return screen_value;
    }

    /**
     * Refills only when credit is zero or below: credit becomes 100 and the same 100 is added to
     * insert_credits, then saved; otherwise nothing is saved. The reply reports success either
     * way, with the current credit.
     */
    public static JSONObject insertCoins(Context context) throws JSONException {


        JSONObject jObject;
        ServerValue sv = new ServerValue(context);
        sv.loadValue();

        if (sv.credit <= 0) {
            sv.credit = 100;

            // count the number of coins that have been inserted credit
            sv.insert_credits += sv.credit;
            sv.saveValue();
        }

        jObject = new JSONObject();
        jObject.put("credit", sv.credit);
        jObject.put("success_insert_coins", "1");
        jObject.put("message", "successfully...");

        return jObject;
    }

    /**
     * Reports the ten per-combination counters that getWin increments and the credit total added
     * by insertCoins, read from the stored state without changing it.
     */
    public static JSONObject viewStatistics(Context context) throws JSONException {


        JSONObject jObject;
        ServerValue sv = new ServerValue(context);
        sv.loadValue();

        jObject = new JSONObject();
        jObject.put("total_game_0", sv.total_game_0);
        jObject.put("total_game_1", sv.total_game_1);
        jObject.put("total_game_2", sv.total_game_2);
        jObject.put("total_game_3", sv.total_game_3);
        jObject.put("total_game_4", sv.total_game_4);
        jObject.put("total_game_5", sv.total_game_5);
        jObject.put("total_game_6", sv.total_game_6);
        jObject.put("total_game_7", sv.total_game_7);
        jObject.put("total_game_8", sv.total_game_8);
        jObject.put("total_game_9", sv.total_game_9);
        jObject.put("insert_credits", sv.insert_credits);
        jObject.put("success_view_statistics", "1");
        jObject.put("message", "successfully...");

        return jObject;
    }

    /**
     * Returns the raw JSON text under data_video_poker in the private MY_PREFS preferences, the
     * key resetDataVideoPoker writes, or an empty string when nothing is stored there.
     */
    public static String loadData(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MY_PREFS", 0);
        String data_video_poker = pref.getString("data_video_poker", "");
        return data_video_poker;
    }

    // saves the given data only if it has more games played than the stored data
    public static void checkData(String data_video_poker, Context context) throws JSONException {

        // An empty string is skipped. Otherwise the text must parse as JSON and hold all ten
        // total_game keys as ints, or JSONException is thrown; it replaces the stored state only
        // if its game total is strictly greater than getSummGames, so 120 against 118 saves and
        // 118 against 118 does not.
        if (!("").equals(data_video_poker)) {
            ServerValue sv = new ServerValue(context);
            sv.loadValue();
            JSONObject jObject;

            // decode data
            jObject = new JSONObject(data_video_poker);

            if (((sv.getSummGames()) < (jObject.getInt("total_game_0") + jObject.getInt("total_game_1") + jObject.getInt("total_game_2") + jObject.getInt("total_game_3") + jObject.getInt("total_game_4") + jObject.getInt("total_game_5") + jObject.getInt("total_game_6") + jObject.getInt("total_game_7") + jObject.getInt("total_game_8") + jObject.getInt("total_game_9"))))
                sv.saveValue(data_video_poker);
        }
    }

    /**
     * Unlike checkData, replaces the stored state with any non-empty string, without parsing it
     * here or comparing game counts.
     */
    public static void updateData(String data_video_poker, Context context) {

        if (!("").equals(data_video_poker)) {
            ServerValue sv = new ServerValue(context);
            sv.saveValue(data_video_poker);
        }
    }

}
