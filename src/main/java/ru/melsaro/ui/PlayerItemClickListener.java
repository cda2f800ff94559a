/*
 * Records the tapped top-list entry as playerSelected, then opens the player-info dialog; the
 * field is set before the dialog call.
 */
package ru.melsaro.ui;

import android.view.View;
import android.widget.AdapterView;

import ru.bp.vp.utils.Constants;

public final class PlayerItemClickListener implements AdapterView.OnItemClickListener {
    public final TopActivity activity;

    public PlayerItemClickListener(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.playerSelected = activity.topAdapter.getItem(position);
        activity.onCreateMyDialog(Constants.DIALOG_INFO_PLAYER);
    }
}
