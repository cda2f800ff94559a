/*
 * Shows the player's group message threads, reloaded from the server on every resume. onResume
 * checks connectivity and starts GetGroupMessages, which shows the progress overlay, requests
 * threads for this device's ANDROID_ID in the background, parses them into groupMessagesArrayList
 * and sets success; on the UI thread a new GroupMessagesAdapter is then bound to the list. onPause
 * calls the current adapter's updateGroup.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.adapters.GroupMessagesAdapter;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.tables.GroupMessages;
import ru.bp.vp.utils.DevUtils;

public class GroupMessagesActivity extends Activity {
    /**
     * -1 when no JSON arrived, else the server's "success"; only 1 makes onPostExecute rebuild the
     * list.
     */
    int success = -1;
    Dialog dialog;
    ListView listView;
    View view;
    RelativeLayout relativeLayoutProgress;
    private GroupMessagesAdapter groupMessagesAdapter;
    ArrayList<GroupMessages> groupMessagesArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_messages);

        relativeLayoutProgress = (RelativeLayout)findViewById(R.id.relativeLayoutProgress);
        // swallow clicks while the progress overlay is shown
        relativeLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        listView = (ListView)findViewById(R.id.listView);

        // An empty adapter so onPause has an object to call before the first successful fetch.
        groupMessagesAdapter = new GroupMessagesAdapter(getApplicationContext(),new ArrayList<GroupMessages>(),this);

    }

    @Override
    public void onResume(){
        super.onResume();
        // Offline, a red toast is shown and the list keeps whatever adapter it had.
        if (isNetworkAvailable()) {
            new GetGroupMessages().execute();
        } else {
            DevUtils.createToast("not connected...", getApplicationContext(), Color.RED);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Acts on whichever adapter was set last: the empty one or the one from the latest
        // successful fetch.
        groupMessagesAdapter.updateGroup();
    }
    /**
     * True whenever the system reports an active network; null NetworkInfo means none.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)  getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null;
    }

    class GetGroupMessages extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relativeLayoutProgress.setVisibility(View.VISIBLE);
            // A fresh list per fetch, so results never accumulate across resumes.
            groupMessagesArrayList = new ArrayList<GroupMessages>();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String android_id_player = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            params.add(new BasicNameValuePair("android_id_player", android_id_player));

            JSONObject json = new JSONParser().makeHttpRequest("https://server.example/version_8/get_group_messages.php", "GET", params);
            try {
                // Reset each run, so a null reply leaves -1 and nothing is rebound.
                success = -1;
                if (json != null) {
                    success = json.getInt("success");
                }
                if (success == 1) {

                    JSONArray playersJSONArray = json.getJSONArray("response1");

                    // Each entry yields sender id and name, thread name, last text and new-message
                    // count; a missing field throws JSONException and keeps only entries parsed
                    // before it.
                    for (int i = 0; i < playersJSONArray.length(); i++) {
                        JSONObject c = playersJSONArray.getJSONObject(i);

                        GroupMessages groupMessages = new GroupMessages();
                        groupMessages.id_player = c.getInt("id_player");
                        groupMessages.name_player = c.getString("name_player");
                        groupMessages.name_group_messages_message = c.getString("name_group_messages_message");
                        groupMessages.text_message = c.getString("text_message");
                        groupMessages.number_new_messages = c.getInt("number_new_messages");
                        groupMessagesArrayList.add(groupMessages);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // Overlay hidden regardless of outcome; list replaced only when success is 1.
            relativeLayoutProgress.setVisibility(View.GONE);
            if (success==1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The new adapter also receives the progress overlay through setView.
                        groupMessagesAdapter = new GroupMessagesAdapter(getApplicationContext(),groupMessagesArrayList, GroupMessagesActivity.this);
                        groupMessagesAdapter.setView(relativeLayoutProgress);
                        listView.setDivider(null);
                        listView.setDividerHeight(0);
                        listView.clearFocus();

                        listView.setAdapter(groupMessagesAdapter);
                        groupMessagesAdapter.notifyDataSetChanged();

                    }
                });
            }
        }
    }
}
