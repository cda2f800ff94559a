/*
 * Runs the player-profile screen: on creation it reads the stored profile and shows an auth
 * fragment when the access token is empty, otherwise a profile fragment, inside frame_container.
 * The fragments list acts as a hand-made back stack whose last element is always the fragment on
 * screen; loadSettings, signIn, signOut and onBackPressed change that list and then replace the
 * container with its last element. Modal dialogs are built only through onCreateMyDialog, keyed by
 * Constants ids, and their buttons hand the entered values to listener classes. Server calls run
 * as inner AsyncTasks that show the progress overlay, post parameters, record success and message,
 * and on the UI thread hide the overlay and either toast or move the UI forward. The avatar flow
 * runs checkPermissions, then onRequestPermissionsResult, then the camera-or-gallery dialog, then
 * displayCamera or displayGallery, then onActivityResult, then SelectAvatar.
 */
package ru.melsaro.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.adapters.CardAdapter;
import ru.bp.vp.tables.Profile;
import ru.bp.vp.tables.Statistics;
import ru.bp.vp.ui.profile.AuthFragment;
import ru.bp.vp.ui.profile.ProfileFragment;
import ru.bp.vp.ui.profile.SettingsFragment;
import ru.bp.vp.utils.Constants;
import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.PokerMachineVariables;
import ru.bp.vp.utils.ServerUtils;
import ru.bp.vp.utils.UriToUrl;
import ru.bp.vp.utils.Utils;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Request code passed to displayCamera; onActivityResult treats a result with this code as a
     * camera capture that wrote into imageUri.
     */
    public static final int REQUEST_CAMERA = 0;
    /**
     * Request code for the gallery picker; onActivityResult acts on it only when the result is
     * RESULT_OK.
     */
    public static final int REQUEST_GALLERY = 1;

    /**
     * Loaded in onCreate and reloaded in onResume; the inner tasks read its accessToken and write
     * name, urlImage or a reset back through save().
     */
    public Profile profile;
    /**
     * Passed as the same list object to CardAdapter each time the cards dialog is built.
     */
    public ArrayList<Integer> cards = new ArrayList<>();

    /**
     * At most one of these dialogs is open at a time, because onCreateMyDialog dismisses the
     * previous one before building another.
     */
    Dialog dialog;
    /**
     * Holds the content view of the most recently built dialog; each branch of onCreateMyDialog
     * overwrites it.
     */
    View view;
    FragmentManager fragmentManager;
    /**
     * Hand-kept back stack: index 0 is the root screen and the last element is the one attached to
     * frame_container.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Full-screen overlay shown while a server task runs; while it is visible onBackPressed does
     * nothing.
     */
    LinearLayout linearLayoutProgressBar;

    /**
     * The only request code onRequestPermissionsResult reacts to.
     */
    private final static int REQUEST_PERMISSIONS = 0;
    /**
     * Every entry must be granted before the camera-or-gallery dialog opens; checkPermissions
     * requests only the ones still missing.
     */
    String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Set by displayCamera before the capture starts so onActivityResult can upload it or delete
     * the empty entry; a gallery pick overwrites it with the chosen item's URI.
     */
    private Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        // The profile must be loaded before the token check below, because the first fragment
        // depends on accessToken.
        profile = new Profile(getApplicationContext());
        profile.load();

        fragmentManager = getSupportFragmentManager();

        // Comparing from the literal side means a null token does not throw; only an exactly empty
        // token selects the auth screen, and any other value, null included, takes the else
        // branch.
        if ("".equals(profile.accessToken)) {
            fragments.add(AuthFragment.newInstance("", ""));

            // add is used rather than replace because the container holds nothing yet; the list
            // then has exactly one element, which signIn and onBackPressed rely on.
            fragmentManager.
                    beginTransaction()
                    .add(R.id.frame_container, fragments.get(fragments.size() - 1))
                    .commit();
        } else {
            fragments.add(ProfileFragment.newInstance("", ""));

            fragmentManager.
                    beginTransaction()
                    .add(R.id.frame_container, fragments.get(fragments.size() - 1))
                    .commit();
        }

        linearLayoutProgressBar = findViewById(R.id.linearLayoutProgressBar);
        // Giving the overlay a click listener makes it clickable, so touches land on it instead of
        // reaching the views underneath while a request is in progress.
        linearLayoutProgressBar.setOnClickListener(new ProfileOptionClickListener(this, 4));
    }

    /**
     * Single entry point for every dialog on this screen: it closes any open dialog and then
     * builds the one for id. DIALOG_CLOSE, or any id not matched below, only closes. Each branch
     * inflates a layout whose root must be a RelativeLayout because of the cast, wires its buttons
     * to listener objects, and calls requestWindowFeature before setContentView, since Android
     * rejects that call once content has been set.
     */
    public void onCreateMyDialog(int id) {

        // Dismissing first keeps the single dialog field from losing track of a window that is
        // still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (id == Constants.DIALOG_CLOSE) {
        } else if (id == Constants.DIALOG_STATISTICS) {
            // Statistics popup built with the fullscreen theme; unlike the form dialogs it closes
            // on an outside touch and dims what lies behind it.
            dialog = new TouchDismissDialogTwo(ProfileActivity.this, R.style.CustomDialogThemeFullscreen, 0);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // The inflated root is cast to RelativeLayout, so this layout's root element must be a
            // RelativeLayout or a ClassCastException is thrown here.
            view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_statistics, null);

            LinearLayout linearLayout = view.findViewById(R.id.linearLayoutStatistics);

            // Read fresh from storage every time the dialog opens, so the rows show the counts
            // saved at that moment.
            Statistics statistics = new Statistics(getApplicationContext());
            statistics.load();

            // Rows run from array index 9 down to 0 in the order of the labels here, then three
            // totals; each index must match the label placed beside it.
            addView(linearLayout, "ROYAL FLUSH", String.valueOf(statistics.statistics[9]));
            addView(linearLayout, "STR. FLUSH", String.valueOf(statistics.statistics[8]));
            addView(linearLayout, "4 OF A KIND", String.valueOf(statistics.statistics[7]));
            addView(linearLayout, "FULL HOUSE", String.valueOf(statistics.statistics[6]));
            addView(linearLayout, "FLUSH", String.valueOf(statistics.statistics[5]));
            addView(linearLayout, "STRAIGHT", String.valueOf(statistics.statistics[4]));
            addView(linearLayout, "THREE OF A KIND", String.valueOf(statistics.statistics[3]));
            addView(linearLayout, "TWO PAIR", String.valueOf(statistics.statistics[2]));
            addView(linearLayout, "JACKS OR BETTER", String.valueOf(statistics.statistics[1]));
            addView(linearLayout, "NOTHING", String.valueOf(statistics.statistics[0]));
            addView(linearLayout, "TOTAL GAMES", String.valueOf(statistics.getTotalGames()));
            addView(linearLayout, "COINS IN", String.valueOf(statistics.coinsIn));
            addView(linearLayout, "COINS OUT", String.valueOf(statistics.coinsOut));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);

            // dimAmount 0.5 darkens the window behind to half; it takes effect only with the
            // FLAG_DIM_BEHIND flag added just after.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();
        } else if (id == Constants.DIALOG_CARDS) {
            // Shows the cards list as a horizontal strip filled from the shared cards field.
            dialog = new TouchDismissDialogTwo(ProfileActivity.this, R.style.CustomDialogThemeFullscreen, 1);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_cards, null);

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

            // The adapter is created with the cards list exactly as it stands when the dialog
            // opens.
            CardAdapter adapter = new CardAdapter(getApplicationContext(), cards);

            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();
        } else if (id == Constants.DIALOG_FORGOT_PASSWORD) {
            // Form dialogs use the non-fullscreen theme and setCanceledOnTouchOutside(false), so
            // only their own buttons or the back key close them.
            dialog = new Dialog(ProfileActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_forgot_password, null);

            TextInputEditText textInputEditTextEmail = view.findViewById(R.id.textInputEditTextEmail);
            Button buttonContinue = view.findViewById(R.id.buttonContinue);

            // The listener receives the field itself rather than its text, so the address is read
            // when Continue is pressed.
            buttonContinue.setOnClickListener(new ForgotPasswordClickListener(this, textInputEditTextEmail));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();
        } else if (id == Constants.DIALOG_PASSWORD_SENT) {
            // Opened after a successful sign-up or a successful forgot-password request.
            dialog = new Dialog(ProfileActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_password_sent, null);

            Button button = view.findViewById(R.id.button);

            button.setOnClickListener(new ProfileOptionClickListener(this, 1));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();
        } else if (id == Constants.DIALOG_SIGN_UP) {
            // Sign-up form; the name and email fields go to SignUpClickListener, which reads them
            // on click.
            dialog = new Dialog(ProfileActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_sign_up, null);

            TextInputEditText textInputEditTextName = view.findViewById(R.id.textInputEditTextName);
            TextInputEditText textInputEditTextEmail = view.findViewById(R.id.textInputEditTextEmail);
            Button buttonContinue = view.findViewById(R.id.buttonContinue);

            buttonContinue.setOnClickListener(new SignUpClickListener(this, textInputEditTextName, textInputEditTextEmail));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();
        } else if (id == Constants.DIALOG_SELECT_CAMERA_OR_GALLERY) {
            // Reached from onRequestPermissionsResult once every requested permission was granted;
            // the two options use listener ids 2 and 3.
            dialog = new Dialog(ProfileActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_select_camera_or_gallery, null);

            TextView textViewCamera = view.findViewById(R.id.textViewCamera);
            TextView textViewGallery = view.findViewById(R.id.textViewGallery);

            textViewCamera.setOnClickListener(new ProfileOptionClickListener(this, 2));
            textViewGallery.setOnClickListener(new ProfileOptionClickListener(this, 3));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();
        } else if (id == Constants.DIALOG_CHANGE_NAME) {
            // Name-change form; the entered text goes to ChangeNameClickListener, and a successful
            // ChangeName task refreshes the SettingsFragment.
            dialog = new Dialog(ProfileActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_change_name, null);

            TextInputEditText textInputEditTextName = view.findViewById(R.id.textInputEditTextName);
            Button button = view.findViewById(R.id.button);

            button.setOnClickListener(new ChangeNameClickListener(this, textInputEditTextName));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();
        } else if (id == Constants.DIALOG_CHANGE_PASSWORD) {
            // Password-change form; both the current and the new password fields are handed to the
            // listener.
            dialog = new Dialog(ProfileActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_change_password, null);

            TextInputEditText textInputEditTextPassword = view.findViewById(R.id.textInputEditTextPassword);
            TextInputEditText textInputEditTextNewPassword = view.findViewById(R.id.textInputEditTextNewPassword);
            Button button = view.findViewById(R.id.button);

            button.setOnClickListener(new ChangePasswordClickListener(this, textInputEditTextPassword, textInputEditTextNewPassword));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();
        } else if (id == Constants.DIALOG_SIGN_OUT) {
            // Sign-out confirmation; its button goes to SignOutClickListener.
            dialog = new Dialog(ProfileActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_sign_out, null);

            Button button = view.findViewById(R.id.button);

            button.setOnClickListener(new SignOutClickListener(this));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();
        } else if (id == Constants.DIALOG_ENABLE_PERMISSIONS) {
            // Shown when any permission in the request was refused or the request came back empty;
            // its button uses listener id 0.
            dialog = new Dialog(ProfileActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_enable_permissions, null);

            Button button = view.findViewById(R.id.button);

            button.setOnClickListener(new ProfileOptionClickListener(this, 0));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();
        }
    }

    /**
     * Inflates one name/value row and appends it to linearLayout, so rows appear in the order
     * addView is called. With a null parent the row root's own layout_ attributes from XML are not
     * applied.
     */
    private void addView(LinearLayout linearLayout, String head, String body) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_statistics, null);

        TextView textViewName = relativeLayout.findViewById(R.id.textViewName);
        TextView textViewValue = relativeLayout.findViewById(R.id.textViewValue);

        textViewName.setText(head);
        textViewValue.setText(body);

        linearLayout.addView(relativeLayout);
    }

    /**
     * Uses the window token of the content view's root, so it works whichever view currently has
     * focus. HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly forced it open.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns true only when all entries of permissions are already granted. Otherwise it asks for
     * just the missing ones and returns false, and the answer arrives later in
     * onRequestPermissionsResult under requestCode. Example: camera granted but both storage
     * permissions refused sends a request for those two and returns false.
     */
    public boolean checkPermissions(int requestCode) {
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
            return false;
        }
        return true;
    }

    /**
     * An empty array returns true, which is why the caller also checks the length; any single
     * denial returns false.
     */
    private boolean checkGrantResults(int[] grantResults) {
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Results for any code other than REQUEST_PERMISSIONS are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // A cancelled request delivers an empty array, which the length check sends to the
            // enable-permissions dialog instead of counting it as granted.
            if (grantResults.length > 0 && checkGrantResults(grantResults)) {
                onCreateMyDialog(Constants.DIALOG_SELECT_CAMERA_OR_GALLERY);
            } else {
                onCreateMyDialog(Constants.DIALOG_ENABLE_PERMISSIONS);
            }
        }
    }

    /**
     * Creates an empty media entry first and passes its URI as EXTRA_OUTPUT, so the camera app
     * writes the full image there; the URI is kept in imageUri for onActivityResult.
     */
    public void displayCamera(int requestCode) {
        imageUri = getOutputMediaFile();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(captureIntent, requestCode);
    }

    /**
     * Inserts a row into the external images collection with only a title and description set, and
     * returns the content URI of that new row.
     */
    private Uri getOutputMediaFile() {
        ContentValues contentValue = new ContentValues();
        contentValue.put(MediaStore.Images.Media.TITLE, "Camera");
        contentValue.put(MediaStore.Images.Media.DESCRIPTION, "camera");

        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValue);
    }

    /**
     * ACTION_PICK filtered to JPEG images; the chosen item's URI comes back in the result Intent's
     * data under the given requestCode.
     */
    public void displayGallery(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/jpeg");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The super call is omitted, and the lint warning for it is suppressed, so results this method
     * does not match are dropped.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch runs for any result code: on success the captured image goes to
        // upload, on cancel or failure the placeholder entry is deleted.
        if (requestCode == REQUEST_CAMERA) {
            try {
                if (resultCode == RESULT_OK) {
                    // UriToUrl turns the content URI into the value SelectAvatar uploads; the
                    // thread-pool executor lets the upload run alongside other tasks instead of
                    // queuing behind them on the default serial executor.
                    new SelectAvatar(UriToUrl.get(getApplicationContext(), imageUri)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Capture cancelled: remove the empty media entry created beforehand
                    getContentResolver().delete(imageUri, null, null);
                }
            } catch (Exception e) {
                // Any failure during conversion, start-up or deletion is only printed, so the user
                // sees no message.
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY) {
            try {
                // imageUri now points at the picked item rather than at a camera placeholder.
                imageUri = data.getData();
                new SelectAvatar(UriToUrl.get(getApplicationContext(), imageUri)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes a new fragment on top of the list: the settings screen for a signed-in profile,
     * otherwise the auth screen, so back returns to the screen below.
     */
    public void loadSettings() {
        if (profile.isSigned()) {
            fragments.add(SettingsFragment.newInstance("", ""));

            fragmentManager.
                    beginTransaction()
                    .replace(R.id.frame_container, fragments.get(fragments.size() - 1))
                    .commit();
        } else {
            fragments.add(AuthFragment.newInstance("", ""));

            fragmentManager.
                    beginTransaction()
                    .replace(R.id.frame_container, fragments.get(fragments.size() - 1))
                    .commit();
        }
    }

    /**
     * Called after a successful sign-in. With one entry, the launch-time auth screen, the stack is
     * rebuilt as just a ProfileFragment. Otherwise the entry at index 1 is dropped and a
     * SettingsFragment appended; for example [Profile, Auth] from loadSettings becomes [Profile,
     * Settings].
     */
    public void signIn() {
        if (fragments.size() == 1) {
            fragments.clear();
            fragments.add(ProfileFragment.newInstance("", ""));

            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, fragments.get(fragments.size() - 1))
                    .commit();
        } else {
            fragments.remove(1);
            fragments.add(SettingsFragment.newInstance("", ""));

            fragmentManager.
                    beginTransaction()
                    .replace(R.id.frame_container, fragments.get(fragments.size() - 1))
                    .commit();
        }
    }

    /**
     * Resets the stack to a single auth screen, so the next back press leaves the activity.
     */
    private void signOut() {
        fragments.clear();
        fragments.add(AuthFragment.newInstance("", ""));

        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, fragments.get(fragments.size() - 1))
                .commit();
    }

    /**
     * The visibility check skips a redundant set when the overlay is already showing.
     */
    public void showProgressBar() {
        if (linearLayoutProgressBar.getVisibility() != View.VISIBLE) {
            linearLayoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the overlay also gives up its layout space.
     */
    public void hideProgressBar() {
        if (linearLayoutProgressBar.getVisibility() != View.GONE) {
            linearLayoutProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Back is swallowed while the overlay is visible, so the screen cannot change under a running
     * request.
     */
    @Override
    public void onBackPressed() {
        if (linearLayoutProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        // With one entry left the default behaviour finishes the activity; otherwise the top entry
        // is removed and the one beneath is shown again, e.g. [Profile, Settings] becomes
        // [Profile].
        if (fragments.size() == 1) {
            super.onBackPressed();
        } else {
            fragments.remove(fragments.size() - 1);

            fragmentManager.
                    beginTransaction()
                    .replace(R.id.frame_container, fragments.get(fragments.size() - 1))
                    .commit();
        }
    }

    /**
     * Re-reads the stored profile each time the activity returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        profile.load();
    }

    /**
     * Registers a new player with the entered name and email together with device identifiers,
     * locale, current credit and local statistics. success stays -1 unless the reply parses, 0
     * carries a server message, and any other value opens the password-sent dialog.
     */
    public class SignUp extends AsyncTask<String, Void, String> {

        String message;
        /**
         * -1 marks no usable reply: a network error, a timeout or an unparsable response all leave
         * it unchanged.
         */
        int success = -1;

        String name;
        String email;

        public SignUp(String name, String email) {
            this.name = name;
            this.email = email;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread before doInBackground, so the overlay is up
            // before the request starts.
            showProgressBar();
        }

        /**
         * Always returns null; the outcome is passed to onPostExecute through the success and
         * message fields.
         */
        @Override
        public String doInBackground(String... params) {
            try {
                PokerMachineVariables pokerMachineVariables = new PokerMachineVariables(getApplicationContext());
                pokerMachineVariables.load();

                Statistics statistics = new Statistics(getApplicationContext());
                statistics.load();

                ParamsRequest paramsRequest = new ParamsRequest();
                // The request carries the app's stored UUID and the Android ID, plus the language
                // code and its display name from the default locale.
                paramsRequest.add("idPlayer", Utils.getUUID(getApplicationContext()));
                paramsRequest.add("languagePlayer", Locale.getDefault().getLanguage());
                paramsRequest.add("displayLanguage", Locale.getDefault().getDisplayLanguage());
                paramsRequest.add("androidId", Utils.getAndroidId(getApplicationContext()));
                paramsRequest.add("deviceModel", Utils.getDeviceModel());
                paramsRequest.add("namePlayer", name);
                paramsRequest.add("emailPlayer", email);

                // The local game statistics are sent with the account: the games array as JSON
                // text, plus the coinsIn and coinsOut totals.
                JSONObject jsonObjectStatistics = statistics.getStatisticsJson();

                paramsRequest.add("credit", String.valueOf(pokerMachineVariables.getCredit()));
                paramsRequest.add("games", jsonObjectStatistics.getJSONArray("games").toString());
                paramsRequest.add("coinsIn", String.valueOf(jsonObjectStatistics.getInt("coinsIn")));
                paramsRequest.add("coinsOut", String.valueOf(jsonObjectStatistics.getInt("coinsOut")));

                JSONObject jsonObject = ServerUtils.postRequest("https://poker-server.example/android/ver1/signUp.php", paramsRequest.getParams());

                // success is assigned before message, so a reply with success but no message
                // leaves success set and message null.
                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");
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

        /**
         * Runs on the UI thread after doInBackground; the overlay is hidden before any message or
         * dialog is shown.
         */
        @Override
        public void onPostExecute(String strFromDoInBg) {
            hideProgressBar();

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else {
                onCreateMyDialog(Constants.DIALOG_PASSWORD_SENT);
            }
        }
    }

    /**
     * Ends the session on the server using the stored access token, then clears local data and
     * returns to the auth screen.
     */
    @SuppressLint("StaticFieldLeak")
    public class SignOut extends AsyncTask<String, Void, String> {

        String message;
        int success;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Reset at the start of each run, so a reused field value cannot carry over into the
            // result check.
            success = -1;

            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("accessToken", profile.accessToken);

                JSONObject jsonObject = ServerUtils.postRequest("https://poker-server.example/android/ver1/signOut.php", paramsRequest.getParams());

                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");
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
        public void onPostExecute(String strFromDoInBg) {
            hideProgressBar();

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success != 1) {
                Utils.toastShowAlert(getApplicationContext(), message);
            }

            // Local data is reset whatever the server answered
            profile.reset();
            // Persists the reset profile so the next onCreate finds an empty token and opens the
            // auth screen.
            profile.save();

            // Fresh instances are saved without being loaded, so whatever their constructors set
            // replaces the stored credit and statistics.
            new PokerMachineVariables(getApplicationContext()).save();

            new Statistics(getApplicationContext()).save();

            // Runs last, after local data is saved, so the auth screen appears with the profile
            // already cleared.
            signOut();
        }
    }

    /**
     * Sends the current and the new password with the access token; success stays -1 on any
     * failure, 0 shows the server message, and anything else shows a success toast.
     */
    @SuppressLint("StaticFieldLeak")
    public class ChangePassword extends AsyncTask<String, Void, String> {

        String message;
        int success = -1;

        String password;
        String newPassword;

        public ChangePassword(String password, String newPassword) {
            this.password = password;
            this.newPassword = newPassword;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("accessToken", profile.accessToken);
                paramsRequest.add("password", password);
                paramsRequest.add("newPassword", newPassword);

                // Nothing is stored locally here; only the server's reply decides what the user
                // sees.
                JSONObject jsonObject = ServerUtils.postRequest("https://poker-server.example/android/ver1/changePassword.php", paramsRequest.getParams());

                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");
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
        public void onPostExecute(String strFromDoInBg) {
            hideProgressBar();

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else {
                Utils.toastShowNormal(getApplicationContext(), getString(R.string.successfully));
            }
        }
    }

    /**
     * Uploads the chosen image with the access token. When success is 1, the image URL from the
     * reply is saved to the profile on the background thread before the UI is refreshed.
     */
    @SuppressLint("StaticFieldLeak")
    public class SelectAvatar extends AsyncTask<String, Void, String> {

        String message;
        int success = -1;

        String urlImage;

        public SelectAvatar(String urlImage) {
            this.urlImage = urlImage;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // uploadImage receives the path produced by UriToUrl, not the content URI itself.
                JSONObject jsonObject = ServerUtils.uploadImage(profile.accessToken, urlImage, "https://poker-server.example/android/ver1/setImagePlayer.php");

                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");

                // The profile changes only on a reply of exactly 1, so a refused upload keeps the
                // old image URL.
                if (success == 1) {
                    profile.urlImage = jsonObject.getString("urlImage");
                    profile.save();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String strFromDoInBg) {
            hideProgressBar();

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else {
                // Requires the top of the fragments list to be a SettingsFragment; its updateUI
                // re-reads the profile that was just saved.
                SettingsFragment settingsFragment = (SettingsFragment) fragments.get(fragments.size() - 1);
                settingsFragment.updateUI();
            }
        }
    }

    /**
     * Changes the display name on the server; on success the name the server sends back, not the
     * typed text, is stored in the profile.
     */
    @SuppressLint("StaticFieldLeak")
    public class ChangeName extends AsyncTask<String, Void, String> {

        String message;
        int success = -1;

        String namePlayer;

        public ChangeName(String namePlayer) {
            this.namePlayer = namePlayer;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("accessToken", profile.accessToken);
                paramsRequest.add("namePlayer", namePlayer);

                JSONObject jsonObject = ServerUtils.postRequest("https://poker-server.example/android/ver1/changeName.php", paramsRequest.getParams());

                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");

                if (success == 1) {
                    // Stores the server's version of the name, so anything the server alters is
                    // what gets saved and shown.
                    profile.name = jsonObject.getString("namePlayer");
                    profile.save();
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
        public void onPostExecute(String strFromDoInBg) {
            hideProgressBar();

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else {
                // Same requirement as the avatar task: the visible fragment must be the
                // SettingsFragment that started this change.
                SettingsFragment settingsFragment = (SettingsFragment) fragments.get(fragments.size() - 1);
                settingsFragment.updateUI();
            }
        }
    }

    /**
     * Asks the server for a password reset by email, sending the Android ID with it; success opens
     * the same password-sent dialog that sign-up uses.
     */
    @SuppressLint("StaticFieldLeak")
    public class ForgotPassword extends AsyncTask<String, Void, String> {

        String message;
        int success = -1;

        String email;

        public ForgotPassword(String email) {
            this.email = email;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ParamsRequest paramsRequest = new ParamsRequest();
                paramsRequest.add("androidId", Utils.getAndroidId(getApplicationContext()));
                paramsRequest.add("emailPlayer", email);

                JSONObject jsonObject = ServerUtils.postRequest("https://poker-server.example/android/ver1/forgotPassword.php", paramsRequest.getParams());

                // As in the other tasks, success stays -1 unless a reply is parsed, and that is
                // the value onPostExecute checks for the no-connection toast.
                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");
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
        public void onPostExecute(String strFromDoInBg) {
            hideProgressBar();

            if (success == -1) {
                Utils.toastShowAlert(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                Utils.toastShowAlert(getApplicationContext(), message);
            } else {
                onCreateMyDialog(Constants.DIALOG_PASSWORD_SENT);
            }
        }
    }
}
