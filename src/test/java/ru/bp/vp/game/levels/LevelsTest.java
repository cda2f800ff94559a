package ru.bp.vp.game.levels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.bp.vp.R;
import ru.bp.vp.game.OldMachineTestCase;
import ru.bp.vp.ui.LevelActivity;
import ru.bp.vp.ui.LevelsActivity;
import ru.melsaro.ui.ShopActivity;
import standin.OldMachineEndpoints;

/** The levels machine: a round with the double-up completing a level, the level list, credit on resume, the shop, exit. */
public class LevelsTest extends OldMachineTestCase {

    private ActivityController<LevelsActivity> start() {
        ActivityController<LevelsActivity> controller = open(LevelsActivity.class, new Intent(RuntimeEnvironment.getApplication(), LevelsActivity.class));
        ScreenGame machine = machine(controller);
        // Tests tap only once the first frame showing the credit has been drawn and the game has
        // left step 0.
        waitUntil("the session is loaded", () -> machine.isLoadBitmap && machine.game.step != 0 && frame(machine).contains("CREDIT"));
        return controller;
    }

    private static ScreenGame machine(ActivityController<LevelsActivity> controller) {
        return controller.get().findViewById(R.id.view);
    }

    /** The bottom bar's buttons: 0 BET, 1 to 5 HELD, 6 MAX BET, 7 DRAW. */
    private static void button(ScreenGame machine, int i) {
        // x / 8 * i + x / 16 is the centre of the i-th of eight equal columns, and the y value
        // lies a fixed share of the width above the bottom edge. For example, with x = 1600, i = 7
        // gives 200 * 7 + 100 = 1500.
        tap(machine, machine.x / 8 * i + machine.x / 16, machine.y - machine.x / 185 * 7);
    }

    private static void card(ScreenGame machine, int i) {
        // x / 185 * 161 is the width of the card row; dividing it into five and taking i + 0.5
        // gives the centre of card i.
        tap(machine, machine.x / 185 * 161 / 5 * (i + 0.5f), machine.y_center_card);
    }

    private static void waitStep(ScreenGame machine, int step) {
        // Also waits for request_start to clear, so that any pending server request has finished
        // before the next tap.
        waitUntil("step " + step, () -> machine.game.step == step && !machine.request_start);
    }

    @Test
    public void roundWithTheDoubleUpCompletesTheLevel() {
        OldMachineEndpoints.Player player = device("levels-round");
        // After the round, level 1's entry is expected to become 2 and the next entry 1.
        player.dataLevel = new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0};
        ScreenGame machine = machine(start());
        Game game = machine.game;
        assertTrue(frame(machine), frame(machine).contains("LEVEL 1\n") && frame(machine).contains("CREDIT\n1000\n"));

        // BET raises the bet from its start to 2, and MAX BET then sets it to 5.
        button(machine, 0);
        assertEquals(2, game.bet);
        button(machine, 6);
        assertEquals(5, game.bet);
        // Stacks a pair of jacks plus three odd cards.
        stack(11 * SPADES, 11 * HEARTS, 2 * CLUBS, 7 * DIAMONDS, 9 * SPADES);
        button(machine, 7);
        waitStep(machine, 8);
        assertEquals(995, game.credit);
        assertEquals(995, player.credit);

        // Tapping the two jacks holds them, so only the three other places are dealt again from
        // the stack.
        card(machine, 0);
        card(machine, 1);
        assertArrayEquals(new int[]{1, 1, 0, 0, 0}, game.held);
        stack(3 * CLUBS, 4 * DIAMONDS, 8 * HEARTS);
        button(machine, 7);
        waitStep(machine, 15);
        assertArrayEquals(new int[]{11 * SPADES, 11 * HEARTS, 3 * CLUBS, 4 * DIAMONDS, 8 * HEARTS}, game.cardScreenValue);
        // A pair of jacks at a bet of 5 pays 5.
        assertEquals(5, game.win);
        assertTrue(frame(machine), frame(machine).contains("GAME: JACKS OR BETTER"));

        // Double up: the dealer shows a two, the player picks the first of the four cards, a king.
        stack(2 * CLUBS);
        // In this step the HELD 1 spot starts the double-up and the dealer shows the stacked two.
        // HELD 2 then picks the first of the four cards, the stacked king, which beats the two and
        // doubles the win from 5 to 10.
        button(machine, 1);
        waitStep(machine, 18);
        stack(13 * HEARTS, 5 * CLUBS, 6 * CLUBS, 7 * CLUBS);
        button(machine, 2);
        waitStep(machine, 15);
        assertEquals(10, game.win);

