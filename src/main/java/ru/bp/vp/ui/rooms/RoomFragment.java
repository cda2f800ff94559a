/*
 * Shows one room's player list, pages it in from the server and lets the user break a selected
 * player's screen or view the room's winning places. onCreate builds an adapter over players, and
 * onCreateView wires the list listeners and calls loadPlayers. loadPlayers starts LoadRoom unless
 * a load is running or the list is complete. LoadRoom fills playersLoad on a background thread and
 * appends it to players on the UI thread. BreakScreen and WinningsPlaces follow the same AsyncTask
 * pattern and store results on RoomsActivity. onResume and onPause toggle isActiveFragment, which
 * LoadRoom and WinningsPlaces check before touching views.
 */
package ru.bp.vp.ui.rooms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.GlideApp;
import ru.bp.vp.R;
import ru.bp.vp.adapters.PlayersRoomAdapter;
import ru.bp.vp.custom_views.PowerScaleView;
import ru.bp.vp.tables.Player;
import ru.melsaro.ui.RoomsActivity;
import ru.bp.vp.utils.Constants;
import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;
import ru.bp.vp.utils.Utils;

public class RoomFragment extends Fragment implements View.OnClickListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    RoomsActivity roomsActivity;

    TextView textViewRoomName;

    ListView listView;
    TextView textViewName;
    TextView textViewLevel;
    TextView textViewPlace;

    ImageView imageView;
    ImageView imageViewBrokenScreen;

    ImageView imageViewWinningPlaces;
    ImageView imageViewExitRoom;

    /**
     * True only between onResume and onPause, so results that arrive while the fragment is paused
     * do not update views or exit the room.
     */
    public boolean isActiveFragment = false;

    View view;

    LinearLayout linearLayout;

    /**
     * The viewer's own standing from the latest successful LoadRoom. isProtected is -1 when no
     * protection icon applies; otherwise it indexes the adapter's protection icon array.
     */
    int place;
    int level;
    boolean isBrokenScreen;
    int isProtected;

    /**
     * endLoading becomes true after a short page or an error, and isLoading is true while a
     * LoadRoom is in flight. Together they stop loadPlayers from overlapping requests or paging
     * past the end.
     */
    public boolean endLoading = false;
    public boolean isLoading = false;

    PlayersRoomAdapter playersRoomAdapter;

    /**
     * players backs the adapter and is changed only in onPostExecute on the UI thread. playersLoad
     * is a one-page buffer filled on the background thread.
     */
    ArrayList<Player> players = new ArrayList<>();
    ArrayList<Player> playersLoad = new ArrayList<>();

    Dialog dialog;


    /**
     * The target of BreakScreen, set from outside this class. If it is null, the
     * NullPointerException in doInBackground is caught as a RuntimeException, success stays -1,
     * and the user sees the no-connection toast.
     */
    public Player playerSelected;

    public RoomFragment(){
        // Required empty public constructor
    }

    public static RoomFragment newInstance(String param1, String param2) {
        RoomFragment fragment = new RoomFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.imageViewWinningPlaces) {
            new WinningsPlaces().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (view.getId() == R.id.imageViewExitRoom) {

            roomsActivity.onCreateMyDialog(Constants.DIALOG_EXIT_ROOM);

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // requireActivity throws if the fragment is not attached, and the cast fails unless the
        // host is a RoomsActivity.
        roomsActivity = (RoomsActivity) requireActivity();

        // The adapter is built once and kept when the view is recreated, so already loaded players
        // stay in the list.
        if (playersRoomAdapter == null) {
            playersRoomAdapter = new PlayersRoomAdapter(getActivity(), players);
        }
    }




    /**
     * Any dialog already showing is dismissed first, so at most one is open. DIALOG_CLOSE stops
     * after that dismissal, DIALOG_BREAK_SCREEN builds a new dialog, and any other id only
     * dismisses.
     */
    public void onCreateMyDialog(int id) {

        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
        }

        if (id == Constants.DIALOG_CLOSE) {

            return;

        }

        if (id == Constants.DIALOG_BREAK_SCREEN) {

            dialog = new Dialog(roomsActivity, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutInflater layoutInflater = (LayoutInflater) roomsActivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            // This assigns the field view, not a local, so the dialog layout replaces whatever the
            // field held before.
            view = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_break_screen, null);

            PowerScaleView powerScaleView = view.findViewById(R.id.powerScaleView);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The force is read from the scale at the moment of the tap, so the value sent
                    // is whatever the scale shows then.
                    new BreakScreen(powerScaleView.getImpactForce()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    dialog.dismiss();

                }
            });

            // requestWindowFeature has to come before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);

            dialog.setCanceledOnTouchOutside(false);

            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_room, null);

        textViewRoomName = view.findViewById(R.id.textViewRoomName);
        textViewRoomName.setText(roomsActivity.room.roomName);

        linearLayout = view.findViewById(R.id.linearLayout);
        textViewPlace = view.findViewById(R.id.textViewPlace);

        imageView = view.findViewById(R.id.imageView);
        imageViewBrokenScreen = view.findViewById(R.id.imageViewBrokenScreen);
        textViewName = view.findViewById(R.id.textViewName);
        textViewLevel = view.findViewById(R.id.textViewLevel);

        listView = view.findViewById(R.id.listView);
        listView.setAdapter(playersRoomAdapter);
        // Item clicks and scrolling go to helper listeners that receive this fragment so they can
        // set playerSelected or call loadPlayers.
        listView.setOnItemClickListener(new BreakScreenClickListener(this));
        listView.setOnScrollListener(new LoadMoreScrollListener(0, this));

        imageViewWinningPlaces = view.findViewById(R.id.imageViewWinningPlaces);
        imageViewExitRoom = view.findViewById(R.id.imageViewExitRoom);

        imageViewWinningPlaces.setOnClickListener(this);
        imageViewExitRoom.setOnClickListener(this);

        // Each view creation asks for another page. Because players survives, the request
        // continues from players.size() rather than starting over.
        loadPlayers();

        return view;
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadRoom extends AsyncTask<String, Void, String> {

        int success;
        String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            roomsActivity.showProgressBar();

            // These are set on the UI thread before the background work starts, so a second
            // loadPlayers call made meanwhile is ignored.
            isLoading = true;

            playersLoad.clear();
            success = -1;
        }

        @Override
        public String doInBackground(String... args) {
            try {

                ParamsRequest params = new ParamsRequest();
                params.add("accessToken", roomsActivity.profile.accessToken);
                params.add("idRoom", String.valueOf(roomsActivity.room.idRoom));
                // The count of players already shown is sent so the server can return the next
                // page. For example, after two full pages the request sends 200.
                params.add("players", String.valueOf(players.size()));

                JSONObject json = ServerUtils.postRequest("https://api.example/android/ver90/loadRoom.php", params.getParams());

                // A missing key throws JSONException, which is caught below and reported as
                // success -1.
                success = json.getInt("success");
                message = json.getString("message");

                if (success == 1) {

                    place = json.getInt("place");
                    level = json.getInt("level");
                    isBrokenScreen = json.getBoolean("isBrokenScreen");
                    isProtected = json.getInt("isProtected");

                    roomsActivity.profile.set(
                            json.getInt("brokenScreen"),
                            json.getInt("protectionMinutesLeft")
                    );
                    roomsActivity.profile.save();

                    JSONArray jsonArrayPlayers = json.getJSONArray("players");

                    for (int i = 0; i < jsonArrayPlayers.length(); i++) {

                        JSONObject jsonPlayer = jsonArrayPlayers.getJSONObject(i);

                        playersLoad.add(
                                new Player(
                                        jsonPlayer.getString("idPlayer"),
                                        jsonPlayer.getString("namePlayer"),
                                        jsonPlayer.getString("urlImage"),
                                        jsonPlayer.getInt("level"),
                                        jsonPlayer.getBoolean("isBrokenScreen"),
                                        jsonPlayer.getInt("isProtected"),
                                        jsonPlayer.getLong("dateUpdate")
                                )
                        );

                        if (jsonPlayer.getBoolean("isViewer")) {
                            // The viewer's place is worked out from their position in this page
                            // plus the rows already shown, overriding the place field. For
                            // example, index 4 after 100 shown players gives 4 + 1 + 100 = 105.
                            place = i + 1 + players.size();
                        }
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e2) {
                e2.printStackTrace();
                success = -1;
            } catch (TimeoutException e3) {
                e3.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String strFromDoInBg) {
            roomsActivity.hideProgressBar();

            isLoading = false;

            // If the fragment is paused, the page is dropped and endLoading stays unchanged, so
            // the next loadPlayers asks again from the same offset.
            if (isActiveFragment) {

                if (success == -1) {

                    // Setting endLoading after a failure stops further paging until the fragment
                    // is recreated.
                    endLoading = true;
                    Utils.toastShowAlert(roomsActivity, getString(R.string.no_connection_to_server));

                } else if (success == 0) {

                    endLoading = true;
                    roomsActivity.exitRoom();
                    Utils.toastShowAlert(roomsActivity, message);

                } else {

                    // An empty image URL shows the default avatar instead of asking Glide to load
                    // it.
                    if ("".equals(roomsActivity.profile.urlImage))
                        imageView.setImageResource(R.drawable.ic_player_default);
                    else {
                        GlideApp
                                .with(roomsActivity)
                                .load(roomsActivity.profile.urlImage)
                                .apply(RequestOptions.circleCropTransform())
                                .error(R.drawable.ic_player_default)
                                .into(imageView);
                    }

                    // A protection index of -1 falls back to the broken or normal screen icon. Any
                    // other value picks the resource at that index in the adapter's typed array.
                    if (isProtected == -1) {
                        if (isBrokenScreen)
                            imageViewBrokenScreen.setImageResource(R.drawable.ic_screen_broken);
                        else
                            imageViewBrokenScreen.setImageResource(R.drawable.ic_screen_normal);
                    } else {
                        imageViewBrokenScreen.setImageResource(playersRoomAdapter.typedArrayProtectionIcons.getResourceId(isProtected, -1));
                    }

                    textViewName.setText(roomsActivity.profile.name);
                    textViewLevel.setText(String.valueOf(level));

                    // A level of 0 or lower shows "-" in place of a rank.
                    if (level > 0)
                        textViewPlace.setText(String.valueOf(place));
                    else
                        textViewPlace.setText("-");

                    linearLayout.setVisibility(View.VISIBLE);

                    // A page of fewer than 100 players means the list is complete
                    if (playersLoad.size() < 100) endLoading = true;

                    // notifyDataSetChanged is needed for the ListView to draw the appended rows.
                    RoomFragment.this.players.addAll(RoomFragment.this.playersLoad);
                    RoomFragment.this.playersRoomAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class BreakScreen extends AsyncTask<String, Void, String> {

        int success;
        String message;

        int impactForce;

        public BreakScreen(int impactForce) {
            this.impactForce = impactForce;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            roomsActivity.showProgressBar();

            success = -1;
        }

        @Override
        public String doInBackground(String... args) {
            try {

                ParamsRequest params = new ParamsRequest();
                params.add("accessToken", roomsActivity.profile.accessToken);
                // idPlayer comes from playerSelected at the time the request runs, not at the time
                // the task was created.
                params.add("idPlayer", String.valueOf(playerSelected.idPlayer));
                params.add("impactForce", String.valueOf(impactForce));

                JSONObject json = ServerUtils.postRequest("https://api.example/android/ver1/breakScreen.php", params.getParams());

                success = json.getInt("success");
                message = json.getString("message");

                if (success == 1) {

                    // The bonus is kept on the activity because the activity's dialogs, opened in
                    // onPostExecute, display it.
                    roomsActivity.typeBonus = json.getInt("typeBonus");
                    roomsActivity.valueBonus = json.getInt("valueBonus");

                    roomsActivity.profile.set(
                            json.getInt("coins"),
                            json.getInt("magnifiers"),
                            json.getInt("changers"),
                            json.getInt("fistsOfFury"),
                            json.getInt("protections")
                    );

                    roomsActivity.profile.save();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e2) {
                e2.printStackTrace();
                success = -1;
            } catch (TimeoutException e3) {
                e3.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String strFromDoInBg) {
            roomsActivity.hideProgressBar();

            // Unlike LoadRoom and WinningsPlaces, the result is applied whether or not the
            // fragment is resumed.
            if (success == 1) {

                // Only the local entry is marked and the list redrawn; the room is not reloaded.
                playerSelected.isBrokenScreen = true;
                playersRoomAdapter.notifyDataSetChanged();

                // A typeBonus of 5 opens the card dialog; every other value opens the general
                // bonus dialog.
                if (roomsActivity.typeBonus == 5) {
                    roomsActivity.onCreateMyDialog(Constants.DIALOG_BONUS_CARD);
                } else {
                    roomsActivity.onCreateMyDialog(Constants.DIALOG_BONUS);
                }

            } else if (success == -1) {

                Utils.toastShowAlert(roomsActivity, roomsActivity.getString(R.string.no_connection_to_server));

            } else if (success == 0) {

                Utils.toastShowAlert(roomsActivity, message);

            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class WinningsPlaces extends AsyncTask<String, Void, String> {

        int success;
        String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            roomsActivity.showProgressBar();

            success = -1;
        }

        @Override
        public String doInBackground(String... args) {
            try {

                ParamsRequest params = new ParamsRequest();
                // Only the room id is sent; this request carries no access token.
                params.add("idRoom", String.valueOf(roomsActivity.room.idRoom));

                JSONObject json = ServerUtils.postRequest("https://api.example/android/ver90/winningsPlaces.php", params.getParams());

                success = json.getInt("success");
                message = json.getString("message");

                if (success == 1) {

                    roomsActivity.stars = json.getInt("stars");
                    roomsActivity.valuePrize = json.getInt("valuePrize");
                    roomsActivity.winningPlaces = json.getInt("winningPlaces");

                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e2) {
                // Here a JSONException does not reset success. If success was already read as 1,
                // the prize fields keep their previous activity values.
                e2.printStackTrace();
            } catch (TimeoutException e3) {
                e3.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String strFromDoInBg) {
            roomsActivity.hideProgressBar();

            if (isActiveFragment) {

                if (success == -1) {

                    Utils.toastShowAlert(roomsActivity, getString(R.string.no_connection_to_server));

                } else if (success == 0) {

                    roomsActivity.exitRoom();
                    Utils.toastShowAlert(roomsActivity, message);

                } else if (roomsActivity.winningPlaces == 0) {

                    roomsActivity.onCreateMyDialog(Constants.DIALOG_WINNING_PLACES_NOT_DEFINED);

                } else {

                    roomsActivity.onCreateMyDialog(Constants.DIALOG_WINNING_PLACES);

                }
            }
        }
    }

    final void loadPlayers() {

        // The non-short-circuit & evaluates both flags, which is equivalent to && here. A load
        // starts only when none is running and the end has not been reached.
        boolean conditions = !isLoading & !endLoading;

        if (conditions) {
            new LoadRoom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        isActiveFragment = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        isActiveFragment = true;
    }




}
