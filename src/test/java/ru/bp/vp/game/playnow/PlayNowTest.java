/*
 * Drives the play-now machine through one round on its drawn surface and checks the jackpot win,
 * then opens the online statistics from the machine. Each tap lands on a slot of the bottom bar,
 * and cards are queued with stack before the tap that draws them, so every hand is fixed. After
 * the round the test checks the win, the local credit, the server's jackpot and the player's
 * credit on the server. A second test passes hands straight to Game.sortCardsAndGame through the
 * shared ranking check.
 */
package ru.bp.vp.game.playnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.bp.vp.R;
import ru.bp.vp.game.OldMachineTestCase;
import ru.bp.vp.ui.PlayNowActivity;
import ru.bp.vp.ui.StatisticsOnlineActivity;
import standin.OldMachineEndpoints;

/** The play-now machine: a round whose eighth double-up in a row wins the jackpot; its online statistics. */
public class PlayNowTest extends OldMachineTestCase {

    /** The bottom bar's buttons: 0 BET, 1 to 5 HELD, 6 MAX BET, 7 DRAW. */
    private static void button(ScreenGame machine, int i) {
        // Taps the centre of the i-th of eight equal slots across the width, at a fixed height
        // above the bottom edge; with x = 800, button 7 lands at 100 * 7 + 50 = 750.
        tap(machine, machine.x / 8 * i + machine.x / 16, machine.y - machine.x / 185 * 7);
    }

    private static void waitStep(ScreenGame machine, int step) {
        // Also waits for no request in flight, so the next tap is not made while the previous
        // answer is still pending.
        waitUntil("step " + step, () -> machine.game.step == step && !machine.request_start);
    }

    @Test
    public void roundWinsTheJackpotAndTheStatisticsShowIt() {
        OldMachineEndpoints.Player player = device("play-now");
        // Seven double-ups are already counted for this player, so the one won below is the
        // eighth, and the panel shows one left to the jackpot.
        player.single.doubleUps = 7;
        OldMachineEndpoints.of(server).jackpot = 5000;
        PlayNowActivity activity = open(PlayNowActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlayNowActivity.class)).get();
        ScreenGame machine = activity.findViewById(R.id.view);
        Game game = machine.game;
        waitUntil("the machine is loaded", () -> machine.isLoadBitmap && game.step == 1 && frame(machine).contains("CREDIT\n1000\n"));

        // The first two cards share a rank. Holding them with buttons 1 and 2 and drawing three
        // low cards keeps the pair, which the statistics later count under JACKS OR BETTER.
        stack(12 * SPADES, 12 * HEARTS, 2 * CLUBS, 7 * DIAMONDS, 9 * SPADES);
        button(machine, 7);
        waitStep(machine, 8);
        button(machine, 1);
        button(machine, 2);
        stack(3 * CLUBS, 4 * DIAMONDS, 8 * HEARTS);
        button(machine, 7);
        waitUntil("the jackpot panel", () -> frame(machine).contains("JACKPOT\n5000\n1 DOUBLE UP TO JACKPOT\n"));
        waitStep(machine, 15);

        // This is the dealer's card for the double-up; on the next step, button 2 picks the second
        // stacked card, a king, which beats it.
        stack(2 * CLUBS);
        button(machine, 1);
        waitStep(machine, 18);
        stack(13 * HEARTS, 5 * CLUBS, 6 * CLUBS, 7 * CLUBS);
        button(machine, 2);
        waitUntil("the jackpot is won", () -> game.step == 15 && frame(machine).contains("JACKPOT\n5001\nYOU WIN JACKPOT\n"));
        // The win is 2 after the double-up.
        assertEquals(2, game.win);
        // 1000 - 1 + 5001 = 6000: the starting credit less the bet, plus the jackpot as shown when
        // won. The server's jackpot then starts again at 1000.
        assertEquals(1000 - 1 + 5001, game.credit);
        assertEquals(1000, OldMachineEndpoints.of(server).jackpot);
        // Button 5 ends the round and pays the win: 6000 + 2 = 6002, which must match the player's
        // credit on the server.
        button(machine, 5);
        waitUntil("the win is paid", () -> game.step == 101 && game.credit == 6002);
        assertEquals(6002, player.credit);

        // The statistics icon is in the fifteenth of sixteen columns, one and a half icon heights
        // below eight d_y steps.
        float x = machine.x / 16 * 15, y = machine.d_y * 8 + machine.bitmapStatistics.getHeight() * 1.5f;
        tap(machine, x, y);
        ListView statistics = next(activity, StatisticsOnlineActivity.class).get().findViewById(R.id.listView);
        waitUntil("the statistics", () -> statistics.getAdapter() != null);
        String rows = screenText(statistics);
        assertTrue(rows, rows.startsWith("VIDEO POKER GAMING MACHINE\n#" + player.account.id + "\nJACKPOT\n1000\n"));
        assertTrue(rows, rows.contains("JACKS OR BETTER\n1\nNOTHING\n0\nTOTAL GAMES\n1\n"));
    }

    @Test
    public void handsAreRankedAsThePayTableSays() {
        Game game = new Game(RuntimeEnvironment.getApplication());
        assertHandsRanked(cards -> {
            game.cardScreenValue = cards;
            game.sortCardsAndGame();
            return game.win_combination;
        });
    }
}
