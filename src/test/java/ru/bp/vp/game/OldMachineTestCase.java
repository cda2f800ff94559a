package ru.bp.vp.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.ToIntFunction;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.R;
import ru.bp.vp.ShadowGameSurface;
import standin.OldMachineEndpoints;

/** The older version's machines: a device of the test's own, the machine's surface, touches on it, a stacked deck. */
public abstract class OldMachineTestCase extends AppTestCase {
    /** The suit factors of the app's card codes (rank 1, the ace, to 13 times the factor). */
    protected static final int CLUBS = 1, HEARTS = 100, DIAMONDS = 10000, SPADES = 1000000;
    private final List<SurfaceView> machines = new ArrayList<>();

    /** Gives the device the android id and returns its player in the stand-in. */
    protected static OldMachineEndpoints.Player device(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return OldMachineEndpoints.of(server).player(androidId);
    }

    /** The cards the stand-in deals next. */
    protected static void stack(int... cards) {
        for (int card : cards) OldMachineEndpoints.of(server).stacked.add(card);
    }

    /** Starts the screen from the intent as Android would; its machine's surface is then created and sized. */
    protected <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        View machine = controller.get().findViewById(R.id.view);
        if (machine instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) machine).getHolder();
            for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) callback.surfaceCreated(holder);
            ((ShadowGameSurface) Shadow.extract(machine)).emitSurfaceChanged();
            machines.add((SurfaceView) machine);
        }
        return controller;
    }

    /** The activity the screen started last, started in turn as Android would. */
    protected <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = started(from);
        if (!intent.getComponent().getClassName().equals(screen.getName())) throw new AssertionError("not started: " + screen + ", " + intent);
        return open(screen, intent);
    }

    /** The intent of the activity the screen started last. */
    protected static Intent started(Activity from) {
        waitUntil("an activity is started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @After
    public void stopMachines() {
        for (SurfaceView machine : machines) {
            SurfaceHolder holder = machine.getHolder();
            for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) callback.surfaceDestroyed(holder);
        }
    }

    /** A finger put down and lifted at the point. */
    protected static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    protected static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Checks the machine's evaluation against the pay table's hands: 9 royal flush, 8 straight flush,
     * 7 four of a kind, 6 full house, 5 flush, 4 straight, 3 three of a kind, 2 two pair, 1 jacks or
     * better, 0 nothing. Ace to four of one suit with a ten of another is no straight flush.
     */
    protected static void assertHandsRanked(ToIntFunction<int[]> evaluate) {
        int[][] hands = {
                {9, 10 * SPADES, 11 * SPADES, 12 * SPADES, 13 * SPADES, SPADES},
                {8, HEARTS, 2 * HEARTS, 3 * HEARTS, 4 * HEARTS, 5 * HEARTS},
                {8, 9 * CLUBS, 10 * CLUBS, 11 * CLUBS, 12 * CLUBS, 13 * CLUBS},
                {0, 10 * DIAMONDS, SPADES, 2 * SPADES, 3 * SPADES, 4 * SPADES},
                {0, 10 * HEARTS, DIAMONDS, 2 * DIAMONDS, 3 * DIAMONDS, 4 * DIAMONDS},
                {0, 10 * CLUBS, HEARTS, 2 * HEARTS, 3 * HEARTS, 4 * HEARTS},
                {7, 7 * CLUBS, 7 * HEARTS, 7 * DIAMONDS, 7 * SPADES, 2 * CLUBS},
                {6, 13 * CLUBS, 13 * HEARTS, 13 * SPADES, 4 * DIAMONDS, 4 * SPADES},
                {5, 2 * HEARTS, 5 * HEARTS, 7 * HEARTS, 9 * HEARTS, 11 * HEARTS},
                {4, 10 * CLUBS, 11 * HEARTS, 12 * DIAMONDS, 13 * SPADES, CLUBS},
                {4, CLUBS, 2 * HEARTS, 3 * DIAMONDS, 4 * SPADES, 5 * CLUBS},
                {3, 8 * CLUBS, 8 * HEARTS, 8 * SPADES, 2 * DIAMONDS, 5 * CLUBS},
                {2, 9 * CLUBS, 9 * HEARTS, 4 * SPADES, 4 * DIAMONDS, 13 * CLUBS},
                {1, 12 * CLUBS, 12 * DIAMONDS, 2 * SPADES, 5 * HEARTS, 9 * CLUBS},
                {1, SPADES, HEARTS, 3 * CLUBS, 6 * DIAMONDS, 9 * SPADES},
                {0, 10 * SPADES, 10 * HEARTS, 2 * CLUBS, 5 * DIAMONDS, 9 * CLUBS},
        };
        for (int[] hand : hands) {
            int[] cards = Arrays.copyOfRange(hand, 1, 6);
            assertEquals(Arrays.toString(cards), hand[0], evaluate.applyAsInt(cards));
        }
    }

    /** The strings on the machine's last frame, one a line. */
    protected static String frame(View machine) {
        return ((ShadowGameSurface) Shadow.extract(machine)).frameText;
    }

    protected static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : screenText(ShadowToast.getLatestToast().getView());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
