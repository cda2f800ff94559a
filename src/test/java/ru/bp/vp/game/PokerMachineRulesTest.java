/*
 * Drives the machine of the second app's game screen directly, with no touches: card values are
 * written into its five cards, and then the deal, the evaluation with its payout, or the double-up
 * is called. Each test builds its own machine from a created screen, adds the named buttons the
 * machine's steps switch, and checks the fields those calls leave behind.
 */
package ru.bp.vp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.R;
import ru.bp.vp.game.objects_game.Button;
import ru.melsaro.ui.MainActivity;

/** The rules of PokerMachine: the deal, hand ranking, the pay table and the double-up. */
public class PokerMachineRulesTest extends AppTestCase {

    /** The machine of a created game screen, without its game thread, with the buttons its steps switch. */
    private static PokerMachine machine() {
        // Only create() runs on the activity, so none of the later lifecycle steps are ever
        // called.
        GameView view = Robolectric.buildActivity(MainActivity.class).create().get().findViewById(R.id.gameView);
        for (String name : new String[]{"cash_out", "bet", "bet_max", "draw"}) view.buttons.addButton(new Button(name, 0, 0, 0, 0));
        for (String name : ButtonManager.heldNames) view.buttons.addButton(new Button(name, 0, 0, 0, 0));
        return view.pokerMachine;
    }

    /** A card's place in the machine's deck: clubs, diamonds, hearts, spades, each ace to king. */
    private static int place(int card) {
        // Card codes are a rank from 1 to 13 times a suit factor of 1, 100, 10000 or 1000000, so
        // the code's size picks the suit index. For example, 1200 falls between 100 and 9999,
        // which gives suit 1, rank 1200 / 100 = 12 and place 13 + 12 - 1 = 24; 13000000 gives
        // place 39 + 13 - 1 = 51.
        int suit = card < 100 ? 0 : card < 10000 ? 1 : card < 1000000 ? 2 : 3;
        return suit * 13 + card / (int) Math.pow(100, suit) - 1;
    }

    @Test
    public void everyCardLeftInTheDeckIsDealtAlike() {
        PokerMachine machine = machine();
        int deals = 20000, next = 0;
        for (int d = 0; d < deals; d++) {
            // Sets the five cards to 0 before every deal, so each deal starts from the same blank
            // hand.
            for (int i = 0; i < 5; i++) machine.playingCards.getCard(i).setValue(0);
            machine.dealPlayingCards();
            // Counts the deals whose second card directly follows the first in deck order; % 52
            // wraps place 51 round to 0.
            if (place(machine.playingCards.getCard(1).getValue()) == (place(machine.playingCards.getCard(0).getValue()) + 1) % 52) next++;
        }
        // Each of the 51 cards left comes second about deals / 51 (392) times, the one after the first card too.
        assertTrue("the card after the first came second " + next + " times", next < 550);
    }

    @Test
    public void handsAreRankedAndPaid() {
        PokerMachine machine = machine();
        // With a bet of 2, each expected win below is twice the per-coin payout in paid.
        machine.bet = 2;
        int[][] hands = {
                {1, 10, 11, 12, 13}, {9000000, 10000000, 11000000, 12000000, 13000000}, {7, 700, 70000, 7000000, 2},
                {3, 300, 30000, 9, 900}, {20000, 50000, 90000, 110000, 130000},
                {1, 200, 30000, 4000000, 5}, {10, 1100, 120000, 13000000, 10000},
                {8, 800, 80000, 2, 300}, {4, 400, 6, 600, 13},
                {11, 1100, 2, 300, 40000}, {1, 100, 2, 300, 40000}, {10, 1000, 2, 300, 40000},
                {11, 1200, 130000, 1000000, 2}, {2, 300, 40000, 5000000, 9}};
        // The ranks follow the hands above. A-2-3-4-5 and 10-J-Q-K-A of mixed suits are both
        // straights (4). Pairs of jacks and of aces pay (1), but a pair of tens does not.
        // J-Q-K-A-2 does not wrap round into a straight (0).
        int[] combinations = {9, 8, 7, 6, 5, 4, 4, 3, 2, 1, 1, 0, 0, 0};
        int[] paid = {800, 50, 25, 8, 6, 4, 4, 3, 2, 1, 1, 0, 0, 0};
        for (int h = 0; h < hands.length; h++) {
            for (int i = 0; i < 5; i++) machine.playingCards.getCard(i).setValue(hands[h][i]);
            // Zeroes the win so that no payout from the hand before can carry over into this
            // hand's check.
            machine.win = 0;
            machine.setCombination();
            assertEquals("hand " + h, combinations[h], machine.playingCards.getCombination());
            machine.getWinGame();
            assertEquals("hand " + h, 2 * paid[h], machine.getWin());
        }
    }

    @Test
    public void doubleUpIsWonTiedOrLost() {
        PokerMachine machine = machine();
        // dealer's card, player's card, the win after doubling 10
        int[][] rounds = {{13, 1, 20}, {5, 600, 20}, {200, 20000, 10}, {1, 10000, 10}, {1, 13000000, 0}, {10, 2, 0}};
        // Ace ranks highest: an ace beats a king and doubles the 10 to 20. Equal ranks in
        // different suits tie and keep 10. A lower player's card, such as a king against an ace or
        // a two against a ten, loses the win to 0.
        int[] steps = {Constants.STEP_ADD_COINS_TO_WIN, Constants.STEP_ADD_COINS_TO_WIN, Constants.STEP_TIE_TRY_AGAIN,
                Constants.STEP_TIE_TRY_AGAIN, Constants.STEP_GAME_OVER_CHECKPOINT, Constants.STEP_GAME_OVER_CHECKPOINT};
        // Card 3 is selected once and stays the player's pick for every round, while card 0 holds
        // the dealer's card.
        machine.playingCards.getCard(3).setSelected(true);
        for (int r = 0; r < rounds.length; r++) {
            machine.win = 10;
            machine.playingCards.getCard(0).setValue(rounds[r][0]);
            machine.playingCards.getCard(3).setValue(rounds[r][1]);
            machine.functionDoubleUp();
            assertEquals("round " + r, rounds[r][2], machine.getWin());
            assertEquals("round " + r, steps[r], machine.step);
        }
    }
}
