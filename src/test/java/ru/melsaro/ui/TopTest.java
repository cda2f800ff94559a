/*
 * Opens TopActivity over three server accounts created once for the whole class, with the saved
 * profile signed in as "Me". The tests check the ranked top list, the viewer's own row, and the
 * day and month tabs, which are filled from today's level-up reports. They also check that row
 * taps report their positions, that a loaded tab is not fetched again, and that a top row opens a
 * player's dialog.
 */
package ru.melsaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.tables.Profile;
import standin.GameServer;

/** The top screen, opened by the machine's top button: top, day and month tabs and a player's dialog. */
public class TopTest extends AppTestCase {

    /**
     * Ranked by level, the accounts come out as Ann 9, Me 5 and Bob 3, so the viewer's own row
     * reads "2\nMe\n5\n".
     */
    @BeforeClass
    public static void players() throws Exception {
        GameServer.Account ann = account("Ann", 9);
        // The last entry, 2, is the royal count shown in Ann's dialog.
        ann.games = "[0,0,0,0,0,0,0,0,0,2]";
        GameServer.Account me = account("Me", 5);
        account("Bob", 3);
        // Today's level-up reports: the viewer leads the day and the month.
        server.addAction(me, false, -1, "level up");
        server.addAction(me, false, -1, "level up");
        server.addAction(ann, false, -1, "level up");
        server.addAction(ann, false, 2, "cup of the day");
    }

    private static GameServer.Account account(String name, int level) {
        GameServer.Account account = server.newAccount();
        account.name = name;
        account.level = level;
        account.accessToken = "token-" + name;
        return account;
    }

    @Before
    public void signIn() {
        Profile profile = new Profile(RuntimeEnvironment.getApplication());
        // Runs before each test, so each screen is opened as "Me" with the token that the account
        // "Me" holds on the server.
        profile.set(true, "token-Me", "", "Me", 5, 0, 0, 0, 0, 0, 0, 0);
        profile.save();
    }

    private static TopActivity openTop() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopActivity.class)).setup().get();
        // isLoadedTop turns true once the top tab has been filled from the server.
        waitUntil("the top is loaded", () -> top.isLoadedTop);
        return top;
    }

    @Test
    public void tabsLoadOnceWithOwnRowAndCups() {
        TopActivity top = openTop();
        assertEquals("1\nAnn\n9\n", rowText(top.listViewTop, 0));
        assertEquals("2\nMe\n5\n", screenText(top.linearLayoutTop));

        top.tabHost.setCurrentTab(TopActivity.TAB_DAY);
        waitUntil("the day is loaded", () -> top.isLoadedDay);
        assertEquals("Me\n2\n", screenText(top.linearLayoutDay));
        assertEquals(View.VISIBLE, top.imageViewCupDay.getVisibility());
        assertEquals("Me\n2\n", rowText(top.listViewDay, 0));
        assertEquals("Ann\n1\n", rowText(top.listViewDay, 1));
        // A tap on a day or month row reports its position to the adapter's listener.
        int[] tapped = {-1, -1};
        top.dayAdapter.setOnItemClickListener((view, position) -> tapped[0] = position);
        top.listViewDay.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);

        top.tabHost.setCurrentTab(TopActivity.TAB_MONTH);
        waitUntil("the month is loaded", () -> top.isLoadedMonth);
        assertEquals(View.VISIBLE, top.imageViewCupMonth.getVisibility());
        assertEquals("Me\n2\n", screenText(top.linearLayoutMonth));
        top.monthAdapter.setOnItemClickListener((view, position) -> tapped[1] = position);
        // Waits for row 1 to exist before clicking it.
        waitUntil("the month rows are shown", () -> top.listViewMonth.getChildCount() > 1);
        top.listViewMonth.getChildAt(1).performClick();
        assertEquals(1, tapped[1]);

        // Back on loaded tabs nothing is asked again: no load shows the progress bar.
        top.tabHost.setCurrentTab(TopActivity.TAB_TOP);
        top.tabHost.setCurrentTab(TopActivity.TAB_DAY);
        assertEquals(View.GONE, top.linearLayoutProgressBar.getVisibility());
        assertEquals(3, top.listViewDay.getAdapter().getCount());
    }

    @Test
    public void topRowOpensPlayersDialog() {
        TopActivity top = openTop();
        waitUntil("the rows are shown", () -> top.listViewTop.getChildCount() == 3);
        // Clicks the first row, which is Ann's because she has the highest level.
        top.listViewTop.performItemClick(top.listViewTop.getChildAt(0), 0, 0);
        assertTrue(shownDialog() instanceof TouchDismissDialogThree);
        // Name, level, royals, cups of first place, day and month.
        assertEquals("Ann\n9\n2\n0\n1\n0\n", screenText(shownDialog().getWindow().getDecorView()));
    }

    private static String rowText(android.widget.ListView list, int position) {
        // Rows are added only after the load and layout, so this waits until the asked-for row
        // exists.
        waitUntil("the rows are shown", () -> list.getChildCount() > position);
        return screenText(list.getChildAt(position));
    }
}
