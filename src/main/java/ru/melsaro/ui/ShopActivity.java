/*
 * Loads the stored profile, shows its coin count and wires up the free-coins offer. The offer
 * raises the progress overlay and shows an Appodeal interstitial, and the interstitial callbacks
 * then start FreeGifts. FreeGifts posts the profile's access token to the game server off the main
 * thread and stores the item totals it gets back in the profile. Back on the main thread it hides
 * the overlay, refreshes the count and shows the gift in a dialog. The profile, the overlay and
 * the gift dialog are shared by the activity and its inner task, and a one-second timer runs from
 * onCreate until onDestroy.
 */
package ru.melsaro.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.TimeoutException;

import ru.bp.vp.R;
import ru.bp.vp.tables.Profile;
import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;
import ru.bp.vp.utils.Utils;

/**
 * Free coins for an ad: the offer shows the interstitial, and when it closes (or fails to show)
 * FreeGifts asks the server for the gift and shows what was added. Back does nothing while a
 * request runs.
 */
public class ShopActivity extends AppCompatActivity {
    /**
     * Used as both the first delay and the period of the refresh timer, so the first refresh comes
     * one second after onCreate.
     */
    private static final long REFRESH_MILLIS = 1000;

    Profile profile;
    Dialog dialog;
    /**
     * Drawable resources of the gifts, indexed by the gift type the server returns.
     */
    TypedArray typedArrayGifts;
    LinearLayout linearLayoutProgressBar;
    TextView textViewValue;
    private final Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        // Read once here; FreeGifts later overwrites and saves it, and updateUI shows its coins.
        profile = new Profile(getApplicationContext());
        profile.load();
        typedArrayGifts = getResources().obtainTypedArray(R.array.gifts);

        textViewValue = findViewById(R.id.textViewValue);
        findViewById(R.id.linearLayoutFreeCoins).setOnClickListener(new ShopClickListener(this, 1));
        linearLayoutProgressBar = findViewById(R.id.linearLayoutProgressBar);
        // The overlay takes the taps while a request runs.
        linearLayoutProgressBar.setOnClickListener(new ShopClickListener(this, 0));

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 0));

        Appodeal.setInterstitialCallbacks(new ShopInterstitialCallbacks(this));
        // Refreshes the screen while the ad loads.
        timer.schedule(new DelayedActionTask(this, 2), REFRESH_MILLIS, REFRESH_MILLIS);
        // Shows the stored coins right away, before the first timer tick.
        updateUI();
    }

    /**
     * Shows the interstitial; ShopInterstitialCallbacks asks for the gift when it closes or fails
     * to show.
     */
    public void showAds() {
        // The overlay goes up before the ad, so the screen underneath takes no taps until
        // FreeGifts' onPostExecute hides it again.
        linearLayoutProgressBar.setVisibility(View.VISIBLE);
        Appodeal.show(this, Appodeal.INTERSTITIAL);
    }

    /**
     * Shows the profile's coins.
     */
    public void updateUI() {
        textViewValue.setText(String.valueOf(profile.coins));
    }

    @Override
    public void onDestroy() {
        // Stops the repeating task, which holds this activity, from running after the screen is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Asks the server for the free gift and shows it in dialog_gift.
     */
    @SuppressLint("StaticFieldLeak")
    public class FreeGifts extends AsyncTask<String, Void, String> {
        int success;
        String message;
        int typeGift;
        int valueGift;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            linearLayoutProgressBar.setVisibility(View.VISIBLE);
            // -1 stands for "no answer". It stays -1 if the request throws before success is read,
            // and onPostExecute reports that as no connection.
            success = -1;
        }

        @Override
        public String doInBackground(String... args) {
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("accessToken", profile.accessToken);

                JSONObject json = ServerUtils.postRequest("https://game-server.example/android/ver1/freeGifts.php", paramsRequest.getParams());
                // 0 is a refusal with a message to show; 1 also carries the gift and the new item
                // counts.
                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {
                    typeGift = json.getInt("typeGift");
                    valueGift = json.getInt("valueGift");
                    // Stores the totals sent by the server rather than adding the gift locally, so
                    // the profile matches the account. It is saved on the background thread before
                    // onPostExecute reads it.
                    profile.set(json.getInt("coins"), json.getInt("magnifiers"), json.getInt("changers"),
                            json.getInt("fistsOfFury"), json.getInt("protections"));
                    profile.save();
                }
            } catch (IOException | JSONException | TimeoutException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            linearLayoutProgressBar.setVisibility(View.GONE);
            // Example: a timeout leaves -1 and shows the no-connection toast, success 0 shows the
            // server's message, and any other value refreshes the coins and shows the gift.
            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else {
                updateUI();
                showGift(typeGift, valueGift);
            }
        }
    }

    private void showGift(int typeGift, int valueGift) {
        // Only one gift dialog is kept: one that is still open is closed before the field is
        // replaced.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = new DismissOnTouchDialog(this, R.style.CustomDialogTheme, 0);
        // The server's typeGift is the index into the gifts array, and -1 is returned if that
        // entry is not a resource.
        View view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_gift, null);
        ((ImageView) view.findViewById(R.id.imageViewGift)).setImageResource(typedArrayGifts.getResourceId(typeGift, -1));
        ((TextView) view.findViewById(R.id.textViewValue)).setText(String.valueOf(valueGift));
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Tapping outside the content also closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }
}
