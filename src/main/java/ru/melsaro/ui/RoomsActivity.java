/*
 * Activity of the rooms section. It loads the profile and the saved Room, then puts one fragment
 * into frame_container: the room list, or the room itself when room.inRoom is set. Callers set
 * roomSelected and the bonus and prize fields before calling onCreateMyDialog; joining runs
 * EnterRoom, which on success saves the room and shows RoomFragment, while exitRoom clears the
 * room and goes back to the list. A full-screen overlay is shown during EnterRoom's request and
 * also blocks Back.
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
import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import ru.bp.vp.R;
import ru.bp.vp.tables.Profile;
import ru.bp.vp.tables.Room;
import ru.bp.vp.ui.rooms.RoomFragment;
import ru.bp.vp.ui.rooms.RoomsFragment;
import ru.bp.vp.utils.Constants;
import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;
import ru.bp.vp.utils.Utils;

/**
 * Shows RoomsFragment, or RoomFragment for the room the player is in (the saved Room), and opens
 * the dialogs of both. Entering joins the room on the server, paying the buy-in from the coins;
 * exiting leaves it on the server and here.
 */
public class RoomsActivity extends AppCompatActivity {

    /**
     * Loaded in onCreate; both requests send its accessToken, and EnterRoom writes back the coins
     * the server returns.
     */
    public Profile profile;
    /** The room the player is in; idRoom -1 when none. */
    public Room room;
    /** The room picked in the list. */
    public Room roomSelected;
    /**
     * The one dialog this activity keeps open; onCreateMyDialog dismisses it before building the
     * next.
     */
    public Dialog dialog;

    /** The bonus of a broken screen: typeBonus 5 makes valueBonus a card code. */
    public int typeBonus;
    /**
     * With any other bonus type this is an amount, shown as a plain number.
     */
    public int valueBonus;

    /**
     * The room's prizes: winningPlaces places are paid, the first gets valuePrize coins and stars
     * stars, and each next place half of the one above.
     */
    public int stars;
    public int valuePrize;
    public int winningPlaces;

