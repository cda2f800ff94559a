/*
 * Exercises the social screens and the settings screen against the test server's social endpoints.
 * Each test creates its own accounts with player and seeds chat entries, messages, friendships or
 * information before starting a screen through setup. Screens load asynchronously, so each step
 * waits until the expected text is in the window, a dialog or the latest toast. List taps go
 * through the list's item listeners and then idle the main looper, so dialogs and started
 * activities are in place. Results are checked on screen, in the server's records, in MY_PREFS and
 * in the intents Robolectric records as started; the settings test also drives the alarm that
 * starts InfoService and the stop that follows.
 */
package ru.bp.vp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.R;
import ru.bp.vp.services.InfoService;
import ru.bp.vp.tables.Player;
import standin.GameServer.Account;
import standin.SocialEndpoints;

/** The older version's social screens and notification service against the stand-in's social server. */
public class SocialScreensTest extends AppTestCase {

    /** A new player on the server; when signed in, the one of this device (its id and e-mail in MY_PREFS). */
    public static Account player(String name, boolean signedIn) {
        // Each call makes a new account, and its device id comes from the account id: account 7
        // gets device-7.
        Account account = server.newAccount();
        account.name = name;
        account.androidId = "device-" + account.id;
        // Signing in writes that device id as the secure ANDROID_ID and stores the account id and
        // an e-mail in MY_PREFS, so a later signed-in player replaces an earlier one.
        if (signedIn) {
            Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, account.androidId);
            prefs().edit().putInt("id_player", account.id).putString("email", name + "@mail.example").commit();
        }
        return account;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
    }

    private static SocialEndpoints social() {
        return SocialEndpoints.of(server);
    }

    /**
     * A null intent starts the screen with no extras; setup takes it through create, start and
     * resume before returning.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app(), screen) : intent).setup();
    }

    private static boolean shows(Activity activity, String... texts) {
        return shows(activity.getWindow().getDecorView(), texts);
    }

    private static boolean shows(Dialog dialog, String... texts) {
        return shows(dialog.getWindow().getDecorView(), texts);
    }

    /**
     * Returns true only when every text is a substring of the view tree's combined text; an empty
     * list of texts gives true.
     */
    private static boolean shows(View root, String... texts) {
        String seen = screenText(root);
        for (String text : texts) if (!seen.contains(text)) return false;
        return true;
    }

    /** The list's row that shows the text. */
    private static View row(ListView list, String text) {
        // Only child views are searched, that is, rows currently laid out, so a row scrolled off
        // screen is not found and the search ends in an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static int position(ListView list, String text) {
        return list.getPositionForView(row(list, text));
    }

    /**
     * Taps (or long-presses) the list's row as the list does once a touch is a tap. The chat's list
     * scrolls itself to its end after each poll, a scroll that never ends under Robolectric, and a
     * touch on a moving list only stops it.
     */
    private static void tap(ListView list, int position, boolean longPress) {
        // The child index is the adapter position less the first visible position; position 5 with
        // the list showing from 3 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A long press calls the item long-click listener directly with id 0; a short tap goes
        // through performItemClick, which calls the click listener.
        if (longPress) list.getOnItemLongClickListener().onItemLongClick(list, row, position, 0);
        else list.performItemClick(row, position, 0);
        // Idling the main looper runs what the listener posted, such as a dialog or a started
        // activity, before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Returns the latest toast's text, or an empty string when no toast was shown. screenText
        // ends each text with a newline, so exact comparisons add one.
        return ShadowToast.getLatestToast() == null ? "" : screenText(ShadowToast.getLatestToast().getView());
    }

    private static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        // The view must be visible before it is clicked, so a test that relies on a hidden button
        // fails here instead of clicking it.
        assertTrue(root.findViewById(id).isShown());
        root.findViewById(id).performClick();
    }

    @Test
    public void chatShowsAndSendsMessagesOpensLinksGivesBonusesAndBefriends() throws Exception {
        // Ann is the signed-in player; Bob only writes in the chat.
        Account bob = player("Bob", false), ann = player("Ann", true);
        // Three chat entries by type: 0 is a message from Bob, 1 a titled message with a link, and
        // 2 a bonus of type 1 worth 3.
        social().addChat(0, bob, "Hello Ann");
        social().addChat(1, null, "Read the news").put("title_message", "News").put("link_message", "http://news.example/");
        social().addChat(2, null, "").put("type_bonus", 1).put("value_bonus", 3);
        ActivityController<ChatActivity> controller = start(ChatActivity.class, null);
        ChatActivity chat = controller.get();
        waitUntil("the chat", () -> shows(chat, "Hello Ann", "News", "Read the news") && !chat.relativeLayoutProgress.isShown());

        chat.editText.setText("Hi Bob");
        chat.buttonSend.performClick();
        // The input field is emptied once the message is sent, and the message appears after the
        // chat's next poll.
        waitUntil("the sent message polled", () -> shows(chat, "Hi Bob") && chat.editText.getText().length() == 0);

        // Tapping the news entry opens its link with ACTION_VIEW.
        tap(chat.listView, position(chat.listView, "News"), false);
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://news.example/"), browser.getData());

        // Walks the adapter from position 0 to the first entry of type 2, the bonus.
        int bonus = 0;
        while (chat.chatAdapter.getItem(bonus).type_message != 2) bonus++;
        tap(chat.listView, bonus, false);
        waitUntil("the bonus dialog", () -> shownDialog() != null && shows(shownDialog(), "3"));
        // Claiming adds the bonus value 3 to Ann's fistsOfFury on the server, and the adapter
        // holds three entries at this point.
        assertEquals(3, ann.fistsOfFury);
        assertEquals(3, chat.chatAdapter.getCount());
        click(shownDialog(), R.id.buttonOk);

        // Bob has asked Ann to be friends: her befriending makes them friends, and Bob can get a message.
        social().befriend(bob, ann);
        // Before befriending, the long-press dialog shows Bob's name and no message button.
        tap(chat.listView, position(chat.listView, "Hello Ann"), true);
        assertTrue(shows(shownDialog(), "Bob") && !shownDialog().findViewById(R.id.buttonMessage).isShown());
        click(shownDialog(), R.id.buttonBeFriends);
        waitUntil("friends", () -> toast().contains("You are friends now"));
        // After befriending, the same long press shows the message button, which starts
        // MessagesActivity with Bob's id and name.
        tap(chat.listView, position(chat.listView, "Hello Ann"), true);
        click(shownDialog(), R.id.buttonMessage);
        Intent messages = shadowOf(app()).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(bob.id, messages.getIntExtra("id_player", 0));
        assertEquals("Bob", messages.getStringExtra("name_player"));
        controller.pause().stop().destroy();
    }

    /**
     * Builds the extras MessagesActivity reads: the other player's id and name, and an empty group
     * name.
     */
    private static Intent conversation(Account with) {
        return new Intent(app(), MessagesActivity.class).putExtra("id_player", with.id).putExtra("name_player", with.name)
                .putExtra("name_group_messages_message", "");
    }

    /** The intent of the activity started last: the given screen with the player's conversation. */
    private static void startedConversation(Class<? extends Activity> screen, Account with) {
        // Each call consumes one recorded start, so it is called once per screen the test expects
        // to have been started.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(with.id, intent.getIntExtra("id_player", 0));
        assertEquals(with.name, intent.getStringExtra("name_player"));
    }

    @Test
    public void privateMessagesArePolledAndSent() throws Exception {
        // Bob has written first, so the conversation opens with his message.
        Account bob = player("Bob", false), ann = player("Ann", true);
        social().send(bob, ann, "", "Are you there?");
        ActivityController<MessagesActivity> controller = start(MessagesActivity.class, conversation(bob));
        MessagesActivity messages = controller.get();
        waitUntil("the conversation", () -> shows(messages, "Bob", "Are you there?") && !messages.relativeLayoutProgress.isShown());
        // With a player signed in, the bottom bar for writing is shown.
        assertTrue(messages.linearLayoutBottom.isShown());

        messages.editText.setText("Yes, I am");
        messages.buttonSend.performClick();
        waitUntil("the sent message polled", () -> shows(messages, "Yes, I am") && messages.editText.getText().length() == 0);
        // The last message on the server is the one just sent, from Ann to Bob.
        JSONObject sent = social().messages.get(social().messages.size() - 1);
        assertEquals(ann.id + "/" + bob.id, sent.getInt("from") + "/" + sent.getInt("to"));
        controller.pause();
    }

    @Test
    public void friendsAreListedAcceptedDeletedAndWrittenTo() throws Exception {
        // Four kinds of link: Carl asked Ann, Ann and Dave asked each other, and Ann asked Eve.
        Account ann = player("Ann", true), carl = player("Carl", false), dave = player("Dave", false), eve = player("Eve", false);
        social().befriend(carl, ann);
        social().befriend(ann, dave);
        social().befriend(dave, ann);
        social().befriend(ann, eve);
        ActivityController<FriendsActivity> controller = start(FriendsActivity.class, null);
        FriendsActivity friends = controller.get();
        waitUntil("the friends", () -> shows(friends, "Carl", "Dave", "Eve") && !friends.relativeLayoutProgress.isShown());

        // Carl's request is still pending, so his dialog has no message button until Ann accepts.
        row(friends.listView, "Carl").performClick();
        assertTrue(shows(shownDialog(), "Carl") && !shownDialog().findViewById(R.id.buttonMessage).isShown());
        click(shownDialog(), R.id.buttonBeFriends);
        waitUntil("Carl a friend", () -> toast().contains("You are friends now"));
        // Accepting leaves Carl's request to Ann marked as accepted on the server.
        assertTrue(social().friendships.stream().anyMatch(f -> f.from == carl.id && f.accepted));

        // A long press on Eve's row offers deletion, after which the server keeps no friendship
        // addressed to Eve.
        row(friends.listView, "Eve").performLongClick();
        click(shownDialog(), R.id.buttonDelete);
        waitUntil("Eve deleted", () -> !shows(friends, "Eve"));
        assertTrue(social().friendships.stream().noneMatch(f -> f.to == eve.id));

        // Dave, a mutual friend, gets a message button that opens his conversation.
        row(friends.listView, "Dave").performClick();
        click(shownDialog(), R.id.buttonMessage);
        startedConversation(MessagesActivity.class, dave);
        controller.pause();
        // After the pause MY_PREFS holds 2 friends: Carl and Dave, since Eve was deleted.
        assertEquals(2, prefs().getInt("friends", 0));
    }

    @Test
    public void ratingListsFindsAndShowsPlayers() throws Exception {
        Account rita = player("Rita", true), zed = player("Zed", false), zoe = player("Zoe", false);
        // The ratings are set out of creation order, so the list order must come from sorting: Zed
        // 1000, Zoe 500, Rita 10.
        rita.rating = 10;
        zoe.rating = 500;
        zed.rating = 1000;
        RatingActivity rating = start(RatingActivity.class, null).get();
        waitUntil("the rating", () -> shows(rating, "Zed", "1000", "Zoe", "500") && !rating.relativeLayoutProgress.isShown());
        // Each item's rating is at least the next one's, so the list is in descending order.
        for (int i = 1; i < rating.listView.getCount(); i++) {
            assertTrue(((Player) rating.listView.getItemAtPosition(i - 1)).value_rating >= ((Player) rating.listView.getItemAtPosition(i)).value_rating);
        }
        tap(rating.listView, position(rating.listView, "Rita"), false);
        // Tapping one's own row only shows this toast.
        assertEquals("IT IS YOU\n", toast());

        rating.imageViewFind.performClick();
        ((EditText) shownDialog().findViewById(R.id.editTextName)).setText("zo");
        click(shownDialog(), R.id.buttonFind);
        waitUntil("the player found", () -> rating.listView.getCount() == 1 && shows(rating, "Zoe"));
        tap(rating.listView, 0, false);
        // The found player's dialog offers befriending, since the two are not friends.
        assertTrue(shows(shownDialog(), "Zoe", "500") && shownDialog().findViewById(R.id.buttonBeFriends).isShown());
    }

    @Test
    public void messageGroupsAndInformationAreShown() throws Exception {
        Account ann = player("Ann", true), bob = player("Bob", false), carl = player("Carl", false);
        // Bob sends two messages to Ann and Ann sends one to Carl; Carl's group, holding the
        // message sent last, is expected as the first row.
        social().send(bob, ann, "", "First");
        social().send(bob, ann, "", "Second");
        social().send(ann, carl, "", "To Carl");
        ActivityController<GroupMessagesActivity> controller = start(GroupMessagesActivity.class, null);
        GroupMessagesActivity groups = controller.get();
        waitUntil("the groups", () -> shows(groups, "Carl", "To Carl", "Bob", "Second") && !groups.relativeLayoutProgress.isShown());
        assertEquals("Carl\nTo Carl\n", screenText(groups.listView.getChildAt(0)));
        // Bob's row adds the count 2, his two messages to Ann; Carl's row, where Ann wrote, has no
        // count.
        assertEquals("Bob\nSecond\n2\n", screenText(row(groups.listView, "Bob")));
        row(groups.listView, "Bob").performClick();
        startedConversation(MessagesActivity.class, bob);
        controller.pause();
        // After the pause MY_PREFS holds new_messages 2.
        assertEquals(2, prefs().getInt("new_messages", 0));

        social().addInformation("Tournament", "Saturday at noon");
        social().addInformation("New tables", "Ten more");
        InformationActivity information = start(InformationActivity.class, null).get();
        // Information is listed newest first: the entry added second is on top.
        waitUntil("the information", () -> shows(information, "New tables\nTen more\nTournament\nSaturday at noon"));
    }

    @Test
    public void aSecondFriendRequestAndASecondBonusClaimAreRefused() throws Exception {
        Account ann = player("Ann", true), fay = player("Fay", false);
        // A high rating places Fay near the top of the list, so her row is laid out and can be
        // tapped.
        fay.rating = 5000;
        RatingActivity rating = start(RatingActivity.class, null).get();
        waitUntil("the rating", () -> shows(rating, "Fay"));
        // The same request is sent twice: the first is sent, the second is answered as already
        // sent, and the server keeps one request to Fay.
        for (String answer : new String[]{"Your request is sent", "Your request is sent already"}) {
            tap(rating.listView, position(rating.listView, "Fay"), false);
            click(shownDialog(), R.id.buttonBeFriends);
            waitUntil(answer, () -> toast().equals(answer + "\n"));
        }
        assertEquals(1, social().friendships.stream().filter(f -> f.to == fay.id).count());

        // A bonus of type 0 worth 25; its id identifies it as the last adapter entry in each chat
        // below.
        int id = social().addChat(2, null, "").put("type_bonus", 0).put("value_bonus", 25).getInt("id_message");
        int coins = ann.coins;
        // The bonus is claimed from two fresh chat screens. The first shows 25 in a dialog, the
        // second a failure in a dialog or toast, and Ann's coins grow by 25 only once.
        for (String answer : new String[]{"25", "Oops! Something went wrong"}) {
            ActivityController<ChatActivity> controller = start(ChatActivity.class, null);
            ChatActivity chat = controller.get();
            waitUntil("the bonus", () -> chat.chatAdapter.getCount() > 0 && chat.chatAdapter.getItem(chat.chatAdapter.getCount() - 1).id_message == id);
            tap(chat.listView, chat.chatAdapter.getCount() - 1, false);
            waitUntil(answer, () -> (shownDialog() != null && shows(shownDialog(), answer)) || toast().contains(answer));
            if (shownDialog() != null) shownDialog().dismiss();
            controller.pause();
        }
        assertEquals(coins + 25, ann.coins);
    }

    @Test
    public void settingsPlayTheVolumeKeepTheBoxesAndArmTheAlarmThatStartsTheService() throws Exception {
        player("Ann", true);
        ActivityController<SettingActivity> controller = start(SettingActivity.class, null);
        SettingActivity setting = controller.get();
        SeekBar bar = setting.seekBar1;
        // Aims at 80% of the track between the paddings; the progress check below allows a
        // difference of 1.
        float x = bar.getPaddingLeft() + 0.8f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), y = bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // No sound plays on touch down. On release the sample plays at the bar's volume, progress
        // / 100, here about 0.8.
        assertTrue(shadowOf(setting.sp).getResourcePlaybacks(R.raw.max_bet_5).isEmpty());
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(80, bar.getProgress(), 1);
        assertEquals(bar.getProgress() / 100f, shadowOf(setting.sp).getResourcePlaybacks(R.raw.max_bet_5).get(0).leftVolume, 0.001);

        setting.checkBoxMessages.performClick();
        setting.checkBoxInformation.performClick();
        // Leaving the settings arms a repeating RTC_WAKEUP alarm every 120000 ms, two minutes.
        controller.pause().stop();
        AlarmManager alarms = app().getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP + "/" + 120000L, alarm.type + "/" + alarm.interval);
        // Firing the alarm and idling the looper lets it start InfoService.
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InfoService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // Back in the settings while the service runs: it is stopped, the alarm cancelled, the boxes kept.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), InfoService.class);
        // The shadow ActivityManager reports InfoService as running when the screen resumes.
        shadowOf(app().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        controller.start().resume();
        assertTrue(setting.checkBoxMessages.isChecked() && setting.checkBoxInformation.isChecked());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(InfoService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // The volume is saved as the progress value, 80 within 1.
        assertEquals(80, prefs().getFloat("volume_sounds", 0), 1);

        // Back before the alarm has started the service again: the boxes still show the saved choice.
        controller.pause();
        // With no running service reported, the resumed screen's boxes must still show the choice
        // saved in MY_PREFS.
        shadowOf(app().getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        controller.resume();
        assertTrue(setting.checkBoxMessages.isChecked() && setting.checkBoxInformation.isChecked());
    }
}
