/*
 * Runs the sign-in screen inside ProfileActivity: a tap on sign-in checks that both fields are
 * filled and the email is well formed, then starts the SignIn task with the typed credentials.
 * SignIn posts them with device and locale details to the server. On success it stores the
 * returned profile, poker credit and statistics, then hands control back to
 * ProfileActivity.signIn(). The other taps open ProfileActivity dialogs or the privacy policy
 * page. isActiveFragment, set by onResume and onPause, decides whether the task's result is still
 * shown to the user.
 */
package ru.bp.vp.ui.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.tables.Statistics;
import ru.melsaro.ui.ProfileActivity;
import ru.bp.vp.utils.Constants;
import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.PokerMachineVariables;
import ru.bp.vp.utils.ServerUtils;
import ru.bp.vp.utils.Utils;

public class AuthFragment extends Fragment implements View.OnClickListener {
    /**
     * Keys under which newInstance stores its two strings in the arguments bundle; onCreate reads
     * them back with the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments bundle in onCreate; they stay null when the fragment was created
     * without arguments.
     */
    private String mParam1;
    private String mParam2;

    TextInputEditText textInputEditTextEmail;
    TextInputEditText textInputEditTextPassword;
    TextView textViewForgotPassword;
    Button buttonSignIn;
    Button buttonSignUp;
    TextView textViewPrivacyPolicy;

    /**
     * Set in onCreate by casting the host activity, so this fragment must be hosted by a
     * ProfileActivity or onCreate throws ClassCastException; every click and SignIn callback goes
     * through it.
     */
    ProfileActivity profileActivity;
    /**
     * True only between onResume and onPause; SignIn.onPostExecute reads it so toasts and
     * navigation are skipped when the fragment is no longer in the foreground.
     */
    public boolean isActiveFragment;

