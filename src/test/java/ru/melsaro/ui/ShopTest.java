/*
 * Opens ShopActivity in Robolectric over a signed-in Profile saved beforehand and a server account
 * with the same access token, then taps the free-coins entry and checks the outcome. The shop, the
 * gift dialog, the server account and the saved profile must all agree on the new coin count. The
 * tests also check that back is refused while the gift request is in flight, and that the server's
 * refusal shows up as a toast.
 */
package ru.melsaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.R;
import ru.bp.vp.tables.Profile;
import standin.GameServer;

/** The shop: free coins for an ad. */
public class ShopTest extends AppTestCase {

    /** Saves a signed-in profile with the token and coins, and opens the shop as the machine does. */
    private static ShopActivity openShop(String accessToken, int coins) {
        // The shop reads the saved profile when it starts, so the profile is saved before the
        // activity is built.
        Profile profile = new Profile(RuntimeEnvironment.getApplication());
        profile.set(true, accessToken, "", "Player", 1, coins, 0, 0, 0, 0, 0, 0);
        profile.save();
        return Robolectric.buildActivity(ShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)).setup().get();
    }

    /**
     * The server finds this account by the same token that openShop saved, which links the two.
     */
    private static GameServer.Account account(String accessToken, int coins) {
        GameServer.Account account = server.newAccount();
        account.accessToken = accessToken;
        account.coins = coins;
        return account;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void watchedAdAddsTheGift() {
        GameServer.Account account = account("shop-gift", 3);
        ShopActivity shop = openShop("shop-gift", 3);
        assertEquals("3", text(shop.getWindow().getDecorView(), R.id.textViewValue));

        // Without this call no ad is ready to show.
        Appodeal.setTestAdLoaded(true);
        shop.findViewById(R.id.linearLayoutFreeCoins).performClick();
        waitUntil("the gift is shown", () -> shownDialog() != null);

        Dialog dialog = shownDialog();
        // The gift is 10 coins, so the balance goes from 3 to 13 in the server account, in the
        // shop's label and in the saved profile.
        assertEquals("10", text(dialog.getWindow().getDecorView(), R.id.textViewValue));
        assertNotNull(((ImageView) dialog.findViewById(R.id.imageViewGift)).getDrawable());
        assertEquals(13, account.coins);
        assertEquals("13", text(shop.getWindow().getDecorView(), R.id.textViewValue));
        Profile saved = new Profile(shop);
        saved.load();
        assertEquals(13, saved.coins);
    }

    @Test
    public void backIsBlockedWhileTheGiftIsAskedFor() {
        account("shop-back", 0);
        ShopActivity shop = openShop("shop-back", 0);
        synchronized (server) { // holds the stand-in's answer while FreeGifts waits for it
            shop.findViewById(R.id.linearLayoutFreeCoins).performClick();
            // Runs the click's follow-up main-thread work before back is pressed, so back arrives
            // while the answer is still held.
            shadowOf(Looper.getMainLooper()).idle();
            shop.getOnBackPressedDispatcher().onBackPressed();
            assertFalse(shop.isFinishing());
        }
        // Leaving the synchronized block releases the held answer, and the gift dialog follows.
        waitUntil("the gift is shown", () -> shownDialog() != null);
        shop.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void refusalShowsTheServersMessage() {
        // No server account has this token, so the server refuses the gift. No dialog appears and
        // the progress bar is hidden again.
        ShopActivity shop = openShop("unknown-token", 0);
        shop.findViewById(R.id.linearLayoutFreeCoins).performClick();
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Sign in to get gifts", text(ShadowToast.getLatestToast().getView(), R.id.textView));
        assertNull(shownDialog());
        assertEquals(View.GONE, shop.findViewById(R.id.linearLayoutProgressBar).getVisibility());
    }
}
