/*
 * Drives RoomsActivity under Robolectric against the in-process game server from AppTestCase. Each
 * test seeds server accounts and rooms, and writes a matching Profile (and, for tests that start
 * inside a room, a Room) into the app's preferences. It then opens the activity, clicks through
 * lists and dialogs, and checks both what the screen shows and what the server recorded. open(),
 * clickRoom() and the tests call idle() after each action so assertions run only once requests
 * have finished. room(id) turns the app's 1-based room ids into the server's 0-based list, whose
 * four preset rooms the first test reads.
 */
package ru.bp.vp.ui.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.R;
import ru.bp.vp.tables.Profile;
import ru.bp.vp.tables.Room;
import ru.melsaro.ui.RoomsActivity;
import standin.GameServer.Account;
import standin.RoomsEndpoints;

/** The rooms screen: the rooms and history tabs, buy-in and enter, a room's players, breaking a screen, prizes, exit. */
public class RoomsTest extends AppTestCase {

    /** A signed-in player: an account in the stand-in and its profile in the app's preferences. */
    private static Account signIn(int coins, int fistsOfFury) {
        Account account = server.newAccount();
        account.name = "Player " + account.id;
        account.accessToken = "token" + account.id;
        account.coins = coins;
        account.fistsOfFury = fistsOfFury;
        Profile profile = new Profile(context());
        // The access token matches the server account, so the app's requests act for this account;
        // coins and fists are copied too, so app and server start out agreeing.
        profile.set(true, account.accessToken, "", account.name, 1, coins, 0, 0, fistsOfFury, 0, 0, 0);
        profile.save();
        return account;
    }

