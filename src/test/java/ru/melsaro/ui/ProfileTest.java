package ru.melsaro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.R;
import ru.bp.vp.ShadowGameSurface;
import ru.bp.vp.tables.Profile;
import ru.bp.vp.utils.PokerMachineVariables;
import standin.GameServer;

/** The profile: sign in, sign up, forgot password, the profile with its tabs and dialogs, settings. */
public class ProfileTest extends AppTestCase {

    /**
     * Seeds a server account with fixed values that the assertions below match. Level 3 shows in
     * the profile header, and credit 120 is the amount the machine must show after sign-in. The
     * gift counts appear in the gifts panel in this order: coins, magnifiers, changers,
     * fistsOfFury, protections, which gives "7\n2\n1\n4\n5\n".
     */
    private static GameServer.Account account(String email) {
        GameServer.Account account = server.newAccount();
        account.email = email;
        account.password = "secret";
        account.name = "Ann";
        account.level = 3;
        account.coins = 7;
        account.magnifiers = 2;
        account.changers = 1;
        account.fistsOfFury = 4;
        account.protections = 5;
        account.credit = 120;
        // The statistics dialog reads the last entry as royal flush (1) and the one before it as
        // straight flush (2), and the first entry as nothing (50). Their sum, 50+9+8+7+6+5+4+3+2+1
        // = 95, is the expected total games.
        account.games = "[50,9,8,7,6,5,4,3,2,1]";
        account.coinsIn = 300;
        account.coinsOut = 200;
        return account;
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist when the test
     * starts clicking.
     */
    private static ProfileActivity open() {
        return Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Reads the text of the toast's own custom view, not the toast's message. Callers that may run
     * before any toast has appeared check getLatestToast for null first.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Tests call this again after each step instead of keeping the view, so they always search
     * whichever dialog is up at that moment.
     */
    private static View dialogView() {
        return shownDialog().getWindow().getDecorView();
    }

    /**
     * Sign-in replaces the form with the profile inside the same activity, so the tab host
     * appearing is the sign that the server accepted the credentials. The activity is returned so
     * that calls can be chained.
     */
    private static ProfileActivity signIn(ProfileActivity activity, GameServer.Account account) {
        View root = activity.getWindow().getDecorView();
        type(root, R.id.textInputEditTextEmail, account.email);
        type(root, R.id.textInputEditTextPassword, account.password);
        activity.findViewById(R.id.buttonSignIn).performClick();
        waitUntil("the profile", () -> activity.findViewById(R.id.tabHost) != null);
        return activity;
    }

    /**
     * The sign-out text view exists only on the settings screen, so its presence shows that the
     * click was handled.
     */
    private static ProfileActivity settings(GameServer.Account account) {
        ProfileActivity activity = signIn(open(), account);
        activity.findViewById(R.id.imageViewSettings).performClick();
        waitUntil("the settings", () -> activity.findViewById(R.id.textViewSignOut) != null);
        return activity;
    }

    /**
     * Opens the machine and waits on the text of its drawn frame. For credit 120 it looks for
     * "CREDIT\n120\n". The trailing newline keeps a credit such as 1200 from matching.
     */
    private static void waitForMachineCredit(int credit) {
        ShadowGameSurface surface = Shadow.extract(LaunchTest.startMachine(new Intent()).gameView);
        waitUntil("the machine shows credit " + credit, () -> surface.frameText.contains("CREDIT\n" + credit + "\n"));
    }

    @Test
    public void signInShowsTheProfileAndGivesTheMachineTheServersCredit() {
        ProfileActivity activity = signIn(open(), account("ann@example.com"));
        assertTrue(screenText(activity.findViewById(R.id.frame_container)).startsWith("Ann\n3\n"));
        // The gift counts come from the server's account, not from local defaults.
        assertEquals("7\n2\n1\n4\n5\n", screenText(activity.findViewById(R.id.includeGifts)));
        waitForMachineCredit(120);
    }

    /**
     * The first two clicks fail local checks. With only an e-mail typed, the app asks for the
     * fields; with a password added but no "@" in the e-mail, it rejects the address. The progress
     * bar staying hidden shows that no request was sent.
     */
    @Test
    public void badInputIsRefusedWithoutARequestAndAWrongPasswordShowsTheServersMessage() {
        ProfileActivity activity = open();
        View root = activity.getWindow().getDecorView();
        View progress = activity.findViewById(R.id.linearLayoutProgressBar);
        View signIn = activity.findViewById(R.id.buttonSignIn);
        type(root, R.id.textInputEditTextEmail, "ann.example.com");
        signIn.performClick();
        assertEquals("Fill in the input fields", toast());
        type(root, R.id.textInputEditTextPassword, "secret");
        signIn.performClick();
        assertEquals("Incorrect e-mail address", toast());
        assertEquals(View.GONE, progress.getVisibility());

        // The account's password is "secret", so "guess" reaches the server and is refused there.
        // The sign-in button still being attached shows that the form stayed on screen.
        type(root, R.id.textInputEditTextEmail, account("wrong@example.com").email);
        type(root, R.id.textInputEditTextPassword, "guess");
        signIn.performClick();
        waitUntil("the server's message", () -> "Wrong e-mail or password".equals(toast()));
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(signIn.isAttachedToWindow());
    }

    @Test
    public void signUpSendsThePasswordToSignInWith() {
        // A stored machine value of 30 must reach the server as the new account's credit.
        new PokerMachineVariables(RuntimeEnvironment.getApplication(), 30).save();
        ProfileActivity activity = open();
        activity.findViewById(R.id.buttonSignUp).performClick();
        type(dialogView(), R.id.textInputEditTextName, "Bob");
        type(dialogView(), R.id.textInputEditTextEmail, "bob@example.com");
        dialogView().findViewById(R.id.buttonContinue).performClick();
        waitUntil("password sent", () -> shownDialog() != null && screenText(dialogView()).contains("password has been sent"));
        dialogView().findViewById(R.id.button).performClick();
        assertEquals(null, shownDialog());

        // The server created this account and chose its password. signIn types account.password,
        // so it uses exactly what the server sent.
        GameServer.Account account = server.byEmail("bob@example.com");
        assertEquals(30, account.credit);
        signIn(activity, account);
        assertTrue(screenText(activity.findViewById(R.id.frame_container)).startsWith("Bob\n"));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        GameServer.Account account = account("forgot@example.com");
        open().findViewById(R.id.textViewForgotPassword).performClick();
        type(dialogView(), R.id.textInputEditTextEmail, account.email);
        dialogView().findViewById(R.id.buttonContinue).performClick();
        waitUntil("password sent", () -> shownDialog() != null && screenText(dialogView()).contains("password has been sent"));
        // The server replaced the password, so it no longer matches the one account() set.
        assertNotEquals("secret", account.password);
    }

    @Test
    public void winsTabLoadsTheWinsFromTheServer() {
        GameServer.Account account = account("wins@example.com");
        account.cupFirstPlace = 4;
        account.cupDay = 2;
        account.cupMonth = 6;
        ProfileActivity activity = signIn(open(), account);
        // Robolectric's TabHost keeps no tab views to click: the tab is chosen as a click on it would.
        ((TabHost) activity.findViewById(R.id.tabHost)).setCurrentTab(1);
        // The expected text holds, after a first value, the three cup counts set above: first
        // place 4, day 2, month 6.
        View wins = activity.findViewById(R.id.includeWins).findViewById(R.id.listView);
        waitUntil("the wins", () -> "1\n4\n2\n6\n".equals(screenText(wins)));
    }

    @Test
    public void statisticsDialogShowsTheStatisticsOfTheSignIn() {
        signIn(open(), account("stats@example.com")).findViewById(R.id.imageViewStatistics).performClick();
        String text = screenText(dialogView());
        assertTrue(text, text.contains("ROYAL FLUSH\n1\nSTR. FLUSH\n2\n"));
        assertTrue(text, text.contains("NOTHING\n50\nTOTAL GAMES\n95\nCOINS IN\n300\nCOINS OUT\n200\n"));
        // Each row on one line, its value well apart at the right.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = dialogView().findViewById(R.id.linearLayoutStatistics);
        // Starts at 1, so child 0 is not checked as a name/value row.
        for (int i = 1; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.textViewName);
            TextView value = rows.getChildAt(i).findViewById(R.id.textViewValue);
            assertEquals(name.getText().toString(), 1, name.getLineCount());
            // A gap of more than 100 pixels between the end of the name and the start of the
            // value.
            assertTrue(name.getText().toString(), value.getLeft() - name.getRight() > 100);
        }
    }

    @Test
    public void cardsDialogShowsTheCardsFromTheServer() {
        GameServer.Account account = account("cards@example.com");
        // The expected text shows the card ids 3, 0 and 1 in the order they were added.
        account.cards.addAll(Arrays.asList(3, 0, 1));
        signIn(open(), account).findViewById(R.id.imageViewCards).performClick();
        waitUntil("the cards", () -> shownDialog() != null && screenText(dialogView()).startsWith("A\nc\nc\n3\n2\nc\nc\n0\n3\nc\nc\n1\n"));
    }

    /** Writes a small red image into the file of the media entry at uri, as the camera app would. */
    private static byte[] redImageAt(Uri uri) throws Exception {
        // Compresses a 32x32 red bitmap to JPEG once. The same bytes are written to the file and
        // returned, so the uploaded file can be compared byte for byte.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // The DATA column gives the file path behind the media entry, which is where the app reads
        // the image from.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            // Creates the directory first, because writing fails if the parent directory does not
            // exist.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes.toByteArray());
        }
        return bytes.toByteArray();
    }

