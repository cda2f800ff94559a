/*
 * Shows a list of actions fetched from the server in pages of up to 100, and lets the user claim a
 * bonus by tapping a bonus row. Paging goes through the LoadActions task. Its onPreExecute clears
 * the actionsLoad buffer, doInBackground fills it off the UI thread, and onPostExecute appends the
 * buffer to the adapter-backed actions list. The isLoading and endLoading flags decide whether a
 * scroll to the last row may start the next page. GetBonus writes typeBonus and valueBonus and
 * updates the saved profile; onCreateMyDialog then reads those fields to show either a gift dialog
 * or a card dialog.
 */
package ru.melsaro.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.adapters.ActionAdapter;
import ru.bp.vp.tables.Action;
import ru.bp.vp.tables.Profile;
import ru.bp.vp.utils.Constants;
import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;
import ru.bp.vp.utils.Utils;

public class ActionsActivity extends AppCompatActivity {

    // Progress Bar (Polling)
    LinearLayout linearLayoutProgressBar;

    /**
     * Set once the server reports failure or returns a page shorter than 100 rows. After that,
     * loadChat starts no further requests; no shown code sets it back to false.
     */
    public boolean endLoading = false;

    /**
     * True from LoadActions.onPreExecute until its onPostExecute. This stops a second page request
     * from overlapping one still in flight, which would send a stale offset and append rows twice.
     */
    public boolean isLoading = false;

    ListView listView;

    /**
     * actions backs the adapter and changes only on the UI thread. actionsLoad is a scratch buffer
     * filled by the background thread, so the adapter never sees a half-built list.
     */
    ArrayList<Action> actions = new ArrayList<>();
    ArrayList<Action> actionsLoad = new ArrayList<>();
    ActionAdapter actionAdapter;

    Dialog dialog;

    Profile profile;
    /**
     * Indexed by typeBonus to pick the gift image in the bonus dialog.
     */
    TypedArray typedArrayGifts;

