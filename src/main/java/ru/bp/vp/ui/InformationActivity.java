/*
 * Shows a list of information entries, each a title and text, fetched from the server on every
 * resume. onResume starts ViewInformation when DevUtils reports a network; it shows the progress
 * overlay, requests entries for this device's ANDROID_ID in the background, fills
 * informationArrayList and success, then on the UI thread binds a new InformationAdapter to the
 * list.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.app.Dialog;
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
import ru.bp.vp.adapters.InformationAdapter;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.tables.Information;
import ru.bp.vp.utils.DevUtils;

public class InformationActivity extends Activity {
    /**
     * -1 when no JSON arrived, else the server's "success"; only 1 leads to binding.
     */
    int success = -1;
    Dialog dialog;
    ListView listView;
    View view;
    RelativeLayout relativeLayoutProgress;
    /**
     * Stays null until the first successful fetch creates it.
     */
    private InformationAdapter informationAdapter;
    ArrayList<Information> informationArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the group messages layout, which supplies the overlay and list views looked up
        // below.
        setContentView(R.layout.activity_group_messages);

        relativeLayoutProgress = (RelativeLayout)findViewById(R.id.relativeLayoutProgress);
        // swallow clicks while the progress overlay is shown
        relativeLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        listView = (ListView)findViewById(R.id.listView);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Offline, nothing happens: no toast and no request.
        if (DevUtils.isNetworkAvailable(getApplicationContext())) {
            new ViewInformation().execute();
        }
    }

    class ViewInformation extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relativeLayoutProgress.setVisibility(View.VISIBLE);
            // A new list each fetch, so entries never pile up across resumes.
            informationArrayList = new ArrayList<Information>();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String android_id_player = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            params.add(new BasicNameValuePair("android_id_player", android_id_player));

            JSONObject json = new JSONParser().makeHttpRequest("https://server.example/version_8/information/view_information.php", "GET", params);
            try {
                // Reset per run so a null reply leaves -1.
                success = -1;
                if (json != null) {
                    success = json.getInt("success");
                }
                if (success == 1) {

                    JSONArray playersJSONArray = json.getJSONArray("response1");

                    // Each "response1" entry gives one title and text; a JSONException stops
                    // parsing and keeps earlier entries.
                    for (int i = 0; i < playersJSONArray.length(); i++) {
                        JSONObject c = playersJSONArray.getJSONObject(i);

                        Information information = new Information();
                        information.titleInformation = c.getString("title_information");
                        information.textInformation = c.getString("text_information");
                        informationArrayList.add(information);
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
            // Overlay hidden whatever the result; list bound only on success 1.
            relativeLayoutProgress.setVisibility(View.GONE);
            if (success==1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // This adapter takes only the context and list, with no activity or
                        // overlay.
                        informationAdapter = new InformationAdapter(getApplicationContext(),informationArrayList);
                        listView.setDivider(null);
                        listView.setDividerHeight(0);
                        listView.clearFocus();

                        listView.setAdapter(informationAdapter);
                        informationAdapter.notifyDataSetChanged();

                    }
                });
            }
        }
    }
}