    /**
     * Answers the activity's last permission request with the same result for every requested
     * permission.
     */
    private static void answerPermissions(ProfileActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // A grant is also recorded on the application, so later permission checks in the app
            // see it and do not ask again.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Clears activities started so far, so the next getNextStartedActivityForResult returns
        // only what the following click starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * The upload is done once the server has stored an avatar URL. The server keys stored files by
     * the URL's path, which is why only getPath() is used to look them up.
     */
    private static void waitForUpload(GameServer.Account account, byte[] image) throws Exception {
        waitUntil("the upload", () -> !account.urlImage.isEmpty());
        assertArrayEquals(image, server.files.get(new URL(account.urlImage).getPath()));
    }

    @Test
    public void avatarFromTheCameraAfterThePermissionsAreGranted() throws Exception {
        GameServer.Account account = account("camera@example.com");
        ProfileActivity activity = settings(account);
        activity.findViewById(R.id.textViewSelectAvatar).performClick();
        // The first click only requests permissions; the second click, after they are granted,
        // starts the camera.
        dialogView().findViewById(R.id.textViewCamera).performClick();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        dialogView().findViewById(R.id.textViewCamera).performClick();

        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        byte[] image = redImageAt(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result carries no data because the image is already at the EXTRA_OUTPUT location the
        // app chose.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitForUpload(account, image);

        ImageView avatar = activity.findViewById(R.id.imageView);
        // JPEG compression changes exact pixel values, so the centre pixel is checked against
        // thresholds rather than for exact red.
        waitUntil("the avatar drawn", () -> {
            Drawable drawable = avatar.getDrawable();
            if (!(drawable instanceof BitmapDrawable)) return false;
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            return Color.red(pixel) > 200 && Color.green(pixel) < 60;
        });
    }

    @Test
    public void avatarFromTheGallery() throws Exception {
        // Granting these permissions up front means the gallery click starts the picker directly,
        // with no permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        GameServer.Account account = account("gallery@example.com");
        ProfileActivity activity = settings(account);
        activity.findViewById(R.id.imageView).performClick();
        dialogView().findViewById(R.id.textViewGallery).performClick();

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Inserts an empty media entry to get a content URI whose file redImageAt can fill.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        byte[] image = redImageAt(picked);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitForUpload(account, image);
    }

    @Test
    public void deniedPermissionsLeadToTheAppSettings() {
        ProfileActivity activity = settings(account("denied@example.com"));
        activity.findViewById(R.id.imageView).performClick();
        dialogView().findViewById(R.id.textViewGallery).performClick();
        // A denial makes the dialog offer the app's settings instead of the picker.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(screenText(dialogView()).contains("Allow access"));
        dialogView().findViewById(R.id.button).performClick();
        waitUntil("the app settings", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:ru.bp.vp", intent.getData().toString());
    }

    @Test
    public void changeName() {
        GameServer.Account account = account("name@example.com");
        ProfileActivity activity = settings(account);
        activity.findViewById(R.id.linearLayoutChangeName).performClick();
        type(dialogView(), R.id.textInputEditTextName, "Zed");
        dialogView().findViewById(R.id.button).performClick();
        waitUntil("the new name", () -> "Zed".equals(((TextView) activity.findViewById(R.id.textViewName)).getText().toString()));
        assertEquals("Zed", account.name);
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        GameServer.Account account = account("password@example.com");
        ProfileActivity activity = settings(account);
        // The wrong password is tried first, because after a successful change the old one would
        // no longer be "secret". Each attempt must show its own toast: "Wrong password" for
        // "guess" and "Successfully" for "secret".
        for (String old : new String[]{"guess", "secret"}) {
            activity.findViewById(R.id.textViewChangePassword).performClick();
            type(dialogView(), R.id.textInputEditTextPassword, old);
            type(dialogView(), R.id.textInputEditTextNewPassword, "better");
            dialogView().findViewById(R.id.button).performClick();
            String expected = old.equals("secret") ? "Successfully" : "Wrong password";
            waitUntil(expected, () -> ShadowToast.getLatestToast() != null && expected.equals(toast()));
        }
        assertEquals("better", account.password);
    }

    @Test
    public void signOutResetsTheProfileAndTheMachinesCredit() {
        GameServer.Account account = account("out@example.com");
        ProfileActivity activity = settings(account);
        activity.findViewById(R.id.textViewSignOut).performClick();
        // Confirms the sign-out in the dialog.
        dialogView().findViewById(R.id.button).performClick();
        waitUntil("the sign-in screen", () -> activity.findViewById(R.id.buttonSignIn) != null);
        // The access token is cleared both on the server and in the locally saved profile, and the
        // machine's credit drops to 0.
        assertEquals("", account.accessToken);
        Profile profile = new Profile(activity);
        profile.load();
        assertEquals("", profile.accessToken);
        waitForMachineCredit(0);
    }

    @Test
    public void privacyPolicyOpensTheBrowser() {
        ProfileActivity activity = open();
        activity.findViewById(R.id.textViewPrivacyPolicy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https", intent.getData().getScheme());
    }

    @Test
    public void addGiftsOpensTheShop() {
        ProfileActivity activity = signIn(open(), account("shop@example.com"));
        activity.findViewById(R.id.linearLayoutAddGifts).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
