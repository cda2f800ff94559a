package ru.bp.vp.game.multiplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.bp.vp.R;
import ru.bp.vp.game.OldMachineTestCase;
import ru.bp.vp.ui.MultiplayerActivity;
import ru.bp.vp.ui.ScoreActivity;
import standin.OldMachineEndpoints;

/** The multiplayer table: a round with playcoins, the dealer's card, the loupe, a cracked screen and its repair; the scoreboard. */
public class MultiplayerTest extends OldMachineTestCase {

    private ScreenGame sit(String table) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiplayerActivity.class)
                .putExtra("name_table_room", table).putExtra("price_repair", 100);
        ScreenGame machine = open(MultiplayerActivity.class, intent).get().findViewById(R.id.view);
        waitUntil("the table is loaded", () -> machine.isLoadBitmap && machine.game.step != 0 && frame(machine).contains("CREDIT"));
        return machine;
    }

    /** The bottom bar's buttons: 0 BET, 1 to 5 HELD, 6 MAX BET, 7 DRAW. */
    private static void button(ScreenGame machine, int i) {
        tap(machine, machine.x / 8 * i + machine.x / 16, machine.y - machine.x / 185 * 7);
    }

    /** The double-up's buttons under the cards: 0 a new dealer's card, 1 to 4 a loupe on that card. */
    private static void under(ScreenGame machine, int card) {
        // Aims at the centre of the card-th of five columns, and at the lower edge of the card
        // bitmap: its centre plus half its height.
        tap(machine, machine.x / 185 * 161 / 10 * (2 * card + 1), machine.y_center_card + machine.bitmapCardShow.getHeight() / 2f);
    }

    private static void waitStep(ScreenGame machine, int step) {
        waitUntil("step " + step, () -> machine.game.step == step && !machine.request_start);
    }

    private static void insertCoins(ScreenGame machine) {
        // The same spot that opens the shop on the levels machine inserts playcoins here.
        tap(machine, machine.x / 16 * 15, (machine.y_center_card + machine.y - machine.x / 185 * 15) / 2);
    }

    @Test
    public void roundWithPlaycoinsDealerCardLoupeAndARepairedScreen() {
        OldMachineEndpoints.Player player = device("table-round");
        ScreenGame machine = sit("table_1");
        Game game = machine.game;
        // At the table, the credit starts at 0 and the 1000 playcoins are kept apart from it.
        assertEquals(0, game.credit);
        assertEquals(1000, game.value_playcoins);

        insertCoins(machine);
        // One insert moves 100 from the playcoins to the credit: 1000 - 100 = 900.
        waitUntil("the playcoins are inserted", () -> game.credit == 100 && !machine.request_start);
        assertEquals(900, game.value_playcoins);

        stack(11 * SPADES, 11 * HEARTS, 2 * CLUBS, 7 * DIAMONDS, 9 * SPADES);
        // No BET was tapped, so the deal runs at the starting bet, and a pair of jacks wins just
        // 1. The jacks are held here with the HELD buttons instead of by tapping the cards.
        button(machine, 7);
        waitStep(machine, 8);
        button(machine, 1);
        button(machine, 2);
        stack(3 * CLUBS, 4 * DIAMONDS, 8 * HEARTS);
        button(machine, 7);
        waitStep(machine, 15);
        assertEquals(1, game.win);

        // Stacks a dealer's five, then under(machine, 0) replaces it with a stacked two. That uses
        // up value_card_deal, bringing it to 0.
        stack(5 * CLUBS);
        button(machine, 1);
        waitStep(machine, 18);
        assertEquals(5 * CLUBS, game.cardScreenValue[0]);
        stack(2 * CLUBS);
        under(machine, 0);
        waitUntil("a new dealer's card", () -> game.cardScreenValue[0] == 2 * CLUBS && !machine.request_start);
        assertEquals(0, game.value_card_deal);
        stack(13 * HEARTS);
        // The loupe on card 1 reveals the stacked king face up and uses up value_loupe. HELD 2
        // then picks that same king, the three stacked hearts fill the other places, and the king
        // beats the two, doubling the win from 1 to 2.
        under(machine, 1);
        waitUntil("the card under the loupe", () -> game.cardScreen[1] == 1 && !machine.request_start);
        assertEquals(13 * HEARTS, game.cardScreenValue[1]);
        assertEquals(0, game.value_loupe);
        stack(5 * HEARTS, 6 * HEARTS, 7 * HEARTS);
        button(machine, 2);
        waitStep(machine, 15);
        assertArrayEquals(new int[]{2 * CLUBS, 13 * HEARTS, 5 * HEARTS, 6 * HEARTS, 7 * HEARTS}, game.cardScreenValue);
        assertEquals(2, game.win);
        button(machine, 5);
        waitUntil("the win is paid", () -> game.step == 101 && game.credit == 101);
        assertEquals(2, OldMachineEndpoints.of(server).table("table_1").seat(player).score);

        // Another player breaks the screen: the next deal shows it cracked, and a touch on it offers the repair.
        player.crackedScreen = 1;
        button(machine, 7);
        waitUntil("the screen cracks", () -> game.cracked_screen == 1 && game.step == 8);
        // A tap on the cracked screen opens the repair dialog at the price passed in by sit.
        tap(machine, machine.x / 4, machine.y_center_card);
        Dialog repair = shownDialog();
        assertEquals("100", text(repair.getWindow().getDecorView(), R.id.textViewPriceRepair));
        repair.findViewById(R.id.buttonOk).performClick();
        waitUntil("the screen is repaired", () -> game.cracked_screen == 0 && !machine.request_start);
        assertEquals(800, game.value_playcoins);
        assertEquals(0, player.crackedScreen);
    }

    @Test
    public void scoreboardRefreshesWhenPulledAndBreaksAScreen() throws Exception {
        OldMachineEndpoints.Player me = device("score-me");
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", 0).edit().putInt("id_player", me.account.id).commit();
        OldMachineEndpoints.Table table = OldMachineEndpoints.of(server).table("table_2");
        OldMachineEndpoints.Player ann = OldMachineEndpoints.of(server).player("score-ann");
        ann.account.name = "Ann";
        // Ann's seat score of 40 puts her in the first row.
        table.seat(ann).score = 40;
        ScreenGame machine = sit("table_2");

        // The right column, at eight d_y plus one and a half times the info bitmap's height, opens
        // the scoreboard.
        tap(machine, machine.x / 16 * 15, machine.d_y * 8 + machine.bitmInfoMultiplayer.getHeight() * 1.5f);
        ScoreActivity score = next((android.app.Activity) machine.getContext(), ScoreActivity.class).get();
        ListView listView = score.findViewById(R.id.listView);
        // Each row begins with place, name and score, followed by two further values; the device
        // player comes second with score 0.
        waitUntil("the scoreboard", () -> screenText(listView).startsWith("1\nAnn\n40\n1000\n30\n2\n" + me.account.name + "\n0\n500\n15\n"));
        assertEquals("1", text(score.getWindow().getDecorView(), R.id.textViewFist));

        table.seat(ann).score = 60;
        SwipeRefreshLayout refresh = score.findViewById(R.id.refresh);
        float x = refresh.getWidth() / 2f;
        touch(refresh, MotionEvent.ACTION_DOWN, x, 10);
        // Drags down from y 10 to 400 in steps of 20, far enough for the layout to start
        // refreshing.
        for (int y = 20; y <= 400; y += 20) touch(refresh, MotionEvent.ACTION_MOVE, x, y);
        touch(refresh, MotionEvent.ACTION_UP, x, 400);
        assertTrue(refresh.isRefreshing());
        // The spinner's animation calls the listener at its end, but Robolectric draws no frames to end it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil("the scoreboard is refreshed", () -> screenText(listView).startsWith("1\nAnn\n60\n"));

        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Dialog crash = shownDialog();
        assertEquals("Ann", text(crash.getWindow().getDecorView(), R.id.textViewName));
        // Breaking Ann's screen sets her flag, and it pays this player a bonus of 50 playcoins:
        // 1000 + 50 = 1050. It also brings the fist count shown from 1 to 0 and switches Ann's row
        // picture to the cracked machine.
        crash.findViewById(R.id.buttonYes).performClick();
        waitUntil("the bonus", () -> shownDialog() != null && shownDialog() != crash);
        View bonus = shownDialog().getWindow().getDecorView();
        assertEquals("50", text(bonus, R.id.textViewValueBonus));
        assertEquals(R.drawable.playcoin, shadowOf(((ImageView) bonus.findViewById(R.id.imageViewTypeBonus)).getDrawable()).getCreatedFromResId());
        assertEquals(1, ann.crackedScreen);
        assertEquals(1050, me.credit);
        assertEquals("0", text(score.getWindow().getDecorView(), R.id.textViewFist));
        assertEquals(R.drawable.machine_crashdisplay,
                shadowOf(((ImageView) listView.getChildAt(0).findViewById(R.id.imageViewMachine)).getDrawable()).getCreatedFromResId());
    }

    private ListView scoreboard(String table) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class).putExtra("name_table_room", table);
        ListView listView = open(ScoreActivity.class, intent).get().findViewById(R.id.listView);
        // Waits for three rows, one for each player that the refusal test seats at table_3.
        waitUntil("the scoreboard", () -> listView.getChildCount() == 3);
        return listView;
    }

    private static String refusal(ListView listView, int row) {
        listView.performItemClick(listView.getChildAt(row), row, 0);
        // Returns the text of the latest toast, which is where each refusal is reported.
        return toast();
    }

    @Test
    public void breakingAndRepairingAreRefusedUntilTheirConditionsHold() {
        OldMachineEndpoints.Player me = device("refusals-me");
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", 0).edit().putInt("id_player", me.account.id).commit();
        OldMachineEndpoints.Table table = OldMachineEndpoints.of(server).table("table_3");
        OldMachineEndpoints.Player cracked = OldMachineEndpoints.of(server).player("refusals-cracked");
        OldMachineEndpoints.Player away = OldMachineEndpoints.of(server).player("refusals-away");
        cracked.crackedScreen = 1;
        // Rows are ordered by score, 30, 20, 10, so row 0 is the cracked player and row 1 is the
        // player whose lastSeen is 0.
        table.seat(cracked).score = 30;
        table.seat(away).score = 20;
        table.seat(away).lastSeen = 0;
        table.seat(me).score = 10;

        ListView listView = scoreboard("table_3");
        assertEquals("Player has already broken screen!\n", refusal(listView, 0));
        assertEquals("Player not playing!\n", refusal(listView, 1));
        me.fists = 0;
        assertEquals("Is not enough Fist of Fury!\n", refusal(scoreboard("table_3"), 0));
        me.fists = 1;
        me.crackedScreen = 1;
        assertEquals("You need to repair your screen!\n", refusal(scoreboard("table_3"), 0));

        // Too few playcoins for the repair: the cracked machine only says so.
        me.credit = 99;
        ScreenGame machine = sit("table_3");
        tap(machine, machine.x / 4, machine.y_center_card);
        assertEquals("NOT PLAYCOINS FOR REPAIR SCREEN\nPRICE REPAIR: 100 PLAYCOINS\n", toast());
        assertNull(shownDialog());
    }

    @Test
    public void handsAreRankedAsThePayTableSays() {
        // One Game is reused for all hands, and each hand's array is assigned straight into
        // cardScreenValue before evaluation.
        Game game = new Game(RuntimeEnvironment.getApplication());
        assertHandsRanked(cards -> {
            game.cardScreenValue = cards;
            game.sortCardsAndGame();
            return game.win_combination;
        });
    }
}