        // Collect: the jacks complete level 1.
        button(machine, 5);
        waitUntil("the level-complete dialog", () -> shownDialog() != null);
        Dialog dialog = shownDialog();
        assertEquals("10", text(dialog.getWindow().getDecorView(), R.id.textViewValueRating));
        dialog.findViewById(R.id.buttonOk).performClick();
        // 995 plus the collected 10 gives 1005. The rating of 10 equals the win shown in the
        // dialog.
        waitUntil("the win is paid", () -> game.step == 101 && frame(machine).contains("WINNER PAID\n10\n"));
        assertEquals(1005, game.credit);
        assertEquals(1005, player.credit);
        assertEquals(2, game.currentLevel);
        assertEquals(10, player.rating);
        assertArrayEquals(new int[]{2, 1, 0, 0, 0, 0, 0, 0, 0}, game.dataLevel);
    }

    @Test
    public void levelListSearchesByNameAndShowsAPlayer() {
        OldMachineEndpoints.Player me = device("levels-list");
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", 0).edit().putInt("id_player", me.account.id).commit();
        OldMachineEndpoints.Player ann = OldMachineEndpoints.of(server).player("levels-list-ann");
        ann.account.name = "Annabel";
        ann.level = 4;
        ann.rating = 70;
        ann.royalFlushes = 2;
        OldMachineEndpoints.of(server).player("levels-list-bob").account.name = "Bob";
        ActivityController<LevelsActivity> controller = start();
        ScreenGame machine = machine(controller);

        // The right-most column, at a height of eight d_y plus one and a half times the levels
        // bitmap's height, opens the level list.
        float x = machine.x / 16 * 15, y = 8 * machine.d_y + machine.bitmapLevels.getHeight() * 1.5f;
        tap(machine, x, y);
        LevelActivity list = next(controller.get(), LevelActivity.class).get();
        ListView listView = list.findViewById(R.id.listView);
        waitUntil("the level list", () -> listView.getAdapter() != null);
        String rows = screenText(listView);
        // Each row reads name, then level; Annabel's level 4 places her first, ahead of the
        // level-1 players.
        assertTrue(rows, rows.startsWith("Annabel\n4\n") && rows.contains("Bob\n1\n") && rows.contains(me.account.name + "\n1\n"));

        list.findViewById(R.id.imageViewFind).performClick();
        Dialog find = shownDialog();
        ((android.widget.EditText) find.findViewById(R.id.editTextName)).setText("ann");
        find.findViewById(R.id.buttonFind).performClick();
        waitUntil("the players found", () -> listView.getAdapter().getCount() == 1);
        assertEquals("Annabel\n4\n", screenText(listView));

        listView.performItemClick(listView.getChildAt(0), 0, 0);
        android.view.View shown = shownDialog().getWindow().getDecorView();
        // Expected values are name, rating 70, royal flushes 2 and 1000 playcoins, the same credit
        // the levels round starts with.
        assertEquals("Annabel 70 2 1000", text(shown, R.id.textViewName) + " " + text(shown, R.id.textViewRating) + " "
                + text(shown, R.id.textViewRoyalFlush) + " " + text(shown, R.id.textViewPlaycoins));
    }

    @Test
    public void creditIsRefreshedOnResumeTheShopOpensAtNoCreditAndExitCloses() {
        OldMachineEndpoints.Player player = device("levels-resume");
        ActivityController<LevelsActivity> controller = start();
        ScreenGame machine = machine(controller);

        player.credit = 0;
        controller.pause().resume();
        waitUntil("the credit is refreshed", () -> machine.game.credit == 0 && !machine.request_start);
        // With no credit, the right column halfway between the card centre and the bottom bar
        // opens the shop.
        tap(machine, machine.x / 16 * 15, (machine.y_center_card + machine.y - machine.x / 185 * 15) / 2);
        assertEquals(ShopActivity.class.getName(), started(controller.get()).getComponent().getClassName());

        // Back asks for confirmation first; only the confirm button finishes the activity.
        controller.get().onBackPressed();
        shownDialog().findViewById(R.id.buttonConfirm).performClick();
        waitUntil("the machine closes", () -> controller.get().isFinishing());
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
