/*
 * Holds the state of one video poker hand: credits, bet, five dealt card codes, hold flags and an
 * integer step that every click handler checks before acting and often moves on. A card code is a
 * rank from 1 to 13 times a suit factor of 1, 100, 10000 or 1000000. cardDeal and cardDeal2 draw
 * unique codes from cards. sortCardsAndGame classifies the hand into win_combination, and getWin
 * turns that into a payout. functionDoubleUp compares the player's card with the dealer's by rank.
 * updateDataLevelAndCheckLevelComplete counts a win against the per-combination goals in
 * dataLevel.
 */
package ru.bp.vp.game.levels;

import android.content.Context;

import java.util.Random;

public class Game {

	/**
	 * The bet is taken from here in clickDraw, and both bet handlers keep bet at or below it.
	 */
	public int credit = 0;

	/**
	 * 0 means no win; 1 (jacks or better) up to 9 (royal flush), set only through game().
	 * combination and payTableValue list hands highest first, so their row is 9 - win_combination,
	 * and dataLevel uses win_combination - 1.
	 */
	int win_combination = 0;
	/**
	 * Starts at 1; clickBet cycles it from 1 up to the smaller of max_bet and credit, then back to
	 * 1.
	 */
	int bet = 1;
	int stavka_res = 0;
	int winner_paid = 0;

    /**
     * State of the round. The handlers here act at 1 (betting), 8 (holding), 101 (round over, next
     * click starts a new bet), and 15 and 18, which lead to 1601, 1701 and 1801. Other states are
     * 2, 801, 14 and 19, and game() checks for 7.
     */
    int step = 0;
	/**
	 * Upper limit for clickBet; clickMaxBet copies it into bet whenever credit covers it.
	 */
	int max_bet = 0;

	int win = 0;
    /**
     * One 0/1 flag per position; cardDeal2 replaces only the positions whose flag is 0.
     */
    int[] held = new int[5];

	/**
	 * 1 means the position is face up, 0 hidden; cardSetShow(int) plays its sound only on a change
	 * from 0 to 1.
	 */
	int[] cardScreen = new int[5];
	/**
	 * Card codes taken from cards, or 0 after cardSetHide.
	 */
	int[] cardScreenValue = new int[5];

