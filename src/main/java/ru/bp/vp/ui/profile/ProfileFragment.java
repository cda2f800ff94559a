/*
 * Shows the signed-in player's profile: avatar, name, level, a five-row gifts list and a wins tab.
 * onCreate seeds gifts with five zeros, and each onResume runs updateUI, which overwrites those
 * slots from profileActivity.profile and rebinds both lists. A tap on the cards icon opens the
 * cards dialog straight away when ProfileActivity already holds cards; otherwise LoadCards fetches
 * them first. LoadWins and LoadCards post the access token, parse the reply on the background
 * thread into a private list, and copy it into the shared list on the main thread. Both use
 * isActiveFragment to decide whether to show their result.
 */
package ru.bp.vp.ui.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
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
import ru.bp.vp.adapters.GiftsAdapter;
import ru.bp.vp.adapters.WinsAdapter;
import ru.melsaro.ui.ProfileActivity;
import ru.melsaro.ui.ShopActivity;
import ru.bp.vp.utils.Constants;
import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;
import ru.bp.vp.utils.Utils;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    TabHost tabHost;
    ImageView imageView;
    TextView textViewName;
    TextView textViewLevel;
    ImageView imageViewSettings;
    ImageView imageViewStatistics;
    ImageView imageViewCards;
    LinearLayout linearLayoutAddGifts;

    /**
     * Exactly five counts in the order coins, magnifiers, changers, fistsOfFury, protections;
     * updateUI writes indexes 0 to 4 and would throw IndexOutOfBoundsException if onCreate had not
     * seeded them.
     */
    ArrayList<Integer> gifts = new ArrayList<>();
    GiftsAdapter giftsAdapter;
    /**
     * Filled only by LoadWins.onPostExecute and never cleared here, so it is empty until a load
     * succeeds.
     */
    ArrayList<Integer> wins = new ArrayList<>();
    WinsAdapter winsAdapter;

    ListView listViewGifts;
    ListView listViewWins;

    ProfileActivity profileActivity;
    public boolean isActiveFragment;

    public ProfileFragment() {
        // Required empty public constructor
    }

    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs onCreateView to have run, since it writes to the views; it is called from onResume. An
     * empty urlImage shows the default drawable; otherwise Glide loads the URL, crops it to a
     * circle and falls back to the same drawable on error.
     */
    private void updateUI() {
        if ("".equals(profileActivity.profile.urlImage)) {
            imageView.setImageResource(R.drawable.ic_player_default);
        } else {
            GlideApp.with(profileActivity)
                    .load(profileActivity.profile.urlImage)
                    .apply(RequestOptions.circleCropTransform())
                    .error(R.drawable.ic_player_default)
                    .into(imageView);
        }
        textViewName.setText(profileActivity.profile.name);
        // The int level is converted to a String first; passing the int straight to setText would
        // be read as a string resource id.
        textViewLevel.setText(String.valueOf(profileActivity.profile.level));
        gifts.set(0, profileActivity.profile.coins);
        gifts.set(1, profileActivity.profile.magnifiers);
        gifts.set(2, profileActivity.profile.changers);
        gifts.set(3, profileActivity.profile.fistsOfFury);
        gifts.set(4, profileActivity.profile.protections);
        // setAdapter here attaches the adapter made in onCreateView, while the list was first
        // bound to the one made in onCreate; both wrap the same gifts list.
        giftsAdapter.notifyDataSetChanged();
        listViewGifts.setAdapter(giftsAdapter);
        // Binds wins even while it is still empty, which gives an empty wins tab until LoadWins
        // has filled the list.
        listViewWins.setAdapter(winsAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageViewStatistics) {
            profileActivity.onCreateMyDialog(Constants.DIALOG_STATISTICS);
        } else if (v.getId() ==  R.id.imageViewCards) {
            // Cards are cached on ProfileActivity; only an empty list triggers a fetch, and the
            // dialog is then opened by LoadCards.onPostExecute.
            if (profileActivity.cards.size() == 0) {
                new LoadCards().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                profileActivity.onCreateMyDialog(Constants.DIALOG_CARDS);
            }
        } else if (v.getId() ==  R.id.imageViewSettings) {
            profileActivity.loadSettings();
        } else if (v.getId() ==  R.id.linearLayoutAddGifts) {
            Intent intent = new Intent(profileActivity, ShopActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            profileActivity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        profileActivity = (ProfileActivity) requireActivity();
        // The guard keeps the five-zero seeding from running on an instance whose adapter already
        // exists, which would grow gifts past the five slots updateUI expects.
        if (giftsAdapter == null) {
            gifts.add(0); gifts.add(0); gifts.add(0); gifts.add(0); gifts.add(0);
            giftsAdapter = new GiftsAdapter(getActivity(), gifts);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, null);

        tabHost = view.findViewById(R.id.tabHost);
        // A TabHost that is not inside a TabActivity must have setup() called before addTab.
        tabHost.setup();
        // The tab tag is the localized label itself, and the indicator is a custom layout with the
        // same label written into it.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(R.string.gifts));
        tabSpec.setContent(R.id.tabGifts);
        View viewTabLeft = LayoutInflater.from(getActivity()).inflate(R.layout.tab_left, null, false);
        tabSpec.setIndicator(viewTabLeft);
        TextView textViewLabel = viewTabLeft.findViewById(R.id.textViewLabel);
        textViewLabel.setText(getString(R.string.gifts));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getString(R.string.wins));
        tabSpec.setContent(R.id.tabWins);
        View viewTabRight = LayoutInflater.from(getActivity()).inflate(R.layout.tab_right, null, false);
        tabSpec.setIndicator(viewTabRight);
        textViewLabel = viewTabRight.findViewById(R.id.textViewLabel);
        textViewLabel.setText(getString(R.string.wins));
        tabHost.addTab(tabSpec);

        // Tab changes are handled by a WinsTabListener built with this fragment.
        tabHost.setOnTabChangedListener(new WinsTabListener(this));
        View includeGifts = view.findViewById(R.id.includeGifts);
        // Both included layouts use R.id.listView, so each lookup is scoped to its include view to
        // get two distinct ListViews.
        listViewGifts = includeGifts.findViewById(R.id.listView);
        listViewGifts.setAdapter(giftsAdapter);
        View includeWins = view.findViewById(R.id.includeWins);
        listViewWins = includeWins.findViewById(R.id.listView);

        imageViewStatistics = view.findViewById(R.id.imageViewStatistics);
        imageViewStatistics.setOnClickListener(this);
        imageViewCards = view.findViewById(R.id.imageViewCards);
        imageViewCards.setOnClickListener(this);

        // Replaces the adapter created in onCreate with a new one over the same gifts list;
        // updateUI later binds this one.
        giftsAdapter = new GiftsAdapter(getActivity(), gifts);
        winsAdapter = new WinsAdapter(getActivity(), wins);

        imageView = view.findViewById(R.id.imageView);
        textViewName = view.findViewById(R.id.textViewName);
        textViewLevel = view.findViewById(R.id.textViewLevel);
        imageViewSettings = view.findViewById(R.id.imageViewSettings);
        linearLayoutAddGifts = view.findViewById(R.id.linearLayoutAddGifts);
        imageViewSettings.setOnClickListener(this);
        linearLayoutAddGifts.setOnClickListener(this);

        return view;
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
        // Runs after isActiveFragment is set, so the list contents are refreshed from the profile
        // each time the fragment returns to the foreground.
        updateUI();
    }

    /**
     * Inner class so it can read and fill the fragment's wins, list views and activity.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadWins extends AsyncTask<String, Void, String> {

        int success;
        String message;
        ArrayList<Integer> loadedWins = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Reset here rather than kept from a previous run, so a failed request always reads as
            // -1.
            success = -1;
            profileActivity.showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("accessToken", profileActivity.profile.accessToken);
                // The only request parameter is the stored access token.
                JSONObject jsonResponse = ServerUtils.postRequest("https://game-server.example/app/android/ver1/loadWins.php", paramsRequest.getParams());
                success = jsonResponse.getInt("success");
                message = jsonResponse.getString("message");
                if (success == 1) {
                    // Copied into wins on the main thread only while it is empty: repeated loads
                    // never append, and the first loaded values stay. Order is royal,
                    // cupFirstPlace, cupDay, cupMonth.
                    loadedWins.add(jsonResponse.getInt("royal"));
                    loadedWins.add(jsonResponse.getInt("cupFirstPlace"));
                    loadedWins.add(jsonResponse.getInt("cupDay"));
                    loadedWins.add(jsonResponse.getInt("cupMonth"));
                }
            } catch (IOException | JSONException | TimeoutException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            profileActivity.hideProgressBar();
            // The copy runs on the main thread and regardless of isActiveFragment, so wins is
            // filled even if the fragment was paused during the request; an already-filled list is
            // left as it is.
            if (success == 1 && wins.size() == 0) {
                wins.addAll(loadedWins);
            }
            if (isActiveFragment) {
                if (success == -1) {
                    Utils.toastShowAlert(profileActivity, getString(R.string.no_connection_to_server));
                } else if (success == 0) {
                    Utils.toastShowAlert(profileActivity, message);
                } else {
                    // A new adapter is bound instead of notifying the old one; the list it wraps
                    // already holds the copied values.
                    winsAdapter = new WinsAdapter(getActivity(), wins);
                    listViewWins.setAdapter(winsAdapter);
                }
            }
        }
    }

    /**
     * Fills the cards list owned by ProfileActivity, so the result is shared with the cards
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadCards extends AsyncTask<String, Void, String> {

        int success;
        String message;
        ArrayList<Integer> loadedCards = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            success = -1;
            profileActivity.showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("accessToken", profileActivity.profile.accessToken);
                JSONObject jsonResponse = ServerUtils.postRequest("https://game-server.example/app/android/ver1/loadCards.php", paramsRequest.getParams());
                success = jsonResponse.getInt("success");
                message = jsonResponse.getString("message");
                if (success == 1) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("cards");
                    // Cards are kept as ints in the server's order; an empty array leaves the
                    // activity's list empty, so the dialog still opens and the next tap fetches
                    // again.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        loadedCards.add(jsonArray.getInt(i));
                    }
                }
            } catch (IOException | JSONException | TimeoutException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            profileActivity.hideProgressBar();
            // As with wins, the copy happens only into an empty list and even when the fragment is
            // paused; a second task finishing later adds nothing.
            if (success == 1 && profileActivity.cards.size() == 0) {
                profileActivity.cards.addAll(loadedCards);
            }
            if (isActiveFragment) {
                if (success == -1) {
                    Utils.toastShowAlert(profileActivity, getString(R.string.no_connection_to_server));
                } else if (success == 0) {
                    Utils.toastShowAlert(profileActivity, message);
                } else {
                    // The dialog opens only after the cards are copied into the activity's list.
                    profileActivity.onCreateMyDialog(Constants.DIALOG_CARDS);
                }
            }
        }
    }
}
