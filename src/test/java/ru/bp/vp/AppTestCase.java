/*
 * Base class for the Robolectric tests. For each test class it starts a GameServer and publishes
 * its origin in the vp.server system property, and after the class it clears the property and
 * stops the server. Activities run in a landscape 800 by 480 dp mdpi configuration with native
 * graphics. SurfaceViews get the ShadowGameSurface shadow, whose frames screenshot copies into its
 * image. The static helpers pump the main looper until a condition holds, read the visible text of
 * a view tree and find the dialog on screen.
 */
package ru.bp.vp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/**
 * Runs the app under Robolectric against the game-server stand-in, which each test class starts on
 * a free local port and points the app at through the vp.server setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class AppTestCase {
    /**
     * Shared by every test of the class, which creates accounts on it and reads them back.
     */
    protected static GameServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = GameServer.start();
        System.setProperty("vp.server", server.origin());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the stop, so no later class sees the origin of a stopped server.
        System.clearProperty("vp.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds, while background tasks and timers work. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Twenty seconds in all. The condition is tried after each idle, so a condition that is
        // already true returns after a single pass.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the work posted to the main thread, such as AsyncTask results and dialog
            // updates, which waits there until the test idles the looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            try {
                // The pause gives background threads and timers time to finish and post more work.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible views under root, one line each. */
    public static String screenText(View root) {
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        // A hidden or gone view drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts add nothing, and every other text ends with a newline. For example, a tile
        // showing K, c, c and 1 yields "K\nc\nc\n1\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static void drawSurfaces(View view, Canvas canvas, StringBuilder drawn) {
        if (view.getVisibility() != View.VISIBLE) return;
        // root.draw does not include what was drawn on a surface, so the shadow's last frame is
        // painted at the view's place in the window.
        if (view instanceof SurfaceView) {
            ShadowGameSurface surface = Shadow.extract(view);
            // A surface that has posted no frame yet is skipped and adds no text.
            if (surface.frame != null) {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                canvas.drawBitmap(surface.frame, location[0], location[1], null);
                drawn.append(surface.frameText);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) drawSurfaces(((ViewGroup) view).getChildAt(i), canvas, drawn);
        }
    }

    /** The dialog on screen, or null. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts: if it is closed, the result is null even when an older
        // dialog still shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Saves the activity's window, with the last frame of each game surface, as
     * target/screenshots/name.png and returns the strings drawn on those frames, one line each.
     */
    public static String screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The root must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        StringBuilder drawn = new StringBuilder();
        drawSurfaces(root, canvas, drawn);
        File file = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return drawn.toString();
    }
}
