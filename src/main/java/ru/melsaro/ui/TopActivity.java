/*
 * Shows three leaderboards (all-time, day and month) in a TabHost, and each board is fetched from
 * the server by its own AsyncTask. onCreate builds the tabs, binds each ListView to an adapter
 * over a shared player list, and starts the all-time load. updateContent starts the task for the
 * selected tab only while that tab's isLoaded flag is false. Each task posts the viewer's access
 * token, parses players into a private row list off the main thread, then on the main thread
 * appends those rows to the shared list, fills the viewer's summary strip and sets the flag.
 * onCreateMyDialog shows details for playerSelected, which must be set before it is called.
 */
package ru.melsaro.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.GlideApp;
import ru.bp.vp.R;
import ru.bp.vp.adapters.DayAdapter;
import ru.bp.vp.adapters.MonthAdapter;
import ru.bp.vp.adapters.TopAdapter;
import ru.bp.vp.tables.Player;
import ru.bp.vp.tables.Profile;
import ru.bp.vp.utils.Constants;
import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;
import ru.bp.vp.utils.Utils;

public class TopActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tab indices match the order in which onCreate adds the tabs: top, then day, then month.
     * updateContent compares selectedTab against them to pick which task to start.
     */
    public static int TAB_TOP = 0;
    public static int TAB_DAY = 1;
    public static int TAB_MONTH = 2;
    /**
     * Starts at TAB_TOP to match the all-time load that onCreate starts before any tab change.
     */
    int selectedTab = TAB_TOP;

    Profile profile;

    /**
     * The viewer's all-time level and place. LoadTop writes them in doInBackground and reads them
     * in onPostExecute; a level of zero or less makes the place show as "-".
     */
    int level;
    int place;

    /**
     * Each players list is handed to its adapter once in onCreate and is only ever appended to.
     * Its isLoaded flag stops updateContent from starting another load after one has succeeded.
     */
    ArrayList<Player> playersTop = new ArrayList<>();
    boolean isLoadedTop = false;
    TopAdapter topAdapter;
    /**
     * The viewer's level as reported by the day response, shown in the day summary strip.
     */
    int levelDay;
    ArrayList<Player> playersDay = new ArrayList<>();
    boolean isLoadedDay = false;
    DayAdapter dayAdapter;
    /**
     * The viewer's level as reported by the month response, shown in the month summary strip.
     */
    int levelMonth;
    ArrayList<Player> playersMonth = new ArrayList<>();
    boolean isLoadedMonth = false;
    MonthAdapter monthAdapter;

    TabHost tabHost;
    LinearLayout linearLayoutProgressBar;
    ListView listViewTop;
    LinearLayout linearLayoutTop;
    TextView textViewPlaceTop;
    ImageView imageViewTop;
    TextView textViewNameTop;
    TextView textViewLevelTop;
    ListView listViewDay;
    LinearLayout linearLayoutDay;
    ImageView imageViewCupDay;
    ImageView imageViewDay;
    TextView textViewNameDay;
    TextView textViewLevelDay;
    ListView listViewMonth;
    LinearLayout linearLayoutMonth;
    ImageView imageViewCupMonth;
    ImageView imageViewMonth;
    TextView textViewNameMonth;
    TextView textViewLevelMonth;
    /**
     * Hold the current info dialog and its root view, so the next onCreateMyDialog call can
     * dismiss the old dialog before building a new one.
     */
    View view;
    Dialog dialog;

    /**
     * The player whose details the info dialog shows. onCreateMyDialog reads its fields without a
     * null check.
     */
    Player playerSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);

        // Loaded before any task starts, because every request sends profile.accessToken and every
        // summary strip uses the profile's name and image.
        profile = new Profile(getApplicationContext());
        profile.load();

        linearLayoutProgressBar = findViewById(R.id.linearLayoutProgressBar);
        linearLayoutProgressBar.setOnClickListener(this);

        tabHost = findViewById(R.id.tabHost);
        // setup() has to run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        TabHost.TabSpec tabSpec;

        tabSpec = tabHost.newTabSpec(getString(R.string.top));
        tabSpec.setContent(R.id.tabTop);

        LayoutInflater inflater = LayoutInflater.from(this);

        // Each tab gets its own indicator layout (left, center or right), and the label uses the
        // same string as the tab's tag.
        View viewLeft = inflater.inflate(R.layout.tab_left, null, false);
        tabSpec.setIndicator(viewLeft);
        TextView textViewLeft = viewLeft.findViewById(R.id.textViewLabel);
        textViewLeft.setText(getString(R.string.top));

        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getString(R.string.day));
        tabSpec.setContent(R.id.tabDay);

        View viewCenter = inflater.inflate(R.layout.tab_center, null, false);
        tabSpec.setIndicator(viewCenter);
        TextView textViewCenter = viewCenter.findViewById(R.id.textViewLabel);
        textViewCenter.setText(getString(R.string.day));

        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getString(R.string.month));
        tabSpec.setContent(R.id.tabMonth);

        View viewRight = inflater.inflate(R.layout.tab_right, null, false);
        tabSpec.setIndicator(viewRight);
        TextView textViewRight = viewRight.findViewById(R.id.textViewLabel);
        textViewRight.setText(getString(R.string.month));

        tabHost.addTab(tabSpec);

        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        // The three included layouts all use the id listView. Each list is therefore looked up
        // inside its own include, because findViewById on the activity would return only the first
        // match.
        View includeTop = findViewById(R.id.includeTop);

        listViewTop = includeTop.findViewById(R.id.listView);
        linearLayoutTop = includeTop.findViewById(R.id.linearLayoutTop);
        textViewPlaceTop = includeTop.findViewById(R.id.textViewPlaceTop);
        imageViewTop = includeTop.findViewById(R.id.imageViewTop);
        textViewNameTop = includeTop.findViewById(R.id.textViewNameTop);
        textViewLevelTop = includeTop.findViewById(R.id.textViewLevelTop);

        View includeDay = findViewById(R.id.includeDay);

        listViewDay = includeDay.findViewById(R.id.listView);
        linearLayoutDay = includeDay.findViewById(R.id.linearLayoutDay);
        imageViewCupDay = includeDay.findViewById(R.id.imageViewCupDay);
        imageViewDay = includeDay.findViewById(R.id.imageViewDay);
        textViewNameDay = includeDay.findViewById(R.id.textViewNameDay);
        textViewLevelDay = includeDay.findViewById(R.id.textViewLevelDay);

        View includeMonth = findViewById(R.id.includeMonth);

        listViewMonth = includeMonth.findViewById(R.id.listView);
        linearLayoutMonth = includeMonth.findViewById(R.id.linearLayoutMonth);
        imageViewCupMonth = includeMonth.findViewById(R.id.imageViewCupMonth);
        imageViewMonth = includeMonth.findViewById(R.id.imageViewMonth);
        textViewNameMonth = includeMonth.findViewById(R.id.textViewNameMonth);
        textViewLevelMonth = includeMonth.findViewById(R.id.textViewLevelMonth);

        // The adapters wrap the same list instances that the tasks later append to. That is why
        // notifyDataSetChanged alone refreshes them.
        topAdapter = new TopAdapter(this, playersTop);
        dayAdapter = new DayAdapter(this, playersDay);
        monthAdapter = new MonthAdapter(this, playersMonth);

        listViewTop.setAdapter(topAdapter);
        listViewDay.setAdapter(dayAdapter);
        listViewMonth.setAdapter(monthAdapter);

        // Only the all-time list gets an item click listener; the day and month rows have none.
        listViewTop.setOnItemClickListener(new PlayerItemClickListener(this));

        // Loads the default tab right away, since isLoadedTop is still false at this point.
        new LoadTop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does nothing when the selected tab's flag is already true. A failed load leaves the flag
     * false, so the next call retries it. A load still in flight is not tracked, so calling again
     * before it finishes starts another task.
     */
    final void updateContent() {
        if (selectedTab == TAB_TOP) {
            if (!isLoadedTop) {
                new LoadTop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (selectedTab == TAB_DAY) {
            if (!isLoadedDay) {
                new LoadDay().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (selectedTab == TAB_MONTH) {
            if (!isLoadedMonth) {
                new LoadMonth().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Any dialog already showing is dismissed first, so at most one is on screen. DIALOG_CLOSE
     * stops right after that dismissal, and any id other than DIALOG_INFO_PLAYER likewise only
     * dismisses.
     */
    public void onCreateMyDialog(final int id) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (id == Constants.DIALOG_CLOSE) return;
        if (id == Constants.DIALOG_INFO_PLAYER) {
            dialog = new TouchDismissDialogThree(this, R.style.CustomDialogTheme, 0);
            // Keeps the soft keyboard hidden while the dialog is open.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_info_player, null);

            ImageView imageView = view.findViewById(R.id.imageView);
            TextView textViewName = view.findViewById(R.id.textViewName);
            TextView textViewLevel = view.findViewById(R.id.textViewLevel);
            TextView textViewRoyal= view.findViewById(R.id.textViewRoyal);
            TextView textViewCupFirstPlace = view.findViewById(R.id.textViewCupFirstPlace);
            TextView textViewCupDay = view.findViewById(R.id.textViewCupDay);
            TextView textViewCupMonth = view.findViewById(R.id.textViewCupMonth);

            // An empty urlImage shows the default icon. Any other value, including null (since
            // "".equals(null) is false), goes to Glide, which crops the image to a circle and
            // falls back to the same icon on error.
            if ("".equals(playerSelected.urlImage))
                imageView.setImageResource(R.drawable.ic_player_default);
            else
                GlideApp
                        .with(getApplicationContext())
                        .load(playerSelected.urlImage)
                        .apply(RequestOptions.circleCropTransform())
                        .error(R.drawable.ic_player_default)
                        .into(imageView);

            textViewName.setText(playerSelected.name);
            textViewLevel.setText(String.valueOf(playerSelected.level));
            textViewRoyal.setText(String.valueOf(playerSelected.royals));
            textViewCupFirstPlace.setText(String.valueOf(playerSelected.cupsFirstPlace));
            textViewCupDay.setText(String.valueOf(playerSelected.cupsDay));
            textViewCupMonth.setText(String.valueOf(playerSelected.cupsMonth));

            // requestWindowFeature must come before setContentView, because Android rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);

            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );

            // The FULLSCREEN flag is set before show(), so the dialog's window opens without the
            // status bar.
            dialog.show();
        }
    }

    /**
     * Checks visibility first, so repeated calls from overlapping tasks don't set the same state
     * again.
     */
    public void showProgressBar() {
        if (linearLayoutProgressBar.getVisibility() != View.VISIBLE) {
            linearLayoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first task to finish hides the overlay, even if another task is still running.
     */
    public void hideProgressBar() {
        if (linearLayoutProgressBar.getVisibility() != View.GONE) {
            linearLayoutProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A non-static inner class, so the task can read profile and write the activity's fields and
     * views directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadTop extends AsyncTask<String, Void, String> {

        int success;
        String message;
        ArrayList<Player> rowsTop = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
            // -1 means no reply was parsed. It stays -1 if the request or the first getInt throws,
            // and onPostExecute reports that case as no connection. If an exception comes after
            // success has been set to 1, the rows parsed so far are still shown as a successful
            // load.
            success = -1;
        }

        /**
         * Runs off the main thread. It fills rowsTop and the place/level fields here, but rows
         * reach playersTop and the adapter only in onPostExecute on the main thread.
         */
        @Override
        public String doInBackground(String... args) {
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("accessToken", profile.accessToken);

                String url = "https://game-server.example/api/android/ver1/loadTop.php";
                JSONObject jsonObject = ServerUtils.postRequest(url, paramsRequest.getParams());
                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");

                if (success == 1) {
                    // The place starts as the server's value. It is then replaced inside the loop
                    // if any row is flagged as the viewer.
                    place = jsonObject.getInt("place");
                    level = jsonObject.getInt("level");

                    JSONArray jsonArray = jsonObject.getJSONArray("players");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);

                        rowsTop.add(new Player(
                                jsonObject.getString("namePlayer"),
                                jsonObject.getString("urlImage"),
                                jsonObject.getInt("levelPlayer"),
                                jsonObject.getInt("royals"),
                                jsonObject.getInt("cupsFirstPlace"),
                                jsonObject.getInt("cupsDay"),
                                jsonObject.getInt("cupsMonth")
                        ));

                        // Place becomes the row's 1-based position. For example, if the viewer is
                        // in the fifth row (i = 4), place becomes 5. If several rows are flagged,
                        // the last one wins.
                        if (jsonObject.getBoolean("isViewer"))
                            place = i + 1;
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

            // The return value is unused; results travel through success, message, rowsTop and the
            // activity fields.
            return null;
        }

        @Override
        public void onPostExecute(String file_url) {
            hideProgressBar();

            // There are three outcomes: no parsed reply, success (1), or any other code, for which
            // the server's message is shown as a toast.
            if (success == -1) {
                Utils.toastShowAlert(
                        getApplicationContext(),
                        getString(R.string.no_connection_to_server)
                );
            } else if (success == 1) {
                isLoadedTop = true;

                // A level of zero or less shows "-" instead of a place.
                if (level > 0)
                    textViewPlaceTop.setText(String.valueOf(place));
                else
                    textViewPlaceTop.setText("-");

                if ("".equals(profile.urlImage))
                    imageViewTop.setImageResource(R.drawable.ic_player_default);
                else
                    GlideApp
                            .with(getApplicationContext())
                            .load(profile.urlImage)
                            .apply(RequestOptions.circleCropTransform())
                            .error(R.drawable.ic_player_default)
                            .into(imageViewTop);

                textViewNameTop.setText(profile.name);
                textViewLevelTop.setText(String.valueOf(level));

                linearLayoutTop.setVisibility(View.VISIBLE);

                // Appends the rows rather than replacing the list. The isLoadedTop flag set above
                // is what keeps a later updateContent from adding the same rows again.
                playersTop.addAll(rowsTop);
                topAdapter.notifyDataSetChanged();
            } else {
                Utils.toastShowAlert(
                        getApplicationContext(),
                        message
                );
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadDay extends AsyncTask<String, Void, String> {

        int success;
        String message;
        /**
         * True only when the first row returned (index 0) is the viewer, meaning the viewer leads
         * the day board.
         */
        boolean isCup;
        ArrayList<Player> rowsDay = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
            success = -1;
            // Reset for each run, so the cup shows only if this response put the viewer first.
            isCup = false;
        }

        @Override
        public String doInBackground(String... args) {
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("accessToken", profile.accessToken);

                String url = "https://game-server.example/api/android/ver1/loadDay.php";
                JSONObject jsonObject = ServerUtils.postRequest(url, paramsRequest.getParams());
                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");

                if (success == 1) {
                    levelDay = jsonObject.getInt("levelDay");

                    JSONArray jsonArray = jsonObject.getJSONArray("players");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);

                        // Day rows use the three-argument Player constructor, so only name, image
                        // and level come from the response.
                        rowsDay.add(new Player(
                                jsonObject.getString("namePlayer"),
                                jsonObject.getString("urlImage"),
                                jsonObject.getInt("levelPlayer")
                        ));

                        // For example, if the viewer is at index 0 the cup is shown. If the viewer
                        // is at index 2, or at no index, the cup stays hidden.
                        if (i == 0 & jsonObject.getBoolean("isViewer"))
                            isCup = true;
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
        public void onPostExecute(String file_url) {
            hideProgressBar();

            if (success == -1) {
                Utils.toastShowAlert(
                        getApplicationContext(),
                        getString(R.string.no_connection_to_server)
                );
            } else if (success == 1) {
                // Set only on success code 1, so a failed or rejected day load is retried the next
                // time updateContent runs on this tab.
                isLoadedDay = true;

                if ("".equals(profile.urlImage))
                    imageViewDay.setImageResource(R.drawable.ic_player_default);
                else
                    GlideApp
                            .with(getApplicationContext())
                            .load(profile.urlImage)
                            .apply(RequestOptions.circleCropTransform())
                            .error(R.drawable.ic_player_default)
                            .into(imageViewDay);

                // The cup icon is shown or hidden on every successful load, driven solely by this
                // run's isCup.
                if (isCup)
                    imageViewCupDay.setVisibility(View.VISIBLE);
                else
                    imageViewCupDay.setVisibility(View.GONE);

                textViewNameDay.setText(profile.name);
                textViewLevelDay.setText(String.valueOf(levelDay));

                linearLayoutDay.setVisibility(View.VISIBLE);

                // Appends to the list the day adapter reads, then tells the adapter to redraw.
                playersDay.addAll(rowsDay);
                dayAdapter.notifyDataSetChanged();
            } else {
                Utils.toastShowAlert(
                        getApplicationContext(),
                        message
                );
            }
        }
    }

    /**
     * Follows the same flow as LoadDay, but uses the month request, the levelMonth field, the
     * month list and the month views.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadMonth extends AsyncTask<String, Void, String> {

        int success;
        String message;
        boolean isCup;
        ArrayList<Player> rowsMonth = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
            success = -1;
            // Reset for each run, so the month cup shows only if this response put the viewer
            // first.
            isCup = false;
        }

        @Override
        public String doInBackground(String... args) {
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("accessToken", profile.accessToken);

                String url = "https://game-server.example/api/android/ver1/loadMonth.php";
                JSONObject jsonObject = ServerUtils.postRequest(url, paramsRequest.getParams());
                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");

                if (success == 1) {
                    // Written on the background thread and read only in onPostExecute, after the
                    // background work has finished.
                    levelMonth = jsonObject.getInt("levelMonth");

                    JSONArray jsonArray = jsonObject.getJSONArray("players");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);

                        rowsMonth.add(new Player(
                                jsonObject.getString("namePlayer"),
                                jsonObject.getString("urlImage"),
                                jsonObject.getInt("levelPlayer")
                        ));

                        // The viewer earns the month cup only when flagged in row 0. For example,
                        // the viewer at index 0 shows the cup, while the viewer at index 3 does
                        // not.
                        if (i == 0 & jsonObject.getBoolean("isViewer"))
                            isCup = true;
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
        public void onPostExecute(String file_url) {
            hideProgressBar();

            if (success == -1) {
                Utils.toastShowAlert(
                        getApplicationContext(),
                        getString(R.string.no_connection_to_server)
                );
            } else if (success == 1) {
                // Set only on success code 1, so an unsuccessful month load can run again on the
                // next updateContent.
                isLoadedMonth = true;

                if ("".equals(profile.urlImage))
                    imageViewMonth.setImageResource(R.drawable.ic_player_default);
                else
                    GlideApp
                            .with(getApplicationContext())
                            .load(profile.urlImage)
                            .apply(RequestOptions.circleCropTransform())
                            .error(R.drawable.ic_player_default)
                            .into(imageViewMonth);

                if (isCup)
                    imageViewCupMonth.setVisibility(View.VISIBLE);
                else
                    imageViewCupMonth.setVisibility(View.GONE);

                textViewNameMonth.setText(profile.name);
                textViewLevelMonth.setText(String.valueOf(levelMonth));

                linearLayoutMonth.setVisibility(View.VISIBLE);

                // Appends to the list the month adapter reads, then tells the adapter to redraw.
                playersMonth.addAll(rowsMonth);
                monthAdapter.notifyDataSetChanged();
            } else {
                Utils.toastShowAlert(
                        getApplicationContext(),
                        message
                );
            }
        }
    }

    /**
     * Registered only on the progress overlay in onCreate. It reads the id but acts on nothing, so
     * taps on the visible overlay are consumed instead of reaching the lists underneath.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
    }
}
