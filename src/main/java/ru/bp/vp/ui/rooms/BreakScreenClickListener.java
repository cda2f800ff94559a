/*
 * Handles taps on a player row in the room's list by opening the break-screen dialog for that
 * player, or showing an alert when the profile has no fists of fury left.
 */
package ru.bp.vp.ui.rooms;

import android.view.View;
import android.widget.AdapterView;

import ru.bp.vp.R;
import ru.bp.vp.utils.Constants;
import ru.bp.vp.utils.Utils;

public final class BreakScreenClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final RoomFragment fragment;

    public BreakScreenClickListener(final RoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // Only a player whose isProtected is -1 and whose screen is not yet broken reacts. Taps on
        // any other player do nothing. The non-short-circuit & evaluates both sides.
        if (this.fragment.players.get(position).isProtected == -1 & !this.fragment.players.get(position).isBrokenScreen) {
            if (this.fragment.roomsActivity.profile.fistsOfFury > 0) {
                this.fragment.playerSelected = this.fragment.players.get(position);
                this.fragment.onCreateMyDialog(Constants.DIALOG_BREAK_SCREEN);
            } else {
                Utils.toastShowAlert(this.fragment.roomsActivity, this.fragment.getString(R.string.no_fists_of_fury));
            }
        }
    }
}
