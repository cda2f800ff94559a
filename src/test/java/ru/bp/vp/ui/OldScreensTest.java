/*
 * Runs one parameterized test per screen. The Parameters table gives each activity, the extras to
 * put on its intent, the views that must end shown or hidden, and the texts that must appear. Each
 * test builds the activity through setup and plays the surface callbacks for screens that draw on
 * a SurfaceView. It then polls until every text is found in the window's text, the latest toast or
 * the machine's last frame, with every listed view in its expected state. Coins are inserted into
 * the practice store first, and at the end the surface is torn down and the activity destroyed.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.R;
import ru.bp.vp.ShadowGameSurface;
import ru.bp.vp.game.practice.ServerOffline;

/**
 * Each screen of the older version starts from an explicit intent, with the extras its code reads,
 * and shows its views. No player is signed in on the device, so the social screens show their empty
 * state; the machines show their session.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OldScreensTest extends AppTestCase {
    /**
     * An empty view list, for rows that check no views on that side.
     */
    private static final int[] NONE = {};
    /**
     * Screens that load over the network are expected to end with this progress layout hidden.
     */
    private static final int[] PROGRESS = {R.id.relativeLayoutProgress};

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        Object[] none = {};
        // An int[] extra of eleven counts. The expected TOTAL GAMES 55 equals 1 + 2 + … + 10, the
        // first ten values, and INSERT CREDITS 11 is the last value.
        Object[] statistics = {"statistics", new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}};
        // Extras are flat key, value pairs, read two at a time by the test.
        Object[] table = {"name_table_room", "table_1", "price_repair", 100};
        Object[] messages = {"id_player", 7, "name_player", "Ann", "name_group_messages_message", ""};
        // Practice expects CREDIT 100 because coins are inserted before it opens. Multiplayer
        // expects CREDIT 0, and Chat is expected to keep its progress layout and loading text
        // shown.
        return Arrays.asList(new Object[][]{
                // screen, the intent's extras, views shown, views hidden, texts seen (screen, toast or machine frame)
                {"Practice", PracticeActivity.class, none, NONE, NONE, new String[]{"COINS", "CREDIT\n100"}},
                {"Statistics", StatisticsActivity.class, statistics, new int[]{R.id.listView}, NONE, new String[]{"ROYAL FLUSH\n10", "TOTAL GAMES\n55", "INSERT CREDITS\n11"}},
                {"Levels", LevelsActivity.class, none, NONE, NONE, new String[]{"LEVEL 1", "CREDIT\n1000"}},
                {"PlayNow", PlayNowActivity.class, none, NONE, NONE, new String[]{"ROYAL FLUSH", "CREDIT\n1000"}},
                {"Multiplayer", MultiplayerActivity.class, table, NONE, NONE, new String[]{"ROYAL FLUSH", "CREDIT\n0"}},
                {"Score", ScoreActivity.class, table, new int[]{R.id.listView, R.id.textViewFist, R.id.adView}, PROGRESS, new String[0]},
                {"StatisticsOnline", StatisticsOnlineActivity.class, none, new int[]{R.id.listView}, PROGRESS, new String[]{"VIDEO POKER GAMING MACHINE", "TOTAL GAMES\n0"}},
                {"Level", LevelActivity.class, none, new int[]{R.id.listView, R.id.imageViewFind}, PROGRESS, new String[]{"Player "}},
                {"Rating", RatingActivity.class, none, new int[]{R.id.listView, R.id.imageViewFind}, PROGRESS, new String[0]},
                {"Chat", ChatActivity.class, none, new int[]{R.id.listView, R.id.editText, R.id.buttonSend, R.id.relativeLayoutProgress}, NONE, new String[]{"Loading, please wait…"}},
                {"Messages", MessagesActivity.class, messages, new int[]{R.id.listView, R.id.relativeLayoutProgress}, new int[]{R.id.linearLayoutBottom}, new String[]{"Ann"}},
                {"Friends", FriendsActivity.class, none, new int[]{R.id.listView}, PROGRESS, new String[0]},
                {"GroupMessages", GroupMessagesActivity.class, none, new int[]{R.id.listView}, PROGRESS, new String[0]},
                {"Information", InformationActivity.class, none, new int[]{R.id.listView}, PROGRESS, new String[0]},
                {"Setting", SettingActivity.class, none, new int[]{R.id.seekBar1, R.id.checkBoxMessages, R.id.checkBoxInformation}, NONE, new String[0]},
        });
    }

    private final Class<? extends Activity> screen;
    private final Object[] extras;
    private final int[] shown, hidden;
    private final String[] texts;

    /**
     * The runner passes each row's six values in order. The name is used only for the {0} display
     * label, so it is not stored.
     */
    public OldScreensTest(String name, Class<? extends Activity> screen, Object[] extras, int[] shown, int[] hidden, String[] texts) {
        this.screen = screen;
        this.extras = extras;
        this.shown = shown;
        this.hidden = hidden;
        this.texts = texts;
    }

    @Test
    public void startsFromItsIntentAndShowsItsViews() throws Exception {
        // The practice machine keeps its game on the device: a stored credit its start must show.
        ServerOffline.insertCoins(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The value's runtime type picks the putExtra overload: an Integer goes in as an int
        // extra, an int[] as an int array, and anything else is cast to String.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) extras[i + 1]);
            else if (extras[i + 1] instanceof int[]) intent.putExtra((String) extras[i], (int[]) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        // setup runs create, start, post-create, resume and visible, so the screen has begun
        // loading before polling starts.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        Activity activity = controller.get();
        View machine = activity.findViewById(R.id.view);
        // Only screens with an R.id.view have a machine; its shadow carries the frame text checked
        // below.
        ShadowGameSurface surface = machine == null ? null : Shadow.extract(machine);
        if (machine != null) {
            // As Android does once the window is laid out: the surface is created, then sized.
            SurfaceHolder holder = ((SurfaceView) machine).getHolder();
            // Each callback registered on the shadow holder is given surfaceCreated, then the
            // shadow reports a size change.
            for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) callback.surfaceCreated(holder);
            surface.emitSurfaceChanged();
        }
        // A single check must find every text and every listed view in its state at once; the wait
        // ends only when all of these agree.
        waitUntil(screen.getSimpleName() + " shows " + Arrays.toString(texts), () -> {
            String seen = seen(activity, surface);
            for (String text : texts) if (!seen.contains(text)) return false;
            for (int id : shown) if (!activity.findViewById(id).isShown()) return false;
            for (int id : hidden) if (activity.findViewById(id).isShown()) return false;
            return true;
        });
        // Surface destruction is sent before the activity is taken down, the reverse of the
        // creation order above.
        if (machine != null) {
            SurfaceHolder holder = ((SurfaceView) machine).getHolder();
            for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) callback.surfaceDestroyed(holder);
        }
        // A screen may already be finishing on its own, so only a running one is taken through
        // pause, stop and destroy.
        if (!activity.isFinishing()) controller.pause().stop().destroy();
    }

    /** The screen's texts, the latest toast's and the machine's last frame's. */
    private static String seen(Activity activity, ShadowGameSurface surface) {
        // Uses an empty string when there is no toast, or the toast has no view, so the
        // concatenation still works.
        String toast = ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null ? "" : screenText(ShadowToast.getLatestToast().getView());
        return screenText(activity.getWindow().getDecorView()) + toast + (surface == null ? "" : surface.frameText);
    }
}
