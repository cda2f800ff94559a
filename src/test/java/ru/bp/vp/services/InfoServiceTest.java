/*
 * Runs InfoService under Robolectric against the test server's social endpoints and reads what it
 * posts through the shadow NotificationManager. Each poll moves the service's last request time
 * back five seconds, sends a start command and waits for its request to end. The settings boxes in
 * MY_PREFS decide which notices may be posted. In these tests, a first poll with information
 * already on the server posts nothing. Later polls post the new-message notice when the message
 * count grows and a notice for new information, and the message notice is taken down once the
 * count falls. Each notice's content intent is checked for the screen it opens.
 */
package ru.bp.vp.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.R;
import ru.bp.vp.ui.GroupMessagesActivity;
import ru.bp.vp.ui.InformationActivity;
import ru.bp.vp.ui.MessagesActivity;
import standin.GameServer.Account;
import standin.SocialEndpoints;

import static ru.bp.vp.ui.SocialScreensTest.player;

/** The service the settings' alarm starts: it polls the server and tells of new messages and information. */
public class InfoServiceTest extends AppTestCase {

    /** The service as the receiver starts it, with the settings' boxes. */
    private static ServiceController<InfoService> service(boolean messages, boolean information) {
        // The boxes are committed before the service is built, so they are in place from its first
        // command.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("notifications_messages", messages).putBoolean("notifications_information", information).commit();
        return Robolectric.buildService(InfoService.class, new Intent(RuntimeEnvironment.getApplication(), InfoService.class)).create();
    }

    /** A start by the alarm, five seconds or more after the last poll, and its poll done. */
    private static void poll(ServiceController<InfoService> controller) {
        // Moving the last request time back 5000 ms makes this start count as five seconds or more
        // after the previous poll.
        controller.get().startRequestTime -= 5000;
        controller.startCommand(0, 0);
        // request_start clears once the poll's answer has been handled, so assertions after this
        // see its notifications.
        waitUntil("the poll", () -> !controller.get().request_start);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    /**
     * Returns the class name of the activity that a notification's pending intent starts.
     */
    private static String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void pollsAndPostsTheNotificationsThatOpenTheScreens() throws Exception {
        Account ann = player("Ann", true), bob = player("Bob", false);
        SocialEndpoints.of(server).addInformation("Welcome", "Glad to see you");
        ServiceController<InfoService> controller = service(true, true);
        poll(controller);
        // A first poll, with one piece of information already on the server, posts nothing.
        assertEquals(0, notifications().size());

        SocialEndpoints.of(server).send(bob, ann, "", "Hi");
        SocialEndpoints.of(server).addInformation("Tournament", "Saturday at noon");
        poll(controller);
        // ShadowNotificationManager.getNotification takes the notification id, so the message
        // notice is looked up under the new_message drawable's id and the information notice under
        // ic_launcher's.
        Notification message = notifications().getNotification(R.drawable.new_message);
        assertEquals("New message...", message.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(GroupMessagesActivity.class.getName(), opens(message));
        Notification information = notifications().getNotification(R.drawable.ic_launcher);
        // The title comes from the information's title and the text from its body.
        assertEquals("Tournament: Saturday at noon", information.extras.getString(Notification.EXTRA_TITLE) + ": " + information.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(InformationActivity.class.getName(), opens(information));
    }

    @Test
    public void theNewMessageNotificationComesOnlyWhenTheCountGrows() throws Exception {
        Account ann = player("Ann", true), bob = player("Bob", false);
        SocialEndpoints.of(server).addInformation("Welcome", "Glad to see you");
        SocialEndpoints.of(server).send(bob, ann, "", "One");
        ServiceController<InfoService> controller = service(true, false);
        // The first poll sees one message; the second sees two, a growth of one.
        poll(controller);
        SocialEndpoints.of(server).send(bob, ann, "", "Two");
        SocialEndpoints.of(server).addInformation("Tournament", "Saturday at noon");
        poll(controller);
        // Only the message notice appears: information is switched off here, so the new tournament
        // posts nothing.
        assertEquals(1, notifications().size());
        assertEquals("New message...", notifications().getNotification(R.drawable.new_message).extras.getString(Notification.EXTRA_TEXT));

        RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
        // The count stays at two, so a poll after cancelAll posts no notice again.
        poll(controller);
        assertEquals(0, notifications().size());

        SocialEndpoints.of(server).send(bob, ann, "", "Three");
        poll(controller);
        // Three messages now: the count grew, so the notice is back.
        assertEquals(1, notifications().size());
        // Ann reads the conversation: the count falls and the notification goes.
        ActivityController<MessagesActivity> messages = Robolectric.buildActivity(MessagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class).putExtra("id_player", bob.id)
                        .putExtra("name_player", "Bob").putExtra("name_group_messages_message", "")).setup();
        // The activity is paused only after its progress layout hides and the conversation has
        // loaded; the next poll then sees the lower count.
        waitUntil("the conversation read", () -> messages.get().findViewById(R.id.relativeLayoutProgress).getVisibility() != View.VISIBLE);
        messages.pause();
        poll(controller);
        // The count has fallen, and the message notice is gone.
        assertEquals(0, notifications().size());
    }
}