    /**
     * typeBonus and valueBonus are written by GetBonus.doInBackground and read later by
     * onCreateMyDialog. When typeBonus is 5, valueBonus is a card code for setCard; otherwise it
     * is an amount.
     */
    int typeBonus;
    int valueBonus;
    /**
     * Holds the layout most recently inflated for a dialog.
     */
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actions);

        // Loaded here because GetBonus later sends this profile's accessToken.
        profile = new Profile(this.getApplicationContext());
        profile.load();

        typedArrayGifts = getResources().obtainTypedArray(R.array.gifts);

        // Progress Bar (Polling)
        linearLayoutProgressBar = findViewById(R.id.linearLayoutProgressBar);

        // Онклик линейки - блокировка от закрытия диалогов при прогрессбаре
        linearLayoutProgressBar.setOnClickListener(v -> {
        });

        listView = findViewById(R.id.listView);
        actionAdapter = new ActionAdapter(ActionsActivity.this, actions);
        listView.setAdapter(actionAdapter);

        // Every tap first dismisses any open dialog. Only rows flagged isBonus then request a
        // bonus, using the id of the row at that position in actions.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ActionsActivity.this.onCreateMyDialog(Constants.DIALOG_CLOSE);
            Action action = actions.get(position);
            if (action.isBonus) {
                ActionsActivity.this.new GetBonus(action.idAction).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With fewer than 100 rows in total, the first page was already short, so any
                // scroll-state change marks the list as complete. For example, 40 rows sets
                // endLoading before any check.
                if (actions.size() < 100) {
                    endLoading = true;
                }

                if (isLoading)
                    return;

                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // listview is being scrolled e.g. due to
                        // fling gesture or the list is scrolled using a
                        // scroller
                        if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1) {
                            // Asynctask load
                            ActionsActivity.this.loadChat();
                        }
                        break;

                    case SCROLL_STATE_IDLE:
                        // listview is not scrolling
                        if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1) {
                            // Asynctask load
                            ActionsActivity.this.loadChat();
                        }
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // First page request; it sends an offset of 0 because actions is still empty.
        new LoadActions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadActions extends AsyncTask<String, Void, String> {

        int success;
        String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            ActionsActivity.this.showProgressBar();

            // Set on the UI thread before the background work begins, so scroll events arriving
            // during the request are ignored.
            isLoading = true;
            actionsLoad.clear();
            // Starts as failure, so an IOException or timeout thrown before the response is parsed
            // is reported as no connection.
            success = -1;
        }

        @Override
        public String doInBackground(String... urls) {

            try {

                ParamsRequest paramsRequest = new ParamsRequest();
                // The number of rows already held is sent as the offset; after two full pages it
                // sends "200".
                paramsRequest.add("actions", String.valueOf(actions.size()));

                JSONObject jsonObject = ServerUtils.postRequest("https://app.example/android/ver1/loadActions.php", paramsRequest.getParams());

                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");

                // The array is read only when success is exactly 1. onPostExecute treats any value
                // other than -1 or 0 as success, so such a value appends an empty page and ends
                // paging.
                if (success == 1) {

                    JSONArray jsonArray = jsonObject.getJSONArray("actions");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Reuses the variable for each element, since the top-level response is no
                        // longer needed.
                        jsonObject = jsonArray.getJSONObject(i);
                        Action action = new Action(
                                jsonObject.getInt("idAction"),
                                jsonObject.getBoolean("isBonus"),
                                jsonObject.getString("namePlayer"),
                                jsonObject.getString("urlImage"),
                                jsonObject.getInt("typeWin"),
                                jsonObject.getString("description"),
                                jsonObject.getInt("card_0"),
                                jsonObject.getInt("card_1"),
                                jsonObject.getInt("card_2"),
                                jsonObject.getInt("card_3"),
                                jsonObject.getInt("card_4"),
                                jsonObject.getLong("dateCreate"));
                        actionsLoad.add(action);
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error forces failure even if success was already read as 1. Any rows
                // parsed so far stay in actionsLoad but are not appended.
                success = -1;
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            // The result is unused; outcomes reach onPostExecute through the success, message and
            // actionsLoad fields.
            return null;
        }

        @Override
        public void onPostExecute(String response) {
            ActionsActivity.this.hideProgressBar();

            isLoading = false;

            // Both failure branches stop paging. -1 shows a generic connection toast; 0 shows the
            // server's own message.
            if (success == -1) {
                endLoading = true;
                Utils.toastShowAlert(ActionsActivity.this.getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                endLoading = true;
                Utils.toastShowAlert(ActionsActivity.this.getApplicationContext(), message);
            } else {
                // A short page is the last one. For example, 37 rows are appended and endLoading
                // is set, while exactly 100 leaves paging open.
                if (actionsLoad.size() < 100) {
                    endLoading = true;
                }
                // Appending on the UI thread and then notifying keeps the ListView consistent with
                // its adapter data.
                actions.addAll(actionsLoad);
                actionAdapter.notifyDataSetChanged();
            }

        }

    }

    @SuppressLint("StaticFieldLeak")
    public class GetBonus extends AsyncTask<String, Void, String> {

        int idAction;

        int success;
        String message;

        public GetBonus(int idAction) {
            this.idAction = idAction;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Reset so that any exception path ends in the generic failure toast.
            success = -1;
        }

        @Override
        public String doInBackground(String... urls) {

            try {

                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("accessToken", ActionsActivity.this.profile.accessToken);
                paramsRequest.add("idAction", String.valueOf(idAction));

                JSONObject jsonObject = ServerUtils.postRequest("https://app.example/android/ver1/getBonus.php", paramsRequest.getParams());

                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");

                if (success == 1) {
                    // Stored on the activity, because onCreateMyDialog reads them after this task
                    // finishes.
                    typeBonus = jsonObject.getInt("typeBonus");
                    valueBonus = jsonObject.getInt("valueBonus");

                    // The server's new inventory counts replace the local profile and are saved
                    // before the dialog is shown.
                    ActionsActivity.this.profile.set(
                            jsonObject.getInt("coins"),
                            jsonObject.getInt("magnifiers"),
                            jsonObject.getInt("changers"),
                            jsonObject.getInt("fistsOfFury"),
                            jsonObject.getInt("protections"),
                            jsonObject.getInt("brokenScreen"),
                            jsonObject.getInt("protectionMinutesLeft"));
                    ActionsActivity.this.profile.save();

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed response counts as failure even after success was parsed, so no
                // dialog is shown for a half-read bonus.
                success = -1;
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String response) {
            if (success == 1) {
                // Type 5 is a card bonus, rendered from valueBonus by setCard. Any other type
                // shows a gift image selected by typeBonus.
                if (typeBonus == 5) {
                    ActionsActivity.this.onCreateMyDialog(Constants.DIALOG_BONUS_CARD);
                } else {
                    ActionsActivity.this.onCreateMyDialog(Constants.DIALOG_BONUS);
                }
            } else {
                // Any outcome other than 1, including a server message, shows only the generic
                // toast.
                Utils.toastOops(ActionsActivity.this.getApplicationContext());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Progress Bar (Polling)
    public void hideProgressBar() {
        // Visibility is changed only when it differs, which avoids redundant layout requests.
        if (linearLayoutProgressBar.getVisibility() != View.GONE) {
            linearLayoutProgressBar.setVisibility(View.GONE);
        }
    }

    public void showProgressBar() {
        if (linearLayoutProgressBar.getVisibility() != View.VISIBLE) {
            linearLayoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The only path to pages after the first. It refuses while a request is running or once the
     * list is known to be complete.
     */
    public void loadChat() {
        if (isLoading)
            return;
        if (endLoading)
            return;

        new LoadActions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onCreateMyDialog(int id) {

        // Dismissing first keeps at most one dialog on screen, because the dialog field holds only
        // the most recent one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // DIALOG_CLOSE only dismisses and creates nothing.
        if (id == Constants.DIALOG_CLOSE) {
            return;
        } else if (id == Constants.DIALOG_BONUS) {

            dialog = new DismissOnTouchDialog(ActionsActivity.this, R.style.CustomDialogTheme, 0);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Картинка подарка и сумма
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_bonus, null);
            ImageView imageViewGift = view.findViewById(R.id.imageViewTypeBonus);
            // typeBonus is a position in the gifts array. If that position holds no resource,
            // getResourceId returns -1.
            imageViewGift.setImageResource(typedArrayGifts.getResourceId(typeBonus, - 1));
            TextView textViewValueBonus = view.findViewById(R.id.textViewValueBonus);
            textViewValueBonus.setText(String.valueOf(valueBonus));

            // Window features must be requested before content is set, or Android throws when
            // setContentView has already run.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(ActionsActivity.this.view);
            // Lets a touch outside the dialog close it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();

        } else if (id == Constants.DIALOG_BONUS_CARD) {

            dialog = new DismissOnTouchDialog(ActionsActivity.this, R.style.CustomDialogTheme, 1);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_bonus_card, null);
            TextView textViewName = view.findViewById(R.id.textViewName);
            TextView textViewSuit = view.findViewById(R.id.textViewSuit);
            TextView textViewSuitBig = view.findViewById(R.id.textViewSuitBig);
            ImageView imageView = view.findViewById(R.id.imageView);
            // valueBonus is decoded as a card code rather than shown as a number.
            setCard(valueBonus, textViewName, textViewSuit, textViewSuitBig, imageView);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();

        }

    }

    /**
     * The suit comes from the magnitude of the code. Codes of 1000000 and above are spades, ranked
     * by card/1000000; 10000–130000 are hearts, ranked by card/10000; 100–1300 are diamonds,
     * ranked by card/100; 1–13 are clubs, ranked by the code itself. Rank 1 is an ace, and 11 to
     * 13 are J, Q and K, each with a picture; other ranks show a number with a transparent image.
     * For example, 120000 gives hearts rank 12, shown as a red "Q". Codes outside all ranges, such
     * as 0 or 50, leave the views unchanged.
     */
    static void setCard(int card, TextView textViewName, TextView textViewSuit, TextView textViewSuitBig, ImageView imageView) {

        if (card >= 1000000) {
            // Пики
            textViewSuit.setText("s");
            // For example, 13000000 / 1000000 = 13, which shows "K" with the spade king image.
            int value = card / 1000000;
            if (value == 1) {
                textViewName.setText("A");
                imageView.setImageResource(R.drawable.a_p);
            } else if (value == 13) {
                textViewName.setText("K");
                imageView.setImageResource(R.drawable.k_p);
            } else if (value == 12) {
                textViewName.setText("Q");
                imageView.setImageResource(R.drawable.q_p);
            } else if (value == 11) {
                textViewName.setText("J");
                imageView.setImageResource(R.drawable.j_p);
            } else {
                textViewName.setText(Integer.toString(value));
                imageView.setImageResource(android.R.color.transparent);
            }
            // The large suit label copies the small one, so both always show the same suit.
            textViewSuitBig.setText(textViewSuit.getText().toString());

            // Spades and clubs are coloured black, hearts and diamonds red.
            textViewSuitBig.setTextColor(imageView.getResources().getColor(R.color.black));
            textViewSuit.setTextColor(imageView.getResources().getColor(R.color.black));
            textViewName.setTextColor(imageView.getResources().getColor(R.color.black));
        } else if (card <= 130000 & card >= 10000) {
            // Черви
            textViewSuit.setText("h");
            // For example, 70000 / 10000 = 7, which shows "7" with no picture.
            int value = card / 10000;
            if (value == 1) {
                textViewName.setText("A");
                imageView.setImageResource(R.drawable.a_c);
            } else if (value == 13) {
                textViewName.setText("K");
                imageView.setImageResource(R.drawable.k_c);
            } else if (value == 12) {
                textViewName.setText("Q");
                imageView.setImageResource(R.drawable.q_c);
            } else if (value == 11) {
                textViewName.setText("J");
                imageView.setImageResource(R.drawable.j_c);
            } else {
                textViewName.setText(Integer.toString(value));
                imageView.setImageResource(android.R.color.transparent);
            }
            textViewSuitBig.setText(textViewSuit.getText().toString());

            textViewSuitBig.setTextColor(imageView.getResources().getColor(R.color.red));
            textViewSuit.setTextColor(imageView.getResources().getColor(R.color.red));
            textViewName.setTextColor(imageView.getResources().getColor(R.color.red));
        } else if (card <= 1300 & card >= 100) {
            // Бубы
            textViewSuit.setText("d");
            // For example, 1100 / 100 = 11, which shows "J" with the diamond jack image.
            int value = card / 100;
            if (value == 1) {
                textViewName.setText("A");
                imageView.setImageResource(R.drawable.a_bubi);
            } else if (value == 13) {
                textViewName.setText("K");
                imageView.setImageResource(R.drawable.k_bubi);
            } else if (value == 12) {
                textViewName.setText("Q");
                imageView.setImageResource(R.drawable.q_bubi);
            } else if (value == 11) {
                textViewName.setText("J");
                imageView.setImageResource(R.drawable.j_bubi);
            } else {
                textViewName.setText(Integer.toString(value));
                imageView.setImageResource(android.R.color.transparent);
            }
            textViewSuitBig.setText(textViewSuit.getText().toString());

            textViewSuitBig.setTextColor(imageView.getResources().getColor(R.color.red));
            textViewSuit.setTextColor(imageView.getResources().getColor(R.color.red));
            textViewName.setTextColor(imageView.getResources().getColor(R.color.red));
        } else if (card <= 13 & card >= 1) {
            // Крести
            textViewSuit.setText("c");
            // Clubs use the code directly as the rank, with no division.
            if (card == 1) {
                textViewName.setText("A");
                imageView.setImageResource(R.drawable.a_kr);
            } else if (card == 13) {
                textViewName.setText("K");
                imageView.setImageResource(R.drawable.k_kr);
            } else if (card == 12) {
                textViewName.setText("Q");
                imageView.setImageResource(R.drawable.q_kr);
            } else if (card == 11) {
                textViewName.setText("J");
                imageView.setImageResource(R.drawable.j_kr);
            } else {
                textViewName.setText(Integer.toString(card));
                imageView.setImageResource(android.R.color.transparent);
            }
            textViewSuitBig.setText(textViewSuit.getText().toString());

            textViewSuitBig.setTextColor(imageView.getResources().getColor(R.color.black));
            textViewSuit.setTextColor(imageView.getResources().getColor(R.color.black));
            textViewName.setTextColor(imageView.getResources().getColor(R.color.black));
        }

    }

}
