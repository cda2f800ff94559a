package ru.bp.vp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.R;
import standin.GameServer.Account;
import standin.SocialEndpoints;

/** The older version's social screens and notification service against the stand-in's social server. */
public class SocialScreensTest extends AppTestCase {
    private static final Application APP = RuntimeEnvironment.getApplication();

    /** A new player on the server; when signed in, the one of this device (its id and e-mail in MY_PREFS). */
    private static Account player(String name, boolean signedIn) {
        Account account = server.newAccount();
        account.name = name;
        account.androidId = "device-" + account.id;
        if (signedIn) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, account.androidId);
            RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit()
                    .putInt("id_player", account.id).putString("email", name + "@mail.example").commit();
        }
        return account;
    }

    private static SocialEndpoints social() {
        return SocialEndpoints.of(server);
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup();
    }

    private static boolean shows(Activity activity, String... texts) {
        return shows(activity.getWindow().getDecorView(), texts);
    }

    private static boolean shows(android.app.Dialog dialog, String... texts) {
        return shows(dialog.getWindow().getDecorView(), texts);
    }

    private static boolean shows(View root, String... texts) {
        String seen = screenText(root);
        for (String text : texts) if (!seen.contains(text)) return false;
        return true;
    }

    /** The position of the list's row that shows the text. */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains(text)) return list.getFirstVisiblePosition() + i;
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Taps (or long-presses) the list's row as the list does on a tap. The chat's list keeps itself
     * scrolling to its end, and a touch on a moving list only stops it, so the tap is not a touch.
     */
    private static void tap(ListView list, int position, boolean longPress) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (longPress) list.getOnItemLongClickListener().onItemLongClick(list, row, position, 0);
        else list.performItemClick(row, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : screenText(ShadowToast.getLatestToast().getView());
    }

    private static void click(View root, int id) {
        assertTrue(root.findViewById(id).isShown());
        root.findViewById(id).performClick();
    }

    @Test
    public void chatShowsAndSendsMessagesOpensLinksGivesBonusesAndBefriends() throws Exception {
        Account bob = player("Bob", false), ann = player("Ann", true);
        social().addChat(0, bob, "Hello Ann");
        social().addChat(1, null, "Read the news").put("title_message", "News").put("link_message", "http://news.example/");
        social().addChat(2, null, "").put("type_bonus", 1).put("value_bonus", 3);
        ActivityController<ChatActivity> controller = start(ChatActivity.class, null);
        ChatActivity chat = controller.get();
        waitUntil("the chat", () -> shows(chat, "Hello Ann", "News", "Read the news") && !chat.relativeLayoutProgress.isShown());

        chat.editText.setText("Hi Bob");
        chat.buttonSend.performClick();
        waitUntil("the sent message polled", () -> shows(chat, "Hi Bob") && chat.editText.getText().length() == 0);

        tap(chat.listView, row(chat.listView, "News"), false);
        Intent browser = shadowOf(APP).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://news.example/"), browser.getData());

        int bonus = 0;
        while (chat.chatAdapter.getItem(bonus).type_message != 2) bonus++;
        tap(chat.listView, bonus, false);
        waitUntil("the bonus dialog", () -> shownDialog() != null && shows(shownDialog(), "3"));
        assertEquals(3, ann.fistsOfFury);
        assertEquals(3, chat.chatAdapter.getCount());
        click(shownDialog().getWindow().getDecorView(), R.id.buttonOk);

        // Bob has asked Ann to be friends: her befriending makes them friends, and Bob can get a message.
        social().befriend(bob, ann);
        tap(chat.listView, row(chat.listView, "Hello Ann"), true);
        assertTrue(shows(shownDialog(), "Bob") && !shownDialog().findViewById(R.id.buttonMessage).isShown());
        click(shownDialog().getWindow().getDecorView(), R.id.buttonBeFriends);
        waitUntil("friends", () -> toast().contains("You are friends now"));
        tap(chat.listView, row(chat.listView, "Hello Ann"), true);
        click(shownDialog().getWindow().getDecorView(), R.id.buttonMessage);
        Intent messages = shadowOf(APP).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(bob.id, messages.getIntExtra("id_player", 0));
        assertEquals("Bob", messages.getStringExtra("name_player"));
        controller.pause().stop().destroy();
    }
}
