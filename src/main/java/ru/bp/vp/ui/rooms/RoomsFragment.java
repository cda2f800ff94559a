/*
 * Shows two tabs, a horizontal room list and a paged history list, and fills them from the server
 * with two AsyncTasks. updateContent picks the task for the selected tab. TabChangeListener calls
 * it on each tab switch, and LoadMoreScrollListener calls loadHistory when the history list
 * reaches its bottom. Rooms load once, because endLoadingRooms is set after any LoadRooms
 * finishes. History pages go into playersLoad and are then appended to players; isLoading blocks
 * overlapping pages in loadHistory, and endLoadingHistory stops paging after an error or a short
 * page. isActiveFragment, set in onResume and cleared in onPause, gates what finished tasks show.
 */
package ru.bp.vp.ui.rooms;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.adapters.HistoryAdapter;
import ru.bp.vp.adapters.RoomAdapter;
import ru.bp.vp.listeners.OnItemClickListener;
import ru.bp.vp.tables.PlayerHistory;
import ru.bp.vp.tables.Room;
import ru.melsaro.ui.RoomsActivity;
import ru.bp.vp.utils.Constants;
import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;
import ru.bp.vp.utils.Utils;

public class RoomsFragment extends Fragment {
    RoomsActivity roomsActivity;
    TabHost tabHost;
    /**
     * These match TabHost indices because the rooms tab is added first and history second in
     * onCreateView; TabChangeListener stores getCurrentTab into selectedTab.
     */
    public static int TAB_ROOMS = 0;
    public static int TAB_HISTORY = 1;
    int selectedTab = TAB_ROOMS;

    RecyclerView recyclerView;
    RoomAdapter roomAdapter;
    ArrayList<Room> rooms = new ArrayList<Room>();
    /**
     * Set once any LoadRooms finishes, successful or not, so updateContent never requests rooms
     * again for this fragment instance.
     */
    public boolean endLoadingRooms = false;

    ListView listView;
    HistoryAdapter historyAdapter;
    /**
     * players holds every history row shown by historyAdapter. playersLoad is the scratch list
     * each LoadHistory page fills in the background before it is appended on the UI thread.
     */
    ArrayList<PlayerHistory> players = new ArrayList<PlayerHistory>();
    ArrayList<PlayerHistory> playersLoad = new ArrayList<PlayerHistory>();
    /**
     * Becomes true after a failed request, a server refusal or a page of fewer than 100 rows.
     * After that, loadHistory and updateContent stop requesting history.
     */
    public boolean endLoadingHistory = false;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    @SuppressLint("StaticFieldLeak")
    public class LoadHistory extends AsyncTask<String, Void, String> {
        int success;
        String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            roomsActivity.showProgressBar();
            // Set on the UI thread before the background work starts, so scroll callbacks arriving
            // meanwhile are ignored by loadHistory.
            isLoading = true;
            // Cleared each time so only the current page is appended in onPostExecute.
            playersLoad.clear();
            // -1 stays if the request throws before a response is parsed, and onPostExecute
            // reports that as no connection.
            success = -1;
        }

