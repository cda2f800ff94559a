/*
 * Calls ServerOffline's static entry points directly, with the step codes the machine sends, and
 * reads the saved state back through ServerValue after each call. One round is walked through in
 * order: refusal without coins, a draw sent before any deal, the deal, the draw, the dealer's
 * card, a doubled win and its collection. Another test loses a double-up, and a third alters the
 * saved JSON to see the checksum reject it. Cards are written into ServerValue and saved between
 * calls, so no outcome depends on the shuffle.
 */
package ru.bp.vp.game.practice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.bp.vp.game.OldMachineTestCase;
import ru.bp.vp.tables.ServerValue;

/** ServerOffline, the practice machine's server on the device: hands, the step answers, the checksum of its data. */
public class ServerOfflineTest extends OldMachineTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a new ServerValue loaded from preferences, so each check reads what the last call
     * saved.
     */
    private ServerValue stored() throws Exception {
        ServerValue value = new ServerValue(context);
        value.loadValue();
        return value;
    }

    /**
     * Collects the five shown cards from an answer's card_screen_value_0 to card_screen_value_4
     * fields.
     */
    private static int[] cards(JSONObject answer) throws Exception {
        int[] cards = new int[5];
        for (int i = 0; i < 5; i++) cards[i] = answer.getInt("card_screen_value_" + i);
        return cards;
    }

    @Test
    public void handsAreRankedAsThePayTableSays() {
        // The same hands are ranked by ServerOffline's static ranking and by the Game's, so the
        // two must agree.
        assertHandsRanked(ServerOffline::sortCardsAndGame);
        Game game = new Game(context);
        assertHandsRanked(cards -> {
            game.cardScreenValue = cards;
            game.sortCardsAndGame();
            return game.win_combination;
        });
    }

    @Test
    public void stepsAreAnsweredOnlyInTurnAndTheWinIsPaidOnCollect() throws Exception {
        // With no coins inserted, the deal is refused: success_play_slotmachine is 0 and the
        // message says why.
        JSONObject refused = ServerOffline.playGame(context, 2, 1, new int[5]);
        assertEquals("0 not enough playcoins...", refused.getString("success_play_slotmachine") + " " + refused.getString("message"));
        ServerOffline.insertCoins(context);
        // After coins are inserted, a draw code (801) sent before any deal gets null instead of an
        // answer.
        assertNull(ServerOffline.playGame(context, 801, 1, new int[5]));

        // The bet is held to max_bet (100), the stake taken at once.
        JSONObject deal = ServerOffline.playGame(context, 2, 500, new int[5]);
        // A bet of 500 is lowered to 100 and taken at once, so 100 - 100 leaves credit 0. The
        // answer carries step 3 while the stored step is 8.
        assertEquals("3 100 0", deal.getInt("step") + " " + deal.getInt("bet") + " " + deal.getInt("credit"));
        assertEquals(8, stored().step);

        // A draw holding the whole hand keeps it; its win waits for the player's choice.
        int[] jacks = {11 * SPADES, 11 * HEARTS, 3 * CLUBS, 4 * DIAMONDS, 8 * HEARTS};
        ServerValue value = stored();
        value.card_screen_value_0 = jacks[0];
        value.card_screen_value_1 = jacks[1];
        value.card_screen_value_2 = jacks[2];
        value.card_screen_value_3 = jacks[3];
        value.card_screen_value_4 = jacks[4];
        value.saveValue();
        // The draw sends the bet asked for again; the win is figured on the stake held.
        JSONObject draw = ServerOffline.playGame(context, 801, 500, new int[]{1, 1, 1, 1, 1});
        assertEquals(9, draw.getInt("step"));
        assertArrayEquals(jacks, cards(draw));
        assertEquals("100 15 0", stored().win + " " + stored().step + " " + stored().credit);

        // Code 1601 deals the dealer's card: the answer shows step 16, its first card equals the
        // stored card 0, and the stored step becomes 18.
        JSONObject dealer = ServerOffline.playGame(context, 1601, 100, new int[5]);
        assertEquals(16, dealer.getInt("step"));
        assertEquals(dealer.getInt("card_screen_value_0"), stored().card_screen_value_0);
        assertEquals(18, stored().step);

        // Shown cards stay in the double-up: a king picked against a two doubles the win,
        value = stored();
        value.card_screen_value_0 = 2 * CLUBS;
        value.card_screen_value_1 = 13 * HEARTS;
        value.saveValue();
        // Holding only index 1 picks the second card. The king beats the two, so the win of 100
        // doubles to 200 and the step returns to 15.
        JSONObject doubled = ServerOffline.playGame(context, 1801, 100, new int[]{0, 1, 0, 0, 0});
        assertEquals(19, doubled.getInt("step"));
        assertEquals(2 * CLUBS, doubled.getInt("card_screen_value_0"));
        assertEquals("200 15", stored().win + " " + stored().step);
        // and is paid on collect.
        assertEquals(17, ServerOffline.playGame(context, 1701, 100, new int[5]).getInt("step"));
        assertEquals("0 1 200", stored().win + " " + stored().step + " " + stored().credit);
    }

    @Test
    public void doubleUpIsLostToADealersAce() throws Exception {
        // The saved state is set straight to the double-up's step 18 with a win of 20.
        ServerValue value = stored();
        value.step = 18;
        value.win = 20;
        value.card_screen_value_0 = SPADES;
        value.card_screen_value_1 = 13 * HEARTS;
        value.saveValue();
        // The dealer's ace, card value SPADES, beats the king picked at index 1, so the win drops
        // to 0 and the round resets to step 1.
        ServerOffline.playGame(context, 1801, 1, new int[]{0, 1, 0, 0, 0});
        assertEquals("0 1", stored().win + " " + stored().step);
    }

    @Test
    public void tamperedDataIsRefused() throws Exception {
        ServerOffline.insertCoins(context);
        assertEquals(100, ServerOffline.startGame(context).getInt("credit"));
        SharedPreferences preferences = context.getSharedPreferences("MY_PREFS", 0);
        String data = preferences.getString("data_video_poker", "");
        // Rewrites only the saved credit. The checksum no longer matches the data, so the next
        // start reports credit 0.
        preferences.edit().putString("data_video_poker", data.replace("\"credit\":100", "\"credit\":100000")).commit();
        assertEquals(0, ServerOffline.startGame(context).getInt("credit"));
    }
}
