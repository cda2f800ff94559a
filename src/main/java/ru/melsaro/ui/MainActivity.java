/*
 * Runs the poker-machine game screen: it ties a GameView to a GameThread, plays background music
 * and makes the server calls that change the player's profile and the machine state. Each nested
 * AsyncTask posts the access token, plus any extra fields, to a server endpoint and parses the
 * JSON reply's success code on a worker thread. On the UI thread it then reacts with a toast, a
 * dialog or a call into gameView. A card change takes two steps: a Load task fills the shared
 * cards list, then either opens a selection dialog or, when the list holds only its placeholder,
 * runs the change task with index -1. onResume restores saved state and starts the game thread,
 * onPause stops it and saves, and onCreateMyDialog dismisses any dialog it showed before opening
 * the next.
 */
package ru.melsaro.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.adapters.SelectCardAdapter;
import ru.bp.vp.game.GameThread;
import ru.bp.vp.game.GameView;
import ru.bp.vp.tables.Card;
import ru.bp.vp.tables.Profile;
import ru.bp.vp.utils.Constants;
import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;
import ru.bp.vp.utils.Utils;

/**
 * Owns the GameView, its GameThread and the MediaPlayer, and is the outer instance every nested
 * task uses for gameView, cards, dailyBonus and iCardSelectForChange.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Maps a server card index to a card value: a positive count at position i of the server's
     * "cards" array becomes a Card whose value is cardsArray[i]. The table holds 52 entries, so a
     * reply array longer than 52 makes cardsArray[i] throw, and the task's RuntimeException catch
     * absorbs it.
     */
    public static final int[] cardsArray = {1,2,3,4,5,6,7,8,9,10,11,12,13,100,200,300,400,500,600,700,800,900,1000,1100,
            1200,1300,10000,20000,30000,40000,50000,60000,70000,80000,90000,100000,110000,120000,130000,1000000,2000000,
            3000000,4000000,5000000,6000000,7000000,8000000,9000000,10000000,11000000,12000000,13000000};

    /**
     * Replaced in onResume when the previous thread is no longer alive, so this field may point at
     * a different thread than the one created in onCreate.
     */
    GameThread gameThread;
    GameView gameView;
    /**
     * Holds the last dialog built by onCreateMyDialog, so the next call can dismiss it before
     * building a new one.
     */
    Dialog dialog;
    /**
     * Overwritten with each inflated dialog layout; it only holds the root of the most recent
     * dialog.
     */
    View view;
    MediaPlayer mediaPlayer;
    /**
     * Has three entries, which matches the nextInt(3) used in onCreate: indices 0 to 2 are always
     * in range.
     */
    private int[] music = {R.raw.melody1, R.raw.melody2, R.raw.melody3};

    /**
     * Shared by both Load tasks and both selection dialogs. Each Load task clears it in
     * onPreExecute and fills it in doInBackground, and the selection adapter receives this same
     * list object.
     */
    ArrayList<Card> cards = new ArrayList<>();

    int success;
    LinearLayout linearLayoutProgressBar;
    boolean activeRequest;


    /**
     * Set by the LoadCardsForChangeCard constructor and read later in ChangeCard.onPostExecute, so
     * a ChangeCard must follow the load that chose the slot it applies to.
     */
    public int iCardSelectForChange;

    /**
     * dailyBonus is written by GetDailyBonus on its worker thread, then added to the coins and
     * shown in the daily-bonus dialog. levelUp is shown in the level-up dialog with a plus sign in
     * front.
     */
    int dailyBonus, levelUp;
    /**
     * Set to true just before the first daily-bonus request, so later onResume calls on this same
     * activity instance never send the request again.
     */
    boolean isCheckDailyBonus = false;

    /**
     * Hides the progress overlay only when it is still visible, so repeated calls do nothing.
     */
    public void hideProgressBar(){
        if (linearLayoutProgressBar.getVisibility() != View.GONE){
            linearLayoutProgressBar.setVisibility(View.GONE);
        }
    }

    //====================================================== start game tasks ======================================================

    @SuppressLint("StaticFieldLeak")
    public class LoadCardsForChangeCardDealer extends AsyncTask<String, Void, String> {

        /**
         * Starts at -1 in onPreExecute and keeps that value when the request throws before the
         * reply's success field is read. onPostExecute treats -1 as "no connection".
         */
        int success;
        String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            success = -1;

            // Cleared on the UI thread before the worker starts, so a previous load's cards never
            // carry over into this list.
            cards.clear();
        }

        @Override
        public String doInBackground(String... arg0) {

            try {
                ParamsRequest pr = new ParamsRequest();
                pr.add("accessToken",gameView.profile.accessToken);

                // Runs on the worker thread. An IOException, TimeoutException, JSONException or
                // RuntimeException is caught below, which leaves success at its last assigned
                // value.
                JSONObject json = ServerUtils.postRequest("https://game-server.example/android/ver1/loadCardsForChange.php", pr.getParams());

                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {
                    // The placeholder card with index -1 is always added first, so a reply with no
                    // owned cards leaves the list at size 1, and onPostExecute checks for that
                    // size.
                    cards.add(new Card(-1,0,0));
                    JSONArray arr = json.getJSONArray("cards");
                    for (int i = 0; i < arr.length(); i++){
                        // Only counts above zero are offered. For example, the reply [0,2,0] adds
                        // just Card(1, cardsArray[1], 2) after the placeholder.
                        if (arr.getInt(i) > 0){
                            cards.add(new Card(i,cardsArray[i],arr.getInt(i)));
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {

            // Maps the success code to a UI action: -1 shows the no-connection toast, 0 shows the
            // server's message, and 1 goes on to change the card. Any other value does nothing.
            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else if (success == 1) {
                // A size of 1 means only the placeholder is present, so the change runs at once
                // with index -1 and no dialog is shown.
                if (cards.size() == 1) {
                    new ChangeCardDealer(-1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    onCreateMyDialog(Constants.DIALOG_SELECT_CARDS_FOR_CHANGE_CARD_DEALER);
                }
            }
        }
    }

    /**
     * Does the same load as the dealer-card task, but also records which table slot is to be
     * changed and drops any card whose value already lies in one of the five table slots.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadCardsForChangeCard extends AsyncTask<String, Void, String> {

        int success;
        String message;

        public LoadCardsForChangeCard(int iCardSelectForChange) {
            // Written to the activity, not to this task, so that ChangeCard can read the slot
            // after the selection dialog has closed.
            MainActivity.this.iCardSelectForChange = iCardSelectForChange;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            success = -1;

            cards.clear();
        }

        @Override
        public String doInBackground(String... arg0) {

            try {
                ParamsRequest pr = new ParamsRequest();
                pr.add("accessToken",gameView.profile.accessToken);

                JSONObject json = ServerUtils.postRequest("https://game-server.example/android/ver1/loadCardsForChange.php", pr.getParams());

                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {
                    cards.add(new Card(-1,0,0));
                    JSONArray arr = json.getJSONArray("cards");
                    for (int i = 0; i < arr.length(); i++){
                        // The single & evaluates all five getCard(...) comparisons every time. A
                        // card is kept only when its value differs from the cards in slots 0 to 4.
                        if (arr.getInt(i) > 0){
                            // only offer cards that are not already on the table
                            if ( (cardsArray[i] != gameView.pokerMachine.playingCards.getCard(0).getValue()) &
                                    (cardsArray[i] != gameView.pokerMachine.playingCards.getCard(1).getValue()) &
                                    (cardsArray[i] != gameView.pokerMachine.playingCards.getCard(2).getValue()) &
                                    (cardsArray[i] != gameView.pokerMachine.playingCards.getCard(3).getValue()) &
                                    (cardsArray[i] != gameView.pokerMachine.playingCards.getCard(4).getValue())
                            ){
                                cards.add(new Card(i,cardsArray[i],arr.getInt(i)));
                            }

                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else if (success == 1) {
                // As in the dealer variant, a size of 1 means every owned card was filtered out or
                // none was owned, so ChangeCard runs with index -1 and uses the slot stored in
                // iCardSelectForChange.
                if (cards.size() == 1) {
                    new ChangeCard(-1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    onCreateMyDialog(Constants.DIALOG_SELECT_CARDS_FOR_CHANGE_CARD);
                }
            }
        }
    }

    /**
     * Sends the machine's current credit to the server and, on success, stores the coin total the
     * server returns before the machine pays out locally.
     */
    @SuppressLint("StaticFieldLeak")
    public class CashOut extends AsyncTask<String, Void, String> {

        int success;
        String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            success = -1;
        }

        @Override
        public String doInBackground(String... arg0) {

            try {

                ParamsRequest pr = new ParamsRequest();
                pr.add("accessToken",gameView.profile.accessToken);
                // The credit is read on the worker thread at the moment of the request, not when
                // the task was created.
                pr.add("credit", String.valueOf(gameView.pokerMachine.getCredit()));

                JSONObject json = ServerUtils.postRequest("https://game-server.example/android/ver1/cashOut.php", pr.getParams());

                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {
                    // The coin balance is replaced by the server's value, not incremented, and
                    // then saved right away.
                    gameView.profile.coins = json.getInt("coins");

                    gameView.profile.save();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else {
                gameView.pokerMachine.coinsOut();
            }
        }
    }

    /**
     * Asks the server to load coins into the machine. On success the returned credit, coins,
     * brokenScreen and protectionMinutesLeft overwrite the local state.
     */
    @SuppressLint("StaticFieldLeak")
    public class InsertCoins extends AsyncTask<String, Void, String> {

        int success;
        String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            success = -1;
        }

        @Override
        public String doInBackground(String... arg0) {

            try {
                ParamsRequest pr = new ParamsRequest();
                pr.add("accessToken",gameView.profile.accessToken);

                JSONObject json = ServerUtils.postRequest("https://game-server.example/android/ver1/insertCoins.php", pr.getParams());

                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {
                    int credit = json.getInt("credit");
                    // Credit is set from the worker thread, before onPostExecute runs on the UI
                    // thread.
                    gameView.pokerMachine.setCredit(credit);

                    gameView.profile.set(json.getInt("coins"), json.getInt("brokenScreen"), json.getInt("protectionMinutesLeft"));
                    gameView.profile.save();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {

            // Codes -1 and 0 show toasts, 1 rechecks the machine's broken state, and 2 opens
            // ShopActivity without a transition animation. Any other code is ignored.
            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else if (success == 1) {
                gameView.checkBreakPokerMachine();
            } else if (success == 2) {
                Intent intent = new Intent(getApplicationContext(), ShopActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        }
    }

    /**
     * Pays for a screen repair on the server. On success it takes the returned coin balance and
     * sets brokenScreen to zero locally.
     */
    @SuppressLint("StaticFieldLeak")
    public class ScreenRepair extends AsyncTask<String, Void, String> {

        int success;
        String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            success = -1;
        }

        @Override
        public String doInBackground(String... arg0) {

            try {
                ParamsRequest pr = new ParamsRequest();
                pr.add("accessToken",gameView.profile.accessToken);

                JSONObject json = ServerUtils.postRequest("https://game-server.example/android/ver1/screenRepair.php", pr.getParams());

                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {
                    gameView.profile.coins = json.getInt("coins");
                    gameView.profile.brokenScreen = 0;
                    gameView.profile.save();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else {
                gameView.checkBreakPokerMachine();
            }
        }
    }

    /**
     * Buys protection on the server and copies the returned protections, brokenScreen and
     * protectionMinutesLeft into the profile.
     */
    @SuppressLint("StaticFieldLeak")
    public class Protection extends AsyncTask<String, Void, String> {

        int success;
        String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            success = -1;
        }

        @Override
        public String doInBackground(String... arg0) {

            try {
                ParamsRequest pr = new ParamsRequest();
                pr.add("accessToken",gameView.profile.accessToken);

                JSONObject json = ServerUtils.postRequest("https://game-server.example/android/ver1/protection.php", pr.getParams());

                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {
                    gameView.profile.setProtections(json.getInt("protections"), json.getInt("brokenScreen"), json.getInt("protectionMinutesLeft"));
                    gameView.profile.save();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else if (success == 1) {
                gameView.checkBreakPokerMachine();
                Utils.toastShowNormal(getApplicationContext(), getString(R.string.protection_activated_successfully));
            }
        }
    }

    /**
     * Requests the daily bonus once per activity instance. It stays silent when the call fails or
     * the server declines.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetDailyBonus extends AsyncTask<String, Void, String> {

        int success;
        String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            success = -1;
        }

        @Override
        public String doInBackground(String... arg0) {

            try {
                ParamsRequest pr = new ParamsRequest();
                pr.add("accessToken",gameView.profile.accessToken);

                JSONObject json = ServerUtils.postRequest("https://game-server.example/android/ver1/getDailyBonus.php", pr.getParams());

                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {
                    // Stored in the activity field, so the dialog opened in onPostExecute can
                    // display the same amount that was added.
                    dailyBonus = json.getInt("dailyBonus");
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {

            // Only code 1 counts. The bonus is added to the local coins, e.g. 500 coins plus a
            // bonus of 50 gives 550, then saved before the dialog appears.
            if (success == 1) {
                gameView.profile.coins = gameView.profile.coins + dailyBonus;
                gameView.profile.save();
                onCreateMyDialog(Constants.DIALOG_DAILY_BONUS);
            }
        }
    }

    /**
     * Uses a magnifier. The request sends only the token, and index is applied locally to the
     * poker machine after the server agrees.
     */
    @SuppressLint("StaticFieldLeak")
    public class Magnifier extends AsyncTask<String, Void, String> {

        int success;
        String message;
        int index;

        public Magnifier(int index) {
            this.index = index;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            success = -1;
        }

        @Override
        public String doInBackground(String... arg0) {

            try {
                ParamsRequest pr = new ParamsRequest();
                pr.add("accessToken",gameView.profile.accessToken);

                JSONObject json = ServerUtils.postRequest("https://game-server.example/android/ver1/magnifier.php", pr.getParams());

                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {
                    gameView.profile.set(json.getInt("brokenScreen"), json.getInt("protectionMinutesLeft"));
                    gameView.profile.save();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else if (success == 1) {

                // Applied before the count drops and the machine is rechecked, so the machine
                // state changes even when magnifiers was already zero.
                gameView.pokerMachine.magnifierApply(index);

                // The local count is decremented here, not taken from the server reply.
                // returnMagnifier reverses this by incrementing it again.
                gameView.profile.magnifiers--;
                gameView.profile.save();


                gameView.checkBreakPokerMachine();
            }
        }
    }

    /**
     * Replaces the dealer's card. It sends card_i to the server and, on success, sets the dealer
     * card to the chosen index, or without an index when index is -1.
     */
    @SuppressLint("StaticFieldLeak")
    public class ChangeCardDealer extends AsyncTask<String, Void, String> {

        int success;
        String message;
        int index;

        public ChangeCardDealer(int index) {
            this.index = index;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            success = -1;
        }

        @Override
        public String doInBackground(String... arg0) {

            try {
                ParamsRequest pr = new ParamsRequest();
                pr.add("accessToken",gameView.profile.accessToken);
                // index is sent as text, so the no-card case reaches the server as "-1".
                pr.add("card_i", String.valueOf(index));

                JSONObject json = ServerUtils.postRequest("https://game-server.example/android/ver1/changeCard.php", pr.getParams());

                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {

                    gameView.profile.set(json.getInt("brokenScreen"), json.getInt("protectionMinutesLeft"));
                    gameView.profile.save();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else if (success == 1) {

                // -1 comes from the automatic path in LoadCardsForChangeCardDealer or from the
                // placeholder card; any other value is the chosen card index.
                if (index == -1){
                    gameView.pokerMachine.setDealerCard();
                }else{
                    gameView.pokerMachine.setDealerCard(index);
                }

                // Each successful change uses up one changer; returnCard adds one back.
                gameView.profile.changers--;
                gameView.profile.save();

                gameView.checkBreakPokerMachine();
            }
        }
    }

    /**
     * Replaces a player card. It posts to the same endpoint as ChangeCardDealer, but applies the
     * result to the slot stored in iCardSelectForChange.
     */
    @SuppressLint("StaticFieldLeak")
    public class ChangeCard extends AsyncTask<String, Void, String> {

        int success;
        String message;
        int index;

        public ChangeCard(int index) {
            this.index = index;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            success = -1;
        }

        @Override
        public String doInBackground(String... arg0) {

            try {
                ParamsRequest pr = new ParamsRequest();
                pr.add("accessToken",gameView.profile.accessToken);
                pr.add("card_i", String.valueOf(index));

                JSONObject json = ServerUtils.postRequest("https://game-server.example/android/ver1/changeCard.php", pr.getParams());

                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {

                    gameView.profile.set(json.getInt("brokenScreen"), json.getInt("protectionMinutesLeft"));
                    gameView.profile.save();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else if (success == 1) {

                // With index -1 only the slot is passed, so the machine picks the replacement.
                // Otherwise the chosen card index goes with it, e.g. slot 2 with index 14.
                if (index == -1){
                    gameView.pokerMachine.setChangeCard(iCardSelectForChange);
                }else{
                    gameView.pokerMachine.setChangeCard(iCardSelectForChange, index);
                }

                gameView.profile.changers--;
                gameView.profile.save();

                gameView.checkBreakPokerMachine();
            }
        }
    }

    //====================================================== end of game tasks ======================================================


    //====================================================== start live cycle ======================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The game thread is created here but not started; onResume sets it running and starts it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // MediaPlayer.create returns null when it fails, which is why onPause and onDestroy check
        // for null and playMusic catches exceptions.
        this.mediaPlayer = MediaPlayer.create(this, music[new Random().nextInt(3)]);

        gameView = findViewById(R.id.gameView);
        gameThread = new GameThread(gameView);

        linearLayoutProgressBar = findViewById(R.id.linearLayoutProgressBar);
        // The progress overlay gets a click listener, so taps on it are handled by that listener
        // instead of reaching the views behind it.
        linearLayoutProgressBar.setOnClickListener(new DialogDismissClickListener(this, 1));

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 1));

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Starts or resumes playback. Any exception, including a null mediaPlayer from a failed
     * create, is caught so resuming the screen does not crash.
     */
    public void playMusic(){
        try {
            mediaPlayer.start();
        }
        catch (Exception ex){
            System.out.println("xxx");
        }
    }


    @Override
    public void onResume(){

        // A Thread cannot be restarted once it has ended, so a finished thread is replaced with a
        // new one before it is started again.
        if (gameThread.isAlive() == false){
            gameThread = new GameThread(gameView);
        }

        // The running flag is set before start(), so the new thread sees it set from its first
        // loop.
        gameThread.setRunning(true);

        try {
            // start() on a thread that is already alive throws IllegalThreadStateException; the
            // catch below lets onResume go on in that case.
            gameThread.start();
        } catch (Exception e) {
            // thread was already started
        }

        // Room, profile, statistics and machine state are reloaded on every resume, and
        // checkBreakPokerMachine runs after them so it sees the loaded values.
        gameView.room.load(getApplicationContext());

        gameView.profile.load();
        gameView.statistics.load();
        gameView.pokerMachine.load();

        gameView.checkBreakPokerMachine();

        // The single & evaluates both sides. The request is sent only when no check has run yet
        // and the profile's access token does not equal the empty string.
        if (isCheckDailyBonus == false & ("").equals(gameView.profile.accessToken) == false){
            isCheckDailyBonus = true;
            new GetDailyBonus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


        playMusic();

        super.onResume();
    }

    @Override
    public void onPause() {
        // The running flag is cleared first so the game thread stops its work before the state is
        // saved.
        gameThread.setRunning(false);

        gameView.profile.save();
        gameView.statistics.save();
        gameView.pokerMachine.sounds.stop_play();
        // The machine state is pushed to the server on every pause, after the local saves.
        gameView.pokerMachine.saveToServer();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            // Set to null after release, so the null checks in onPause and playMusic's catch cover
            // a later call.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    //====================================================== end live cycle ======================================================

    //====================================================== start dialogs ======================================================

    public void onCreateMyDialog(int id) {

        // Dismisses the previous dialog only when it is still showing, so each call leaves at most
        // one of these dialogs on screen. DIALOG_CLOSE stops after this step.
        if (dialog != null){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }

        if (id == Constants.DIALOG_CLOSE) {

        } else if (id == Constants.DIALOG_QUIT_GAME) {

            dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_quit_game, null);

            Button buttonClose = (Button) view.findViewById(R.id.button);
            buttonClose.setOnClickListener(new DialogDismissClickListener(this, 0));

            // Window features must be requested before content is set, so requestWindowFeature
            // comes before setContentView in every branch.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            // Touches outside do not close this dialog; only the daily-bonus and level-up dialogs
            // allow that.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        } else if (id == Constants.DIALOG_VOLUME) {

            dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_volume, null);

            SeekBar seekBarScrollPosition = (SeekBar) view.findViewById(R.id.seekBar);
            // The stored volume is cast to int, which drops any fraction, e.g. 42.7 shows as 42.
            seekBarScrollPosition.setProgress((int)gameView.pokerMachine.sounds.volume);
            seekBarScrollPosition.setOnSeekBarChangeListener(new VolumeSeekListener(this));

            // This dismiss listener is attached only to the volume dialog, so it runs however the
            // volume dialog closes.
            dialog.setOnDismissListener(new SoundSaveDismissListener(this));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        } else if (id == Constants.DIALOG_REPAIR) {

            dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_repair, null);

            TextView textView = view.findViewById(R.id.textViewRepairCost);
            // The cost field shows the profile's brokenScreen value as it stands when the dialog
            // is built.
            textView.setText(String.valueOf(gameView.profile.brokenScreen));

            Button button = view.findViewById(R.id.button);
            button.setOnClickListener(new ScreenRepairClickListener(this));


            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        } else if (id == Constants.DIALOG_CONVERT_CREDIT_TO_COINS) {

            dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_convert_credit_to_coins, null);

            Button button = view.findViewById(R.id.button);
            button.setOnClickListener(new CashOutClickListener(this));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        } else if (id == Constants.DIALOG_SELECT_CARDS_FOR_CHANGE_CARD_DEALER) {
            dialog = new Dialog(this, R.style.CustomDialogThemeFullscreen);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_select_dealer_card, null);

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

            // The adapter gets the shared cards list, placeholder included, as filled by
            // LoadCardsForChangeCardDealer just before this dialog opens.
            SelectCardAdapter adapter = new SelectCardAdapter(getApplicationContext(), cards);
            adapter.setOnItemClickListener(new CardDealerItemListener(this));

            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // A dim of 0.5 with FLAG_DIM_BEHIND darkens the game behind the card list to half
            // strength.
            params.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        } else if (id == Constants.DIALOG_SELECT_CARDS_FOR_CHANGE_CARD) {
            dialog = new Dialog(this, R.style.CustomDialogThemeFullscreen);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_select_card, null);

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

            // Shows the filtered list from LoadCardsForChangeCard. The item listener goes on to
            // the change, and ChangeCard reads the slot from iCardSelectForChange.
            SelectCardAdapter adapter = new SelectCardAdapter(getApplicationContext(), cards);
            adapter.setOnItemClickListener(new CardItemClickListener(this));

            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        } else if (id == Constants.DIALOG_DAILY_BONUS) {

            // Built as a TouchDismissDialog with 0, while the level-up dialog uses 1; both may
            // also be cancelled by touching outside.
            dialog = new TouchDismissDialog(this, R.style.CustomDialogTheme, 0);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_daily_bonus, null);

            TextView textViewValue = view.findViewById(R.id.textViewValue);
            // Shows the amount that GetDailyBonus has already added to the coins.
            textViewValue.setText(String.valueOf(dailyBonus));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);

            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        } else if (id == Constants.DIALOG_LEVEL_UP) {

            dialog = new TouchDismissDialog(this, R.style.CustomDialogTheme, 1);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_level_up, null);

            TextView textViewValue = view.findViewById(R.id.textViewLevel);
            // Prints levelUp with a plus sign in front, e.g. 3 becomes "+3".
            textViewValue.setText("+" + String.valueOf(levelUp));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);

            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        }
    }

    //====================================================== end dialogs ======================================================

    //====================================================== start game button clicks ======================================================

    public void returnCard(int i){
        // The changer is added back and saved at once, before the follow-up task starts on a plain
        // background thread.
        gameView.profile.changers++;
        gameView.profile.save();

        new Thread(new ReturnCardTask(this,i)).start();
    }

    public void returnMagnifier(){
        // Reverses the decrement done in Magnifier.onPostExecute and saves at once, before the UI
        // update task runs on its own thread.
        gameView.profile.magnifiers++;
        gameView.profile.save();

        new Thread(new UiUpdateTask(this, 0)).start();
    }

    public void levelUpGame(int result_game, int games_played, int games_won, int coins_expended, int coins_won, int cards, int magnifiers){
        // Passes every argument straight to LevelUpGameTask and runs it on a new thread, so the
        // caller never waits for it.
        new Thread(new LevelUpGameTask(this, result_game, games_played, games_won, coins_expended, coins_won, cards, magnifiers)).start();
    }

    public void levelUpWin(int games_played, int games_won){
        // Runs LevelUpWinTask on a new thread with the games-played and games-won counts.
        new Thread(new LevelUpWinTask(this, games_played, games_won)).start();
    }


    //====================================================== end game button clicks ======================================================
}
