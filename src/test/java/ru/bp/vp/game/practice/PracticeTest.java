/*
 * Plays one practice round from end to end on the device. A coin insert first needs an ad, and the
 * failed ad leaves credit at 0; a second insert then adds 100. The round is a deal, a draw holding
 * every card and the collect, followed by the statistics screen and the exit with its
 * confirmation. The stored ServerValue is read back to check the game count and credit. After the
 * exit, the data saved for the player on the server must equal what ServerOffline keeps locally.
 */
package ru.bp.vp.game.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.bp.vp.R;
import ru.bp.vp.game.OldMachineTestCase;
import ru.bp.vp.tables.ServerValue;
import ru.bp.vp.ui.PracticeActivity;
import ru.bp.vp.ui.StatisticsActivity;
import standin.OldMachineEndpoints;

/** The practice machine, served on the device by ServerOffline: coins after a failed ad, a round, statistics, save and exit. */
public class PracticeTest extends OldMachineTestCase {

    /** The bottom bar's buttons: 0 BET, 1 to 5 HELD, 6 MAX BET, 7 DRAW. */
    private static void button(ScreenGame machine, int i) {
        tap(machine, machine.x / 8 * i + machine.x / 16, machine.y - machine.x / 185 * 7);
    }

    @Test
    public void coinsRoundStatisticsAndSaveOnExit() throws Exception {
        OldMachineEndpoints.Player player = device("practice");
        Context context = RuntimeEnvironment.getApplication();
        // Two coin inserts have gone by: this one asks for an ad first.
        context.getSharedPreferences("MY_PREFS", 0).edit().putInt("number_insert_credit", 2).commit();
        ActivityController<PracticeActivity> controller = open(PracticeActivity.class, new Intent(context, PracticeActivity.class));
        ScreenGame machine = controller.get().findViewById(R.id.view);
        Game game = machine.game;
        waitUntil("the machine is loaded", () -> machine.isLoadBitmap && game.step == 1 && frame(machine).contains("CREDIT\n0\n"));

        // The coins button sits in the fifteenth of sixteen columns, halfway between the card
        // centre and a line above the bottom bar.
        float x = machine.x / 16 * 15, y = (machine.y_center_card + machine.y - machine.x / 185 * 15) / 2;
        tap(machine, x, y);
        // The failed ad ends the request without coins; the second tap below is the one that
        // inserts them.
        waitUntil("the ad fails to load", () -> !machine.request_start);
        assertEquals(0, game.credit);
        tap(machine, x, y);
        waitUntil("the coins are inserted", () -> game.credit == 100 && !machine.request_start);

        // A round: the hand dealt is kept whole, so its own value is paid.
        button(machine, 7);
        waitUntil("the deal", () -> game.step == 8 && !machine.request_start);
        for (int i = 1; i <= 5; i++) button(machine, i);
        button(machine, 7);
        // The round either waits at step 15 for a choice or has already reached 101; at 15, button
        // 5 is pressed to end it.
        waitUntil("the draw", () -> (game.step == 15 || game.step == 101) && !machine.request_start);
        if (game.step == 15) button(machine, 5);
        waitUntil("the round ends", () -> game.step == 101);
        ServerValue stored = new ServerValue(context);
        stored.loadValue();
        assertEquals(1, stored.getSummGames());
        assertEquals(stored.credit, game.credit);
        // 99 is the 100 inserted coins less the one coin bet, so a round with no win leaves 99.
        assertEquals(99 + game.getWin(), game.credit);

        // The statistics icon is in the fifteenth of sixteen columns, half an icon height below
        // four d_y steps.
        tap(machine, machine.x / 16 * 15, machine.d_y * 4 + machine.bitmapStatistics.getHeight() / 2f);
        ListView statistics = next(controller.get(), StatisticsActivity.class).get().findViewById(R.id.listView);
        String rows = screenText(statistics);
        assertTrue(rows, rows.contains("TOTAL GAMES\n1\n") && rows.contains("INSERT CREDITS\n100\n"));

        // Back asks for confirmation. Once confirmed, the activity finishes and the local practice
        // data must have reached the player's record on the server.
        controller.get().onBackPressed();
        shownDialog().findViewById(R.id.buttonConfirm).performClick();
        waitUntil("the machine closes", () -> controller.get().isFinishing());
        assertEquals(ServerOffline.loadData(context), player.practiceData);
    }
}
