/*
 * Checks the app's start-up: SplashActivity has to start MainActivity and finish, and the machine
 * then has to come up from the intent it produced. startMachine builds MainActivity, raises the
 * game surface's change callback through ShadowGameSurface, and waits until an alert dialog is
 * shown and a drawn frame contains CREDIT. The first test dismisses that dialog before taking the
 * screenshot and checks the drawn text. The second saves PokerMachineVariables with a credit of 50
 * before start-up and checks that the machine restores it and tells the player so.
 */
package ru.melsaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.ShadowGameSurface;
import ru.bp.vp.utils.PokerMachineVariables;

/**
 * The start: the launcher, past the ad stand-in, opens the machine. Run alone, this is the README's
 * start command: it prints what the screen shows and saves target/screenshots/launch.png.
 */
public class LaunchTest extends AppTestCase {

    /** Starts the machine from the intent as Android would and lets its surface appear. */
    static MainActivity startMachine(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowGameSurface surface = Shadow.extract(main.gameView);
        // Robolectric has no display to create the surface, so the callback is raised through the
        // shadow; without it the wait below would time out.
        surface.emitSurfaceChanged();
        // Both conditions are needed: the machine shows a dialog at start and draws its first
        // frame separately.
        waitUntil("the machine is drawn", () -> ShadowAlertDialog.getLatestAlertDialog() != null && surface.frameText.contains("CREDIT"));
        return main;
    }

    @Test
    public void launcherOpensTheMachine() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the splash opens the game", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish, so back does not return to it.
        assertTrue(splash.isFinishing());

        MainActivity main = startMachine(next);
        // Dismissed so the screenshot shows the machine alone.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        String drawn = screenshot(main, "launch");
        System.out.println("Screen:\n" + screenText(main.getWindow().getDecorView()) + drawn);
        assertTrue(drawn, drawn.contains("CREDIT\n0\n"));
        assertTrue(drawn, drawn.contains("ROYAL FLUSH"));
    }

    @Test
    public void restoredAttemptShowsTheInfoDialog() {
        // Saved before the machine starts, so start-up finds a previous attempt to restore.
        new PokerMachineVariables(Robolectric.setupActivity(SplashActivity.class), 50).save();
        MainActivity main = startMachine(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Сохранение предыдущей попытки игры!", shadowOf(dialog).getMessage().toString());
        assertEquals(50, main.gameView.pokerMachine.getCredit());
    }
}