	// uslovia = Yrovni
	public int dataLevel[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public int currentLevel = 0;
	/**
	 * Cleared whenever clickDraw starts or deals a hand.
	 */
	public int winnerRating = 0;

    String[] combination = { "ROYAL FLUSH", "STR. FLUSH", "4 OF A KIND",
            "FULL HOUSE", "FLUSH", "STRAIGHT", "THREE OF A KIND", "TWO PAIR",
            "JACKS OR BETTER" };

    /**
     * One row per hand, highest first, with one column per bet of 1 to 5; every entry is the first
     * column times the bet, which is the same multiplier getWin applies.
     */
    int[][] payTableValue = { { 800, 1600, 2400, 3200, 4000 },
            { 50, 100, 150, 200, 250 }, { 25, 50, 75, 100, 125 },
            { 8, 16, 24, 32, 40 }, { 6, 12, 18, 24, 30 }, { 4, 8, 12, 16, 20 },
            { 3, 6, 9, 12, 15 }, { 2, 4, 6, 8, 10 }, { 1, 2, 3, 4, 5 }, };

	boolean doubleUp = false;
	/**
	 * Set by updateDataLevelAndCheckLevelComplete when a win hit no remaining goal; cleared by
	 * clickDraw.
	 */
	public boolean plusDataLevel;
	/**
	 * Hold full card codes until functionDoubleUp replaces both with bare ranks 1..13.
	 */
	int cardDealer;
	int cardPlayer;
	/**
	 * Copy of win kept when the player wins or is dealt an ace in functionDoubleUp; a tie leaves
	 * it as it was.
	 */
	int tempWin;
	 
	/**
	 * Milliseconds of the last deal click or double-up pick.
	 */
	long timeClickPlay;

	// rank 1..13 multiplied by the suit factor 1, 100, 10000 or 1000000
	int cards[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
            100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300,
            10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000,
            1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000,};
    Context mContext;
	public Sounds sounds;

	/**
	 * The Sounds instance is built once from the same context and plays every effect in this
	 * class.
	 */
	public Game(Context context) {
        mContext = context;
		sounds = new Sounds(context);
    }

    /**
     * When the round is over (101) and credit remains, the hand is cleared and step becomes 1. The
     * same call then reaches the betting branch, so a single click both starts a new round and
     * raises the bet. Example: max_bet 5, credit 3, bet 3; bet + 1 = 4 exceeds credit, so bet
     * wraps to 1.
     */
    public void clickBet() {
        if (step == 101) {
            if (credit > 0) {
                doubleUp = false;
                winner_paid = 0;
                cardSetHide();
                resetHeld();
                win_combination = 0;
                step = 1;
            }
        }
        if (step == 1) {
            if (credit > 0) {

                sounds.play_Bet();

                if ((bet + 1) <= max_bet && (bet + 1) <= credit) {
                    bet++;
                } else {
                    bet = 1;
                }
            }
        }
    }

    /**
     * At step 8 toggles the hold on the first card; at step 15 moves to 1601 without touching
     * holds.
     */
    public void clickHeld1() {

        if (step == 8) {
			sounds.play_Held();
            setHeld(0);
        }
        if (step == 15) {
			sounds.play_Held();
            step = 1601;
        }
    }

    /**
     * At step 18 the chosen card is marked and the step moves to 1801, so a later click at 18 has
     * no effect until the state returns there.
     */
    public void clickHeld2() {
        if (step == 8) {
            sounds.play_Held();
            setHeld(1);
        }
        if (step == 18) {
			sounds.play_Held();
            setHeld(1);
            step = 1801;
        }
    }

    public void clickHeld3() {
        if (step == 8) {
			sounds.play_Held();
            setHeld(2);
        }
        if (step == 18) {
			sounds.play_Held();
            setHeld(2);
            step = 1801;
        }
    }

    public void clickHeld4() {
        if (step == 8) {
			sounds.play_Held();
            setHeld(3);
        }
        if (step == 18) {
			sounds.play_Held();
            setHeld(3);
            step = 1801;
        }
    }

    /**
     * The step 15 branch moves to 1701 before the step 18 test runs, so one click triggers at most
     * one of the two.
     */
    public void clickHeld5() {
        if (step == 8) {
			sounds.play_Held();
            setHeld(4);
        }
        if (step == 15) {
			sounds.play_Held();
            step = 1701;
        }
        if (step == 18) {
			sounds.play_Held();
            setHeld(4);
            step = 1801;
        }
    }

    /**
     * Redraws positions 1 to 4 as unique codes while keeping position 0, which takes part in the
     * duplicate checks. It then records the card at position a as the player's card, shows that
     * position and moves to step 19.
     */
    public void selectCardPlayer(int a) {
        for (int i = 1; i < cardScreenValue.length; i++) {
            // A new Random is made for each draw; rand indexes the 52 entries of cards.
            int rand = new Random().nextInt(52);
            cardScreenValue[i] = cards[rand];
            for (int k = 0; k < i; k++) {
                if (cardScreenValue[k] == cardScreenValue[i]) {
                    // restart the duplicate check from the first card
                    k = -1;
                    if (rand + 1 == 52) {
                        rand = 0;
                    } else {
                        rand++;
                    }
                }
                // The candidate is written again after every comparison so that the next
                // comparison sees a probed rand.
                cardScreenValue[i] = cards[rand];
            }
        }
        cardPlayer = cardScreenValue[a];
        cardScreen[a] = 1;

        step = 19;

        timeClickPlay = System.currentTimeMillis();

    }

    /**
     * Sets bet to the smaller of max_bet and credit. Example: max_bet 5, credit 3 gives bet 3.
     * Like clickBet, it first resets a finished round.
     */
    public void clickMaxBet() {
        if (step == 101) {
            if (credit > 0) {
                doubleUp = false;
                winner_paid = 0;
                cardSetHide();
                resetHeld();
                win_combination = 0;
                step = 1;
            }
        }
        if (step == 1) {
            if (credit > 0) {

				sounds.play_MaxBet();

                if (max_bet <= credit) {
                    bet = max_bet;
                } else {
                    bet = credit;
                }
            }
        }
    }

    /**
     * From 101 it resets the hand and level flags and falls through to step 1. There it charges
     * the bet and moves to step 2, but only when credit covers it. Because step is already 2 by
     * then, the step 8 test cannot fire in the same click. At step 8 it moves to 801.
     */
    public void clickDraw() {
        if (step == 101) {
            if (credit > 0) {
                doubleUp = false;
                winner_paid = 0;
                cardSetHide();
                resetHeld();
                win_combination = 0;
                plusDataLevel = false;
                winnerRating = 0;
                step = 1;
            }
        }
        if (step == 1) {
            if (credit > 0) {
				sounds.play_Held();
                // If bet exceeds credit, nothing is charged and step stays 1.
                if (bet <= credit) {
                    resetHeld();
                    credit = credit - bet;
                    win_combination = 0;
                    plusDataLevel = false;
                    winnerRating = 0;
                    win = 0;
                    winner_paid = 0;
                    step = 2;

                    timeClickPlay = System.currentTimeMillis();
                }
            }
        }
        if (step == 8) {
            step = 801;
        }
    }

    /**
     * Zeroing the values as well marks every position as empty, not only hidden.
     */
    public void cardSetHide() {
        for (int i = 0; i < cardScreen.length; i++) {
            cardScreen[i] = 0;
            cardScreenValue[i] = 0;
        }
    }

    public void cardSetShow() {
        for (int i = 0; i < cardScreen.length; i++) {
            cardScreen[i] = 1;
        }
    }

    public void resetHeld() {
        for (int i = 0; i < held.length; i++) {
            held[i] = 0;
        }
    }

    public void cardSetShow(int i) {
        if (cardScreen[i] == 0) {
			sounds.play_OpenCard();
        }
        cardScreen[i] = 1;
    }

    /**
     * Fills all five positions with distinct codes using the same probing as selectCardPlayer;
     * position 0 has no earlier cards to check.
     */
    public void cardDeal() {

        for (int i = 0; i < cardScreenValue.length; i++) {
            int rand = new Random().nextInt(52);
            cardScreenValue[i] = cards[rand];
            for (int k = 0; k < i; k++) {
                if (cardScreenValue[k] == cardScreenValue[i]) {
                    // restart the duplicate check from the first card
                    k = -1;
                    if (rand + 1 == 52) {
                        rand = 0;
                    } else {
                        rand++;
                    }
                }
                cardScreenValue[i] = cards[rand];
            }
        }
    }

    /**
     * Draws five replacement cards into slots 5 to 9 of a ten-slot array whose first five slots
     * hold the current hand. Because of this, no replacement can equal any card of the hand,
     * including the discarded ones. Example: held {1,0,1,0,0} gives positions 1, 3 and 4 the
     * values of slots 6, 8 and 9.
     */
    public void cardDeal2() {

        int[] temp_cardScreenValue = new int[10];

        temp_cardScreenValue[0] = cardScreenValue[0];
        temp_cardScreenValue[1] = cardScreenValue[1];
        temp_cardScreenValue[2] = cardScreenValue[2];
        temp_cardScreenValue[3] = cardScreenValue[3];
        temp_cardScreenValue[4] = cardScreenValue[4];

        for (int i = 5; i < temp_cardScreenValue.length; i++) {
            int rand = new Random().nextInt(52);
            temp_cardScreenValue[i] = cards[rand];
            for (int k = 0; k < i; k++) {
                if (temp_cardScreenValue[k] == temp_cardScreenValue[i]) {
                    // restart the duplicate check from the first card
                    k = -1;
                    if (rand + 1 == 52) {
                        rand = 0;
                    } else {
                        rand++;
                    }
                }
                temp_cardScreenValue[i] = cards[rand];
            }
        }

        for (int i = 0; i < cardScreenValue.length; i++) {
            if (held[i] == 0) {
                cardScreenValue[i] = temp_cardScreenValue[i + 5];
            }
        }
    }

    /**
     * Sorts the codes ascending, which groups cards by suit factor and then by rank. The checks
     * run from the best hand down and stop at the first match, each calling game(). Royal and
     * straight flushes and flushes are tested per suit on the raw codes. The codes are then
     * reduced to ranks and re-sorted for four of a kind, full house, straight, three of a kind,
     * two pair and jacks or better. Otherwise game(0) is called.
     */
    void sortCardsAndGame() {
        long card1 = cardScreenValue[0];
        long card2 = cardScreenValue[1];
        long card3 = cardScreenValue[2];
        long card4 = cardScreenValue[3];
        long card5 = cardScreenValue[4];
        long temp;

        long[] player_card = new long[5];

        player_card[0] = card1;
        player_card[1] = card2;
        player_card[2] = card3;
        player_card[3] = card4;
        player_card[4] = card5;

        int a;
        // Five passes of adjacent swaps are enough to sort five values.
        for (a = 0; a < 5; a++) {
            for (int b = 0; b < 4; b++) {
                if (player_card[b] > player_card[b + 1]) {
                    temp = player_card[b];
                    player_card[b] = player_card[b + 1];
                    player_card[b + 1] = temp;
                }
            }
        }
        // ////////////////////////////////////Royal
        // Flush//////////////////////////////

        while (true) {
            // Within one suit the ace (rank 1) sorts first, so a royal flush reads 1, 10, 11, 12,
            // 13 times the factor.
            if (!(player_card[4] == 13
                    & player_card[3] == 12 & player_card[2] == 11
                    & player_card[1] == 10 & player_card[0] == 1)) {
                break;
            }
            game(9);
            return;
        }

        while (true) {
            if (!(player_card[4] == 1300
                    & player_card[3] == 1200 & player_card[2] == 1100
                    & player_card[1] == 1000 & player_card[0] == 100)) {
                break;
            }
            game(9);
            return;
        }

        while (true) {
            if (!(player_card[4] == 130000
                    & player_card[3] == 120000 & player_card[2] == 110000
                    & player_card[1] == 100000 & player_card[0] == 10000)) {
                break;
            }
            game(9);
            return;
        }

        while (true) {
            if (!(player_card[4] == 13000000
                    & player_card[3] == 12000000 & player_card[2] == 11000000
                    & player_card[1] == 10000000 & player_card[0] == 1000000)) {
                break;
            }
            game(9);
            return;
        }
        // ///////////////////////////////////Straight flush/////////////////////////////

        while (true) {
            // Every gap must equal the suit factor. The first gap may also be 9 times it, which
            // admits ace, 10 to king; the royal checks above already return for that hand.
            if (!(player_card[4] - player_card[3] == 1000000
                    & player_card[3] - player_card[2] == 1000000
                    & player_card[2] - player_card[1] == 1000000 & (player_card[1]
                    - player_card[0] == 1000000 | player_card[1]
                    - player_card[0] == 9000000))) {
                break;
            }
            game(8);
            return;
        }

        while (true) {
            if (!(player_card[4] - player_card[3] == 10000
                    & player_card[3] - player_card[2] == 10000
                    & player_card[2] - player_card[1] == 10000 & (player_card[1]
                    - player_card[0] == 10000 | player_card[1]
                    - player_card[0] == 90000))) {
                break;
            }
            game(8);
            return;
        }

        while (true) {
            if (!(player_card[4] - player_card[3] == 100
                    & player_card[3] - player_card[2] == 100
                    & player_card[2] - player_card[1] == 100 & (player_card[1]
                    - player_card[0] == 100 | player_card[1]
                    - player_card[0] == 900))) {
                break;
            }
            game(8);
            return;
        }

        while (true) {
            if (!(player_card[4] - player_card[3] == 1
                    & player_card[3] - player_card[2] == 1
                    & player_card[2] - player_card[1] == 1 & (player_card[1]
                    - player_card[0] == 1 | player_card[1]
                    - player_card[0] == 9))) {
                break;
            }
            game(8);
            return;
        }
        // //////////////////////////Flush
        // //////////////////////////////////////////////////
        while (true) {

            // A quotient of at least 1 by 1000000 holds only for the highest suit.
            if (!((player_card[4] / 1000000 >= 1)
                    & player_card[3] / 1000000 >= 1 & player_card[2] / 1000000 >= 1
                    & player_card[1] / 1000000 >= 1 & player_card[0]
                    / 1000000 >= 1)) {
                break;
            }
            game(5);
            return;
        }
        while (true) {
            // Codes of this suit give quotients 1 to 13. Codes of the highest suit give 100 or
            // more, so the limit of 14 keeps them out.
            if (!((player_card[4] / 10000 >= 1) & player_card[3] / 10000 >= 1
                    & player_card[2] / 10000 >= 1 & player_card[1] / 10000 >= 1
                    & player_card[0] / 10000 >= 1 & player_card[4] / 10000 < 14
                    & player_card[3] / 10000 < 14 & player_card[2] / 10000 < 14
                    & player_card[1] / 10000 < 14 & player_card[0] / 10000 < 14))
                break;
            game(5);
            return;
        }
        while (true) {
            if (!((player_card[4] / 100 >= 1) & player_card[3] / 100 >= 1
                    & player_card[2] / 100 >= 1 & player_card[1] / 100 >= 1
                    & player_card[0] / 100 >= 1 & player_card[4] / 100 < 14
                    & player_card[3] / 100 < 14 & player_card[2] / 100 < 14
                    & player_card[1] / 100 < 14 & player_card[0] / 100 < 14))
                break;
            game(5);
            return;
        }
        while (true) {
            // Codes below 14 belong only to the suit factor 1.
            if (!(player_card[4] < 14 & player_card[3] < 14
                    & player_card[2] < 14 & player_card[1] < 14 & player_card[0] < 14))
                break;
            game(5);
            return;
        }

        // ////////////////////////Pairs//////////////////////////////////////////

        long xp1 = player_card[0];
        long xp2 = player_card[1];
        long xp3 = player_card[2];
        long xp4 = player_card[3];
        long xp5 = player_card[4];

        // Each code is divided by the largest factor it reaches, leaving its rank. Example: 120000
        // divided by 1000000 is 0, so that step is skipped; divided by 10000 it gives 12; 12
        // divided by 100 is 0, so the rank is 12.
        if (xp1 / 1000000 >= 1) {
            xp1 = xp1 / 1000000;
        }
        if (xp1 / 10000 >= 1) {
            xp1 = xp1 / 10000;
        }
        if (xp1 / 100 >= 1) {
            xp1 = xp1 / 100;
        }
        if (xp2 / 1000000 >= 1) {
            xp2 = xp2 / 1000000;
        }
        if (xp2 / 10000 >= 1) {
            xp2 = xp2 / 10000;
        }
        if (xp2 / 100 >= 1) {
            xp2 = xp2 / 100;
        }
        if (xp3 / 1000000 >= 1) {
            xp3 = xp3 / 1000000;
        }
        if (xp3 / 10000 >= 1) {
            xp3 = xp3 / 10000;
        }
        if (xp3 / 100 >= 1) {
            xp3 = xp3 / 100;
        }
        if (xp4 / 1000000 >= 1) {
            xp4 = xp4 / 1000000;
        }
        if (xp4 / 10000 >= 1) {
            xp4 = xp4 / 10000;
        }
        if (xp4 / 100 >= 1) {
            xp4 = xp4 / 100;
        }
        if (xp5 / 1000000 >= 1) {
            xp5 = xp5 / 1000000;
        }
        if (xp5 / 10000 >= 1) {
            xp5 = xp5 / 10000;
        }
        if (xp5 / 100 >= 1) {
            xp5 = xp5 / 100;
        }

        player_card[0] = xp1;
        player_card[1] = xp2;
        player_card[2] = xp3;
        player_card[3] = xp4;
        player_card[4] = xp5;

        // Ranks must be re-sorted because sorting by code ordered them by suit first.
        for (a = 0; a < 5; a++) {
            for (int b = 0; b < 4; b++) {
                if (player_card[b] > player_card[b + 1]) {
                    temp = player_card[b];
                    player_card[b] = player_card[b + 1];
                    player_card[b + 1] = temp;
                }
            }
        }

        // In sorted ranks four equal cards fill positions 1 to 4 or 0 to 3.
        while (true) {
            if (!(player_card[4] == player_card[3]
                    & player_card[3] == player_card[2] & player_card[2] == player_card[1])) {
                break;
            }
            game(7);
            return;
        }

        while (true) {
            if (!(player_card[3] == player_card[2]
                    & player_card[2] == player_card[1] & player_card[1] == player_card[0])) {
                break;
            }
            game(7);
            return;
        }

        // A full house is a high triple with a low pair, or the reverse in the next block.
        while (true) {
            if (!(player_card[4] == player_card[3]
                    & player_card[3] == player_card[2] & player_card[1] == player_card[0])) {
                break;
            }
            game(6);
            return;
        }

        while (true) {
            if (!(player_card[4] == player_card[3]
                    & player_card[2] == player_card[1] & player_card[1] == player_card[0])) {
                break;
            }
            game(6);
            return;
        }
        // //////////////////////////Straight//////////////////////////
        while (true) {
            // Tested after the pair checks; gaps of 1 guarantee distinct ranks. The first gap of 9
            // lets ace, 10, J, Q, K count, while ace to 5 matches with all gaps 1.
            if (!(player_card[4] - player_card[3] == 1
                    & player_card[3] - player_card[2] == 1
                    & player_card[2] - player_card[1] == 1 & (player_card[1]
                    - player_card[0] == 1 | player_card[1]
                    - player_card[0] == 9))) {
                break;
            }
            game(4);
            return;
        }
        // ////////////////////////3 of a kind///////////////////////////////////////////////////
        while (true) {
            // A triple can sit at positions 2 to 4, 1 to 3 or 0 to 2; full houses have already
            // returned.
            if (!(player_card[4] == player_card[3]
                    & player_card[3] == player_card[2])) {
                break;
            }
            game(3);
            return;
        }
        while (true) {
            if (!(player_card[3] == player_card[2]
                    & player_card[2] == player_card[1])) {
                break;
            }
            game(3);
            return;
        }
        while (true) {
            if (!(player_card[2] == player_card[1] & player_card[1] == player_card[0])) {
                break;
            }
            game(3);
            return;
        }
        // /////////////////////////Two Pairs////////////////////////////////

        while (true) {
            // Covers the three ways two pairs can sit around the single card in sorted ranks.
            if (!(player_card[4] == player_card[3]
                    & player_card[2] == player_card[1])) {
                break;
            }
            game(2);
            return;
        }
        while (true) {
            if (!(player_card[3] == player_card[2] & player_card[1] == player_card[0])) {
                break;
            }
            game(2);
            return;
        }
        while (true) {
            if (!(player_card[4] == player_card[3]
                    & player_card[1] == player_card[0])) {
                break;
            }
            game(2);
            return;
        }
        // /////////////////////////Jacks or better////////////////////////////////
        while (true) {
            // The pair's rank must be 11 to 13 or 1 (ace). Example: ranks 2, 5, 11, 11, 13 fail
            // this block and match the next one at positions 2 and 3.
            if (!(player_card[4] == player_card[3]
                    & (player_card[3] > 10 | player_card[3] == 1))) {
                break;
            }
            game(1);
            return;
        }
        while (true) {
            if (!(player_card[3] == player_card[2]
                    & (player_card[3] > 10 | player_card[3] == 1))) {
                break;
            }
            game(1);
            return;
        }
        while (true) {
            if (!(player_card[2] == player_card[1]
                    & (player_card[2] > 10 | player_card[2] == 1))) {
                break;
            }
            game(1);
            return;
        }
        while (true) {
            if (!(player_card[1] == player_card[0]
                    & (player_card[1] > 10 | player_card[1] == 1))) {
                break;
            }
            game(1);
            return;
        }
        game(0);
    }

    /**
     * The win sound plays only when the step is 7, so classifying a hand at any other step is
     * silent.
     */
    void game(int x) {
        win_combination = x;
        if (win_combination > 0 & step == 7) {
			sounds.play_WinCombination();
		}
    }

    public void setHeld(int i) {
        if (held[i] == 0) {
            held[i] = 1;
        } else {
            held[i] = 0;
        }
    }

    /**
     * Results 1 to 4 pay win_combination times bet; from 5 up the multipliers are 6, 8, 25, 50 and
     * 800. Example: a full house (6) at bet 3 pays 24.
     */
    public int getWin() {
        return win_combination < 5 ? win_combination * bet
                : win_combination == 5 ? bet * 6
                : win_combination == 6 ? bet * 8
                : win_combination == 7 ? bet * 25
                : win_combination == 8 ? bet * 50
                : win_combination == 9 ? bet * 800
                : 0;
    }

    /**
     * Both codes are reduced to ranks and written back over cardPlayer and cardDealer. An ace (1)
     * beats every other rank. The player loses when their rank is lower or the dealer holds an
     * ace, unless the player also holds an ace. A loss zeroes win and ends the round at 101. A tie
     * or a win moves to step 14, and only a win updates tempWin. Example: player 12, dealer 1
     * loses; player 1, dealer 1 is a tie.
     */
    public void functionDoubleUp() {

        int xp1 = cardPlayer;
        int xp2 = cardDealer;

        if (xp1 / 1000000 >= 1) {
            xp1 = xp1 / 1000000;
        }
        if (xp1 / 10000 >= 1) {
            xp1 = xp1 / 10000;
        }
        if (xp1 / 100 >= 1) {
            xp1 = xp1 / 100;
        }

        if (xp2 / 1000000 >= 1) {
            xp2 = xp2 / 1000000;
        }
        if (xp2 / 10000 >= 1) {
            xp2 = xp2 / 10000;
        }
        if (xp2 / 100 >= 1) {
            xp2 = xp2 / 100;
        }

        cardPlayer = xp1;
        cardDealer = xp2;

        if (!((cardPlayer < cardDealer | cardDealer == 1) & cardPlayer != 1)) {
            // The tie is tested first, so two aces count as a tie, not a win for the player.
            if (cardDealer == cardPlayer) {
				sounds.play_DoubleUp();
                step = 14;
            } else if (cardPlayer == 1) {
				sounds.play_DoubleUp();
                tempWin = win;
                step = 14;
            } else if (cardPlayer > cardDealer) {
				sounds.play_DoubleUp();
                tempWin = win;
                step = 14;
            }
        } else {
            win = 0;
            step = 101;
        }
    }

    /**
     * win_combination must be 1 to 9, because it is used as win_combination - 1 into dataLevel. If
     * that goal is still positive it drops by one. Otherwise every still-positive goal grows by
     * one and plusDataLevel is set. The level is complete when no entry is positive. Example:
     * entries {0, 2, 0, ...} with win_combination 1 become {0, 3, 0, ...}.
     */
    public boolean updateDataLevelAndCheckLevelComplete(){
        boolean isLevelComplete = true;

        if (dataLevel[(win_combination - 1)] > 0) {
            dataLevel[(win_combination - 1)]--;
        } else {
            for (int a = 0; a < 9; a++) {
                if (dataLevel[a] > 0) {
                    dataLevel[a]++;
                }
            }
            plusDataLevel = true;
        }

        for (int a = 0; a < 9; a++) {
            if (dataLevel[a] > 0) {
                isLevelComplete = false;
                break;
            }
        }

        return isLevelComplete;
    }


}