    LinearLayout linearLayoutProgressBar;
    /**
     * Icons of the bonus types, indexed by typeBonus in the bonus dialog.
     */
    TypedArray typedArrayGifts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rooms);

        // load fills the profile from storage before anything reads its accessToken or coins.
        profile = new Profile(getApplicationContext());
        profile.load();
        room = new Room(getApplicationContext());
        typedArrayGifts = getResources().obtainTypedArray(R.array.gifts);

        linearLayoutProgressBar = findViewById(R.id.linearLayoutProgressBar);
        // The overlay takes the taps while a request runs.
        linearLayoutProgressBar.setOnClickListener(v -> {
        });

        // Both fragments get empty arguments; which one shows depends only on the stored room
        // state.
        show(room.inRoom ? RoomFragment.newInstance("", "") : RoomsFragment.newInstance("", ""));
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment the container held, so it holds one fragment at a
        // time.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    public void showProgressBar() {
        linearLayoutProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        linearLayoutProgressBar.setVisibility(View.GONE);
    }

    /**
     * Goes into roomSelected, which the player has already joined.
     */
    public void enterRoom() {
        // Saved first, so the stored room already names roomSelected when RoomFragment is shown.
        room.save(roomSelected, getApplicationContext());
        show(RoomFragment.newInstance("", ""));
    }

    /**
     * Leaves the room here at once and tells the server in the background.
     */
    public void exitRoom() {
        // The task takes room.idRoom before room.init() runs, so the request names the room being
        // left whatever init resets; the thread pool lets it run beside other tasks instead of
        // waiting in the serial queue.
        new ExitRoom(room.idRoom).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        room.init();
        room.save(getApplicationContext());
        show(RoomsFragment.newInstance("", ""));
    }

    /**
     * Joins roomSelected on the server, which takes the buy-in from the coins.
     */
    @SuppressLint("StaticFieldLeak")
    public class EnterRoom extends AsyncTask<String, Void, String> {
        /**
         * -1 until the server answers, so any failure before that point shows the no-connection
         * toast.
         */
        int success;
        String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
            // Reset here because the same field marks failure for onPostExecute.
            success = -1;
        }

        @Override
        public String doInBackground(String... args) {
            try {
                ParamsRequest params = new ParamsRequest();
                params.add("accessToken", profile.accessToken);
                params.add("idRoom", String.valueOf(roomSelected.idRoom));

                JSONObject json = ServerUtils.postRequest("https://api.example/android/ver90/enterRoom.php", params.getParams());
                success = json.getInt("success");
                message = json.getString("message");
                if (success == 1) {
                    // Only a successful answer carries the new coin total, which is saved at once
                    // from this background thread.
                    profile.coins = json.getInt("coins");
                    profile.save();
                }
            } catch (IOException | JSONException | TimeoutException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            hideProgressBar();
            // Three outcomes: -1 is a failed request, 0 carries the server's refusal text, and any
            // other value enters the room.
            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else {
                enterRoom();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class ExitRoom extends AsyncTask<String, Void, String> {
        /**
         * Fixed at construction so the request does not read room after exitRoom has reset it.
         */
        final int idRoom;

        ExitRoom(int idRoom) {
            this.idRoom = idRoom;
        }

        @Override
        public String doInBackground(String... args) {
            try {
                ParamsRequest params = new ParamsRequest();
                params.add("accessToken", profile.accessToken);
                params.add("idRoom", String.valueOf(idRoom));
                // The answer is ignored and a failure is only printed; the player has already left
                // on this side.
                ServerUtils.postRequest("https://api.example/android/ver90/exitRoom.php", params.getParams());
            } catch (IOException | JSONException | TimeoutException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Shows the dialog for the given Constants id, first dismissing any open one. DIALOG_CLOSE only
     * dismisses.
     */
    public void onCreateMyDialog(int id) {
        // Only one dialog at a time: the previous one closes even when the new id ends up showing
        // nothing.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (id == Constants.DIALOG_CLOSE) return;

        View view;
        // Only the two bonus dialogs close on an outside tap; the others need their button or
        // Back.
        boolean closesOnTouch = false;
        // roomSelected must be set before this id is requested, since its buyIn fills the dialog
        // text.
        if (id == Constants.DIALOG_BUY_IN) {
            dialog = new Dialog(this, R.style.CustomDialogTheme);
            view = inflate(R.layout.dialog_buy_in);
            ((TextView) view.findViewById(R.id.textViewBuyIn)).setText(String.valueOf(roomSelected.buyIn));
            view.findViewById(R.id.button).setOnClickListener(new EnterRoomClickListener(this));
        } else if (id == Constants.DIALOG_EXIT_ROOM) {
            dialog = new Dialog(this, R.style.CustomDialogTheme);
            view = inflate(R.layout.dialog_exit_room);
            view.findViewById(R.id.button).setOnClickListener(new RoomsOptionClickListener(this, 0));
        } else if (id == Constants.DIALOG_BONUS) {
            dialog = new DismissOnTouchDialog(this, R.style.CustomDialogTheme, 0);
            view = inflate(R.layout.dialog_bonus);
            ((ImageView) view.findViewById(R.id.imageViewTypeBonus)).setImageResource(typedArrayGifts.getResourceId(typeBonus, -1));
            ((TextView) view.findViewById(R.id.textViewValueBonus)).setText(String.valueOf(valueBonus));
            closesOnTouch = true;
        } else if (id == Constants.DIALOG_BONUS_CARD) {
            dialog = new DismissOnTouchDialog(this, R.style.CustomDialogTheme, 1);
            view = inflate(R.layout.dialog_bonus_card);
            // The card's name, suit and picture are all filled from valueBonus through
            // ActionsActivity.setCard.
            ActionsActivity.setCard(valueBonus, view.findViewById(R.id.textViewName), view.findViewById(R.id.textViewSuit),
                    view.findViewById(R.id.textViewSuitBig), view.findViewById(R.id.imageView));
            closesOnTouch = true;
        } else if (id == Constants.DIALOG_WINNING_PLACES) {
            dialog = new Dialog(this, R.style.CustomDialogTheme);
            view = inflate(R.layout.dialog_winning_places);
            // Each row holds the layout, coin text and star text of one place, in place order, so
            // index i is place i + 1.
            int[][] places = {
                    {R.id.linearLayoutFirstPlace, R.id.textViewFirstPlace, R.id.textViewFirstPlaceStars},
                    {R.id.linearLayoutSecondPlace, R.id.textViewSecondPlace, R.id.textViewSecondPlaceStars},
                    {R.id.linearLayoutThirdPlace, R.id.textViewThirdPlace, R.id.textViewThirdPlaceStars}};
            for (int i = 0; i < places.length; i++) {
                // Example: winningPlaces 2, valuePrize 1000 and 8 stars show 1000 and 8, then 500
                // and 4, and hide the third row; the shift rounds odd amounts down, so 1001 gives
                // 500.
                view.findViewById(places[i][0]).setVisibility(i < winningPlaces ? View.VISIBLE : View.GONE);
                ((TextView) view.findViewById(places[i][1])).setText(String.valueOf(valuePrize >> i));
                ((TextView) view.findViewById(places[i][2])).setText(String.valueOf(stars >> i));
            }
            view.findViewById(R.id.button).setOnClickListener(new RoomsOptionClickListener(this, 1));
        } else if (id == Constants.DIALOG_WINNING_PLACES_NOT_DEFINED) {
            dialog = new Dialog(this, R.style.CustomDialogTheme);
            view = inflate(R.layout.dialog_winning_places_not_defined);
            view.findViewById(R.id.button).setOnClickListener(new RoomsOptionClickListener(this, 1));
        } else {
            // Any other id shows nothing, though the earlier dialog has already been dismissed.
            return;
        }

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(closesOnTouch);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }

    /**
     * Dialog layouts have a RelativeLayout root.
     */
    private View inflate(int layout) {
        // A layout whose root is not a RelativeLayout makes this cast throw ClassCastException.
        return (RelativeLayout) LayoutInflater.from(this).inflate(layout, null);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request runs.
        if (linearLayoutProgressBar.getVisibility() != View.VISIBLE) super.onBackPressed();
    }
}
