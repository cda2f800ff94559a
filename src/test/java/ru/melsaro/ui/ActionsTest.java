/*
 * Opens ActionsActivity for a single server account whose feed is seeded once for the whole class:
 * 148 level-up reports, then two bonuses, which the newest-first feed shows as rows 0 and 1.
 * Before each test the saved profile signs in with that account's token. Server state is shared by
 * all tests in the class, so a bonus claimed in one test stays claimed. Tests page the feed by
 * scrolling to its end, claim bonuses by tapping rows, and check how TimeUtils words elapsed
 * times.
 */
package ru.melsaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.tables.Profile;
import ru.bp.vp.utils.TimeUtils;
import standin.GameServer;

/** The actions screen, opened by the machine's actions button: the feed in pages and bonuses to claim. */
public class ActionsTest extends AppTestCase {
    private static GameServer.Account me;

    @BeforeClass
    public static void feed() throws Exception {
        me = server.newAccount();
        me.name = "Me";
        me.accessToken = "token-Me";
        for (int i = 0; i < 148; i++) server.addAction(me, false, -1, "level up " + i, 1, 200, 30000, 4000000, 13);
        // Row 1 of the feed: bonus type 5 worth 1200.
        server.addAction(me, true, -1, "").put("typeBonus", 5).put("valueBonus", 1200);
        // Added last, so it is row 0: bonus type 0 worth 50 coins.
        server.addAction(me, true, -1, "").put("typeBonus", 0).put("valueBonus", 50);
    }

    @Before
    public void signIn() {
        Profile profile = new Profile(RuntimeEnvironment.getApplication());
        // Same token as the server account, so the feed requests read this account.
        profile.set(true, "token-Me", "", "Me", 1, 0, 0, 0, 0, 0, 0, 0);
        profile.save();
    }

    private static ActionsActivity openActions() {
        ActionsActivity actions = Robolectric.buildActivity(ActionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ActionsActivity.class)).setup().get();
        // Waits for both the first page of 100 and laid-out rows, since tests read and tap child
        // views.
        waitUntil("the first page", () -> actions.actions.size() == 100 && actions.listView.getChildCount() > 0);
        return actions;
    }

    /** Scrolls the list to its last row and drags it on a little, as a finger does. */
    private static void scrollToEnd(ListView list) {
        // Jumps to the last row, waits until it is shown, then sends a drag from the middle of the
        // list: five moves of 20 px up at 200 ms steps and a release 100 px up after 2 s.
        list.setSelection(list.getCount() - 1);
        waitUntil("the end is shown", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        long down = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2, y = list.getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    @Test
    public void feedIsPagedBy100AsTheListIsScrolledToItsEnd() {
        ActionsActivity actions = openActions();
        // Name, time, description and the hand of the newest report.
        assertEquals("level up 147\nA\nc\n2\nd\n3\nh\n4\ns\nK\nc\n", screenText(actions.listView.getChildAt(2)).split("\n", 3)[2]);

        scrollToEnd(actions.listView);
        // 148 reports plus 2 bonuses make 150, so the second page holds 50 and its last item is
        // the oldest report.
        waitUntil("the second page", () -> actions.actions.size() == 150);
        assertEquals("level up 0", actions.actions.get(149).description);

        // That page was short: the end of the list asks for no more.
        scrollToEnd(actions.listView);
        assertEquals(View.GONE, actions.linearLayoutProgressBar.getVisibility());
        assertEquals(150, actions.actions.size());
    }

    @Test
    public void tappingBonusRowsClaimsThemOnce() {
        ActionsActivity actions = openActions();
        // Row 0 is the 50-coin bonus: coins go 0 to 50 on the server and in the saved profile.
        tap(actions.listView, 0);
        waitUntil("the bonus dialog", () -> shownDialog() != null);
        assertEquals("Bonus\n50\n", screenText(shownDialog().getWindow().getDecorView()));
        assertEquals(50, me.coins);
        Profile profile = new Profile(RuntimeEnvironment.getApplication());
        profile.load();
        assertEquals(50, profile.coins);

        // Row 1 is the type-5 bonus, which the server stores among the account's cards as 1200.
        tap(actions.listView, 1);
        waitUntil("the card dialog", () -> shownDialog() != null);
        assertTrue(screenText(shownDialog().getWindow().getDecorView()).contains("Q\nd\n"));
        assertEquals(1200, (int) me.cards.get(0));

        // The same bonus again: refused.
        tap(actions.listView, 0);
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Oops! Something went wrong\n", screenText(ShadowToast.getLatestToast().getView()));
        assertEquals(50, me.coins);
    }

    private static void tap(ListView list, int position) {
        // The list is fresh and unscrolled, so the list position and the child index are the same.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    @Test
    public void timesAreShownInTheirLargestWholeUnit() {
        TimeUtils time = new TimeUtils(RuntimeEnvironment.getApplication());
        // Each pair sits on a unit boundary: 59 s stays seconds, 60 s is 1 minute, 3599 s is 59
        // minutes, 3600 s is 1 hour, 86399 s is 23 hours and 86400 s is 1 day.
        long[] ago = {59, 60, 3599, 3600, 86399, 86400};
        String[] shown = {"59 seconds ago", "1 minutes ago", "59 minutes ago", "1 hours ago", "23 hours ago", "1 days ago"};
        for (int i = 0; i < ago.length; i++) {
            long now;
            String text;
            // Retries if the clock's second changed between reading now and the check, so the
            // elapsed time is measured from the same second.
            do {
                now = System.currentTimeMillis() / 1000;
                text = time.getTimeAgo(now - ago[i]);
            } while (now != System.currentTimeMillis() / 1000);
            assertEquals(shown[i], text);
        }
        assertEquals("0 seconds left", time.getTimeLeft(0));
    }
}
