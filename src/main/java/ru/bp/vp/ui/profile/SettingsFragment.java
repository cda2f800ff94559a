/*
 * Shows the player's avatar and name on the settings screen and turns each tap into a
 * ProfileActivity dialog: avatar source choice, name change, password change or sign-out. The
 * avatar image and its label both open the same avatar dialog. updateUI reads the current profile
 * each time the fragment resumes, and it is public, so it can also be called from outside.
 */
package ru.bp.vp.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;

import ru.bp.vp.GlideApp;
import ru.bp.vp.R;
import ru.melsaro.ui.ProfileActivity;
import ru.bp.vp.utils.Constants;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    ImageView imageView;
    TextView textViewSelectAvatar;
    LinearLayout linearLayoutChangeName;
    TextView textViewName;
    TextView textViewChangePassword;
    TextView textViewSignOut;

    ProfileActivity profileActivity;
    /**
     * True only between onResume and onPause; no code in this class reads it.
     */
    public boolean isActiveFragment;

    public SettingsFragment() {
        // Required empty public constructor
    }

    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView) {
            profileActivity.onCreateMyDialog(Constants.DIALOG_SELECT_CAMERA_OR_GALLERY);
        } else if (v.getId() ==  R.id.textViewSelectAvatar) {
            profileActivity.onCreateMyDialog(Constants.DIALOG_SELECT_CAMERA_OR_GALLERY);
        } else if (v.getId() ==  R.id.linearLayoutChangeName) {
            profileActivity.onCreateMyDialog(Constants.DIALOG_CHANGE_NAME);
        } else if (v.getId() == R.id.textViewChangePassword) {
            profileActivity.onCreateMyDialog(Constants.DIALOG_CHANGE_PASSWORD);
        } else if (v.getId() == R.id.textViewSignOut) {
            profileActivity.onCreateMyDialog(Constants.DIALOG_SIGN_OUT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The host must be a ProfileActivity, or this cast throws ClassCastException; every click
        // and updateUI go through it.
        profileActivity = (ProfileActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, null);

        imageView = view.findViewById(R.id.imageView);
        textViewSelectAvatar = view.findViewById(R.id.textViewSelectAvatar);
        linearLayoutChangeName = view.findViewById(R.id.linearLayoutChangeName);
        textViewName = view.findViewById(R.id.textViewName);
        textViewChangePassword = view.findViewById(R.id.textViewChangePassword);
        textViewSignOut = view.findViewById(R.id.textViewSignOut);

        imageView.setOnClickListener(this);
        textViewSelectAvatar.setOnClickListener(this);
        linearLayoutChangeName.setOnClickListener(this);
        textViewChangePassword.setOnClickListener(this);
        textViewSignOut.setOnClickListener(this);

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
        // Refreshing on resume picks up avatar or name changes made through the dialogs while the
        // fragment was paused.
        updateUI();
    }

    /**
     * Needs the views from onCreateView. An empty urlImage shows the default drawable; otherwise
     * Glide loads it with a circle crop and shows the same default if loading fails.
     */
    public void updateUI() {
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
    }
}