    /** Joins the account to the stand-in's room and saves that room as the one the player is in. */
    private static RoomsEndpoints.Member enter(Account account, int idRoom) {
        RoomsEndpoints.Room room = room(idRoom);
        // The local Room is saved with inRoom true before the activity opens, so open() lands
        // straight in the RoomFragment for that room instead of the rooms list.
        new Room(context()).save(new Room(room.id, room.name, room.buyIn, room.time, 0, true, ""), context());
        // The member is returned so callers can set its level on the server.
        return room.join(account);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static RoomsActivity open() {
        RoomsActivity activity = Robolectric.buildActivity(RoomsActivity.class, new Intent()).setup().get();
        idle(activity);
        return activity;
    }

    /** Lets the requests finish and the screen settle. */
    private static void idle(RoomsActivity activity) {
        View progress = activity.findViewById(R.id.linearLayoutProgressBar);
        // The first wait lets running requests end; the 100 ms of looper time then runs work they
        // posted, which may start another request and show the bar again, hence the second wait.
        waitUntil("the requests", () -> progress.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil("the requests", () -> progress.getVisibility() == View.GONE);
    }

    private static Fragment shown(RoomsActivity activity) {
        // RoomsFragment while the list is shown, RoomFragment once the player is in a room.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Only rows already laid out have a view holder, so position must be a visible row of the
     * rooms list.
     */
    private static void clickRoom(RoomsActivity activity, int position) {
        ((RoomsFragment) shown(activity)).recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.button).performClick();
        idle(activity);
    }

    private static void clickPlayer(RoomFragment fragment, String name) {
        for (int i = 0; i < fragment.players.size(); i++) {
            if (fragment.players.get(i).name.equals(name)) {
                // The ListView holds children only for visible rows, so the child index is the
                // list position minus the first visible position; every row with a matching name
                // is clicked.
                fragment.listView.performItemClick(fragment.listView.getChildAt(i - fragment.listView.getFirstVisiblePosition()), i, 0);
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Reads the text from the toast's own layout, so this works only for toasts built with a
        // view holding R.id.textView.
        return text(ShadowToast.getLatestToast().getView(), R.id.textView);
    }

    private static boolean shows(ImageView view, int drawable) {
        // Each getDrawable call makes a new object, so the shared ConstantState of the resource is
        // compared instead.
        return view.getDrawable().getConstantState().equals(context().getDrawable(drawable).getConstantState());
    }

    @Test
    public void roomsListShowsTheRoomsAndRefreshesTheProfile() {
        Account account = signIn(500, 0);
        // Set only on the server while the saved profile is built without it, so the 3 asserted
        // below proves the profile was refreshed from the server.
        account.brokenScreen = 3;
        RoomsActivity activity = open();

        String screen = screenText(activity.getWindow().getDecorView());
        // (?s) lets .* span lines; the days left may read 29 or 30 depending on the current date,
        // and room #3's block is skipped by the .* before "New players".
        assertTrue(screen, screen.matches("(?s)Monthly\n#1\n1000\n(29|30) days left\n\\d+\nPlay\nDaily\n#2\n100\n.*New players\n#4\nFree\n.*"));
        assertEquals(4, ((RoomsFragment) shown(activity)).recyclerView.getAdapter().getItemCount());
        assertEquals(3, activity.profile.brokenScreen);
    }

    @Test
    public void historyIsPagedBy100AsItIsScrolled() throws Exception {
        for (int i = 0; i < 150; i++) {
            // 150 entries: one full page of 100 and a short page of 50.
            RoomsEndpoints.of(server).history.add(new JSONObject().put("namePlayer", "Winner " + i).put("urlImage", "")
                    .put("roomName", "Daily").put("date", "2024-01-01"));
        }
        signIn(0, 0);
        RoomsActivity activity = open();
        RoomsFragment fragment = (RoomsFragment) shown(activity);
        // What a tap on the tab does (Robolectric's TabHost keeps its indicators out of the TabWidget).
        fragment.tabHost.setCurrentTab(1);
        idle(activity);
        assertEquals(100, fragment.players.size());
        assertTrue(screenText(fragment.listView).startsWith("Winner 0\nDaily\n2024-01-01\nWinner 1\n"));

        // Selecting the last loaded row (index 99) makes the list ask for the next page; only 50
        // come back, so the end flag is set.
        fragment.listView.setSelection(99);
        idle(activity);
        assertEquals(150, fragment.players.size());
        assertEquals("Winner 149", fragment.players.get(149).name);
        assertTrue(fragment.endLoadingHistory);
    }

    @Test
    public void buyInIsRefusedWithTooFewCoinsAndPaidWithEnough() {
        Account account = signIn(500, 0);
        RoomsActivity activity = open();

        // Room 1 costs 1000 and the player holds 500, so the buy-in is refused and the server's
        // coins stay at 500.
        clickRoom(activity, 0);
        assertEquals("1000", text(shownDialog().getWindow().getDecorView(), R.id.textViewBuyIn));
        shownDialog().findViewById(R.id.button).performClick();
        idle(activity);
        assertEquals(context().getString(R.string.not_enough_coins), toast());
        assertNull(shownDialog());
        assertEquals(500, account.coins);

        // Room 2 costs 100: 500 - 100 = 400, on the server and in the profile, and the player is
        // moved into room 2.
        clickRoom(activity, 1);
        assertEquals("100", text(shownDialog().getWindow().getDecorView(), R.id.textViewBuyIn));
        shownDialog().findViewById(R.id.button).performClick();
        idle(activity);
        assertEquals(400, account.coins);
        assertEquals(400, activity.profile.coins);
        Room room = new Room(context());
        assertTrue(room.inRoom);
        assertEquals(2, room.idRoom);
        RoomFragment fragment = (RoomFragment) shown(activity);
        assertEquals("Daily", fragment.textViewRoomName.getText().toString());
        assertEquals(account.name, fragment.players.get(0).name);
        // A player who has just entered shows "-" as their place.
        assertEquals("-", fragment.textViewPlace.getText().toString());
    }

    @Test
    public void roomPlayersArePagedWithOwnPlaceLevelAndScreen() {
        RoomsEndpoints.Room room = room(1);
        for (int i = 0; i < 150; i++) {
            Account other = server.newAccount();
            other.name = "Other " + i;
            // Levels run 300, 298, ... down to 2 for Other 0 to Other 149.
            room.join(other).level = 2 * (150 - i);
        }
        Account account = signIn(0, 0);
        account.brokenScreen = 7;
        // With level 63, the others above are those with 2*(150 - i) > 63, that is i from 0 to
        // 118: 119 players, so the own place is 120, before the player's row has been loaded.
        enter(account, 1).level = 63;
        RoomsActivity activity = open();

        RoomFragment fragment = (RoomFragment) shown(activity);
        assertEquals(100, fragment.players.size());
        assertEquals(View.VISIBLE, fragment.linearLayout.getVisibility());
        assertEquals("120", fragment.textViewPlace.getText().toString());
        assertEquals("63", fragment.textViewLevel.getText().toString());
        assertEquals(account.name, fragment.textViewName.getText().toString());
        assertTrue(shows(fragment.imageViewBrokenScreen, R.drawable.ic_screen_broken));
        // Each row reads place, name and level: Other 0 is first with 300.
        assertTrue(screenText(fragment.listView).startsWith("1\nOther 0\n300\n"));

        // The second page brings the other 50 others plus the player: 151 rows, with the player at
        // index 119, which is place 120.
        fragment.listView.setSelection(99);
        idle(activity);
        assertEquals(151, fragment.players.size());
        assertEquals(account.name, fragment.players.get(119).name);
        assertEquals("120", fragment.textViewPlace.getText().toString());
        assertTrue(fragment.endLoading);
    }

    @Test
    public void breakingAnUnprotectedScreenBringsABonusAndCostsTheLastFist() {
        RoomsEndpoints.Room room = room(3);
        Account[] others = new Account[3];
        for (int i = 0; i < others.length; i++) {
            others[i] = server.newAccount();
            others[i].name = "Other " + i;
            room.join(others[i]);
        }
        // Other 0's protection has 30 minutes left; Other 1's ended a minute ago.
        others[0].protectionStart = System.currentTimeMillis() - 30 * 60_000L;
        others[1].protectionStart = System.currentTimeMillis() - 61 * 60_000L;
        Account account = signIn(10, 1);
        enter(account, 3);
        RoomsActivity activity = open();
        RoomFragment fragment = (RoomFragment) shown(activity);
        // May be null; a click that opens nothing leaves the same value in place.
        Dialog before = shownDialog();

        // Other 0 is still protected, so no new dialog appears.
        clickPlayer(fragment, "Other 0");
        assertSame(before, shownDialog());

        clickPlayer(fragment, "Other 1");
        Dialog breakScreen = shownDialog();
        assertNotSame(before, breakScreen);
        // 300 ms of looper time lets the power scale move before the tap on its parent ends the
        // throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View scale = breakScreen.findViewById(R.id.powerScaleView);
        ((View) scale.getParent()).performClick();
        idle(activity);

        assertFalse(breakScreen.isShowing());
        // The force reached is what the server recorded as Other 1's broken screen, and the bonus
        // shown equals it.
        int force = others[1].brokenScreen;
        assertTrue(force > 0);
        assertEquals(String.valueOf(force), text(shownDialog().getWindow().getDecorView(), R.id.textViewValueBonus));
        // 10 coins plus the bonus; the single fist is spent, leaving 0.
        assertEquals(10 + force, account.coins);
        assertEquals(10 + force, activity.profile.coins);
        assertEquals(0, activity.profile.fistsOfFury);
        // The server maps the victim's id to the id of the player who broke the screen.
        assertEquals(account.id, (int) RoomsEndpoints.of(server).brokenBy.get(others[1].id));
        assertTrue(fragment.players.get(1).isBrokenScreen);

        // Other 2 has no protection, but with no fists left the break is refused with a toast.
        clickPlayer(fragment, "Other 2");
        assertEquals(context().getString(R.string.no_fists_of_fury), toast());
    }

    @Test
    public void winningPlacesAreNotDefinedUntilPlayersHaveLevels() {
        Account account = signIn(0, 0);
        // Room 4 is the free room; at first nobody there has a level.
        RoomsEndpoints.Member member = enter(account, 4);
        RoomsActivity activity = open();
        View winningPlaces = activity.findViewById(R.id.imageViewWinningPlaces);

        winningPlaces.performClick();
        idle(activity);
        assertEquals(context().getString(R.string.winning_places_not_defined), text(shownDialog().getWindow().getDecorView(), R.id.textView));
        shownDialog().findViewById(R.id.button).performClick();
        assertNull(shownDialog());

        // With levels 3 and 1 only two places exist: 500 with 2 stars and 250 with 1 star, and the
        // third-place row is hidden.
        member.level = 3;
        room(4).join(server.newAccount()).level = 1;
        winningPlaces.performClick();
        idle(activity);
        View dialog = shownDialog().getWindow().getDecorView();
        assertEquals("500", text(dialog, R.id.textViewFirstPlace));
        assertEquals("2", text(dialog, R.id.textViewFirstPlaceStars));
        assertEquals("250", text(dialog, R.id.textViewSecondPlace));
        assertEquals("1", text(dialog, R.id.textViewSecondPlaceStars));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearLayoutSecondPlace).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.linearLayoutThirdPlace).getVisibility());
    }

    @Test
    public void exitLeavesTheRoomHereAndOnTheServer() {
        Account account = signIn(0, 0);
        enter(account, 2);
        RoomsActivity activity = open();

        activity.findViewById(R.id.imageViewExitRoom).performClick();
        assertEquals(context().getString(R.string.do_you_want_to_exit_from_the_room), text(shownDialog().getWindow().getDecorView(), R.id.textView));
        shownDialog().findViewById(R.id.button).performClick();
        idle(activity);

        assertNull(shownDialog());
        assertEquals(-1, new Room(context()).idRoom);
        assertTrue(shown(activity) instanceof RoomsFragment);
        // Leaving on the server may finish after the screen has switched, so this waits; members
        // are matched by account identity.
        waitUntil("the server lets the player go", () -> room(2).players.stream().noneMatch(m -> m.account == account));
    }

    private static RoomsEndpoints.Room room(int idRoom) {
        // Room 1 is index 0.
        return RoomsEndpoints.of(server).rooms.get(idRoom - 1);
    }
}