        @Override
        public String doInBackground(String... args) {
            JSONObject json;
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                // The count of rows already loaded is sent, e.g. 200 after two full pages, so the
                // server returns the rows after those.
                paramsRequest.add("players", String.valueOf(players.size()));

                json = ServerUtils.postRequest("https://server.example/game/android/ver1/loadHistory.php", paramsRequest.getParams());
                success = json.getInt("success");
                message = json.getString("message");

                if (success == 1) {
                    JSONArray jsonArray = json.getJSONArray("players");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.getJSONObject(i);
                        playersLoad.add(new PlayerHistory(json.getString("namePlayer"),json.getString("urlImage"),json.getString("roomName"),json.getString("date")));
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
            // Failures are only printed. The outcome travels through success, message and
            // playersLoad, not through the return value.
            return null;
        }

        @Override
        public void onPostExecute(final String file_url) {
            roomsActivity.hideProgressBar();
            isLoading = false;
            // While paused, the page is dropped: players is not extended and endLoadingHistory is
            // untouched, so a later scroll requests the same offset again.
            if (isActiveFragment) {
                if (success == -1) {
                    endLoadingHistory = true;
                    Utils.toastShowAlert(roomsActivity, getString(R.string.no_connection_to_server));
                } else if (success == 0) {
                    endLoadingHistory = true;
                    Utils.toastShowAlert(roomsActivity, message);
                } else {
                    // A page of 100 rows is treated as full. A shorter page, e.g. 37 rows, ends
                    // paging, while exactly 100 allows one more request.
                    if (playersLoad.size() < 100) {
                        endLoadingHistory = true;
                    }

                    players.addAll(playersLoad);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadRooms extends AsyncTask<String, Void, String> {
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
            JSONObject json;
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("accessToken", roomsActivity.profile.accessToken);

                json = ServerUtils.postRequest("https://server.example/game/android/ver1/loadRooms.php", paramsRequest.getParams());
                success = json.getInt("success");
                message = json.getString("message");

                if (success == 1) {
                    // The profile is updated and saved in the background before the rooms are
                    // parsed, so it is stored even if a room entry fails to parse.
                    roomsActivity.profile.set(json.getInt("brokenScreen"), json.getInt("protectionMinutesLeft"));
                    roomsActivity.profile.save();

                    JSONArray jsonArray = json.getJSONArray("rooms");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.getJSONObject(i);
                        rooms.add(new Room(json.getInt("idRoom"),json.getString("roomName"), json.getInt("buyIn"), json.getLong("time"), json.getInt("totalPlayers"), json.getBoolean("inRoom"), json.getString("urlImage")));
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
        public void onPostExecute(final String file_url) {
            roomsActivity.hideProgressBar();
            // Set whatever the outcome, so a failed load is not retried by updateContent.
            endLoadingRooms = true;
            // A successful list is attached even while paused, so it is in place when the fragment
            // resumes; failures are reported only while active.
            if (isActiveFragment || success == 1) {
                if (success == -1) {
                    Utils.toastShowAlert(roomsActivity, getString(R.string.no_connection_to_server));
                } else if (success == 1) {
                    LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(roomsActivity, LinearLayoutManager.HORIZONTAL, false);
                    roomAdapter = new RoomAdapter(roomsActivity, rooms);
                    roomAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Rooms the player is already in are entered directly. Otherwise a
                            // positive buy-in opens the buy-in dialog, and a free room is entered
                            // through EnterRoom.
                            roomsActivity.roomSelected = rooms.get(position);
                            if(roomsActivity.roomSelected.inRoom) {
                                roomsActivity.enterRoom();
                            } else {
                                if(roomsActivity.roomSelected.buyIn > 0) {
                                    roomsActivity.onCreateMyDialog(Constants.DIALOG_BUY_IN);
                                } else {
                                    roomsActivity.new EnterRoom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        }
                    });
                    recyclerView.setLayoutManager(horizontalLayoutManagaer);
                    recyclerView.setAdapter(roomAdapter);
                } else {
                    Utils.toastShowAlert(roomsActivity, message);
                }
            }
        }
    }

    public boolean isLoading = false;
    public boolean isActiveFragment = false;

    public RoomsFragment() {

    }

    public static RoomsFragment newInstance(String param1, String param2) {
        RoomsFragment fragment = new RoomsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Paging entry point for LoadMoreScrollListener. It does nothing while a page is in flight or
     * after history ended.
     */
    final void loadHistory() {
        if (isLoading) {
            return;
        }

        if (endLoadingHistory) {
            return;
        }

        new LoadHistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void updateContent() {
        if (selectedTab == TAB_ROOMS) {
            if(!endLoadingRooms) {
                new LoadRooms().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (selectedTab == TAB_HISTORY) {
            // Only the first history page is requested here, when nothing is loaded yet; later
            // pages come from scrolling through loadHistory.
            if(!endLoadingHistory & players.size() == 0) {
                new LoadHistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // requireActivity throws if the fragment is not attached, and the cast expects the host to
        // be a RoomsActivity.
        roomsActivity = (RoomsActivity) requireActivity();
        // Created only once and wrapping players, so the adapter and the loaded history outlive
        // view recreation.
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(getActivity(), players);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_rooms, null);

        tabHost = viewFragment.findViewById(R.id.tabHost);
        tabHost.setup();

        TabHost.TabSpec tabSpecRooms = tabHost.newTabSpec(getString(R.string.rooms));
        tabSpecRooms.setContent(R.id.tabRooms);
        View views = LayoutInflater.from(getActivity()).inflate(R.layout.tab_left, null, false);
        tabSpecRooms.setIndicator(views);
        TextView textViewLabel = views.findViewById(R.id.textViewLabel);
        textViewLabel.setText(getString(R.string.rooms));
        tabHost.addTab(tabSpecRooms);

        TabHost.TabSpec tabSpecHistory = tabHost.newTabSpec(getString(R.string.history));
        tabSpecHistory.setContent(R.id.tabHistory);
        views = LayoutInflater.from(getActivity()).inflate(R.layout.tab_right, null, false);
        tabSpecHistory.setIndicator(views);
        textViewLabel = views.findViewById(R.id.textViewLabel);
        textViewLabel.setText(getString(R.string.history));
        tabHost.addTab(tabSpecHistory);

        View roomsView = viewFragment.findViewById(R.id.includeRooms);
        recyclerView = roomsView.findViewById(R.id.recyclerView);
        // When the view is recreated, an adapter from an earlier LoadRooms is attached again,
        // since endLoadingRooms prevents a second load.
        if (roomAdapter != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(roomsActivity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(roomAdapter);
        }

        View historyView = viewFragment.findViewById(R.id.includeHistory);

        listView = historyView.findViewById(R.id.listView);
        listView.setAdapter(historyAdapter);

        // Type 1 makes the listener treat this as a RoomsFragment and call loadHistory.
        listView.setOnScrollListener(new LoadMoreScrollListener(1, this));

        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        updateContent();

        return viewFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both tasks check this in onPostExecute and skip messages and history updates while the
        // fragment is not resumed; a successfully loaded room list is still attached.
        isActiveFragment = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActiveFragment = true;
    }
}