    public AuthFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments bundle rather than fields because the framework keeps arguments
     * when it re-creates the fragment through the empty constructor.
     */
    public static AuthFragment newInstance(String param1, String param2) {
        AuthFragment fragment = new AuthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textViewForgotPassword) {
            profileActivity.onCreateMyDialog(Constants.DIALOG_FORGOT_PASSWORD);
        } else if (v.getId() == R.id.buttonSignIn) {
            // An empty field in either box gives the fill-in message; the email format is checked
            // only once both are non-empty, and the password gets no check beyond that.
            if (!"".equals(textInputEditTextEmail.getText().toString())
                    && !"".equals(textInputEditTextPassword.getText().toString())) {
                if (!Utils.isEmailValid(textInputEditTextEmail.getText().toString())) {
                    Utils.toastShowAlert(profileActivity, getString(R.string.incorrect_email_address));
                } else {
                    profileActivity.hideKeyboard();
                    // The text is read here on the main thread and passed to the constructor, so
                    // the background work never touches the views; the thread pool executor lets
                    // this run alongside other tasks instead of queuing on the serial default
                    // executor.
                    new SignIn("https://game-server.example/app/android/ver1/signIn.php",
                            textInputEditTextEmail.getText().toString(),
                            textInputEditTextPassword.getText().toString()
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                Utils.toastShowAlert(profileActivity, getString(R.string.fill_in_input_fields));
            }
        } else if (v.getId() == R.id.buttonSignUp) {
            profileActivity.onCreateMyDialog(Constants.DIALOG_SIGN_UP);
        } else if (v.getId() == R.id.textViewPrivacyPolicy) {
            // startActivity throws when no installed app handles ACTION_VIEW for the link; the
            // exception is only printed and the user sees nothing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://studio.example/privacypolicy/app/videopoker/index.html")));
            } catch (Exception e) {
                e.printStackTrace();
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
        profileActivity = (ProfileActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_auth, null);

        textInputEditTextEmail = view.findViewById(R.id.textInputEditTextEmail);
        textInputEditTextPassword = view.findViewById(R.id.textInputEditTextPassword);
        textViewForgotPassword = view.findViewById(R.id.textViewForgotPassword);
        buttonSignIn = view.findViewById(R.id.buttonSignIn);
        buttonSignUp = view.findViewById(R.id.buttonSignUp);
        textViewPrivacyPolicy = view.findViewById(R.id.textViewPrivacyPolicy);

        // All four clickable views share this fragment as listener and are told apart by id in
        // onClick.
        textViewForgotPassword.setOnClickListener(this);
        buttonSignIn.setOnClickListener(this);
        buttonSignUp.setOnClickListener(this);
        textViewPrivacyPolicy.setOnClickListener(this);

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
    }

    /**
     * Inner, non-static class, so it reads profileActivity and isActiveFragment of the enclosing
     * fragment when it runs.
     */
    @SuppressLint("StaticFieldLeak")
    public class SignIn extends AsyncTask<String, Void, String> {

        String url;
        String email;
        String password;
        /**
         * Outcome code shared between threads: -1 stays when no success value could be read
         * (network, timeout or parse failure), 0 is a server rejection carrying message, and
         * exactly 1 stores the data; onPostExecute treats any other value like success.
         */
        int success = -1;
        String message;

        public SignIn(String url, String email, String password) {
            this.url = url;
            this.email = email;
            this.password = password;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            profileActivity.showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("languagePlayer", Locale.getDefault().getLanguage());
                paramsRequest.add("displayLanguage", Locale.getDefault().getDisplayLanguage());
                paramsRequest.add("androidId", Utils.getAndroidId(profileActivity));
                paramsRequest.add("deviceModel", Utils.getDeviceModel());
                paramsRequest.add("idPlayer", Utils.getUUID(profileActivity));
                paramsRequest.add("emailPlayer", email);
                paramsRequest.add("passwordPlayer", password);

                // IOException or TimeoutException from the request leaves success at -1, which
                // becomes the no-connection toast.
                JSONObject jsonResponse = ServerUtils.postRequest(url, paramsRequest.getParams());
                success = jsonResponse.getInt("success");
                message = jsonResponse.getString("message");
                if (success == 1) {
                    // All getter arguments are evaluated before set runs, so a missing key throws
                    // JSONException and skips set and the saves below; success already holds the
                    // server's value at that point.
                    profileActivity.profile.set(
                            jsonResponse.getBoolean("isSigned"),
                            jsonResponse.getString("accessToken"),
                            jsonResponse.getString("urlImage"),
                            jsonResponse.getString("name"),
                            jsonResponse.getInt("level"),
                            jsonResponse.getInt("coins"),
                            jsonResponse.getInt("magnifiers"),
                            jsonResponse.getInt("changers"),
                            jsonResponse.getInt("fistsOfFury"),
                            jsonResponse.getInt("protections"),
                            jsonResponse.getInt("brokenScreen"),
                            jsonResponse.getInt("protectionMinutesLeft")
                    );
                    profileActivity.profile.save();
                    // The credit for the poker machine is stored apart from the profile, through
                    // its own save call.
                    PokerMachineVariables pokerMachineVariables = new PokerMachineVariables(
                            profileActivity,
                            jsonResponse.getInt("credit")
                    );
                    pokerMachineVariables.save();
                    Statistics statistics = new Statistics(profileActivity);
                    // Statistics.save receives a new object holding only games, coinsIn and
                    // coinsOut copied from the response.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("games", jsonResponse.getJSONArray("games"));
                    jsonObject.put("coinsIn", jsonResponse.getInt("coinsIn"));
                    jsonObject.put("coinsOut", jsonResponse.getInt("coinsOut"));
                    statistics.save(jsonObject);
                }
            } catch (IOException | JSONException | TimeoutException | RuntimeException e) {
                e.printStackTrace();
            }
            // The return value is unused; the outcome reaches onPostExecute through the success
            // and message fields.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The progress bar is hidden even when the fragment is inactive, because it belongs to
            // the activity and was shown in onPreExecute.
            profileActivity.hideProgressBar();
            if (isActiveFragment) {
                // Example: a server reply with success 0 and message "wrong password" toasts that
                // text; a timeout leaves -1 and shows the generic no-connection string.
                if (success == -1) {
                    Utils.toastShowAlert(profileActivity, getString(R.string.no_connection_to_server));
                } else if (success == 0) {
                    Utils.toastShowAlert(profileActivity, message);
                } else {
                    profileActivity.signIn();
                }
            }
        }
    }
}
