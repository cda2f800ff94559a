/*
 * Binds a list of room players to the rows of a list view, reusing row views through a holder
 * stored as the view tag. Each row shows an avatar loaded with Glide, a status icon chosen from
 * the protection index or the broken-screen flag, the name, the level, a time-ago line and a
 * place. Players with level 0 get no place and are dimmed. The list is kept by reference, not
 * copied.
 */
package ru.bp.vp.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import ru.bp.vp.GlideApp;
import ru.bp.vp.R;
import ru.bp.vp.listeners.OnItemClickListener;
import ru.bp.vp.tables.Player;
import ru.bp.vp.utils.TimeUtils;

public class PlayersRoomAdapter extends BaseAdapter {
    ArrayList<Player> players;
    /**
     * Icons are indexed by a player's isProtected value; they are loaded once per adapter from the
     * protection array resource.
     */
    public TypedArray typedArrayProtectionIcons;
    OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    private Context context;
    TimeUtils timeUtils;

    public PlayersRoomAdapter(Context context, ArrayList<Player> players) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.players = players;
        typedArrayProtectionIcons = context.getResources().obtainTypedArray(R.array.protection);
        timeUtils = new TimeUtils(context);
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Player getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlayersRoomViewHolder vh;
        // A fresh row is inflated only when there is no view to reuse; a reused row keeps its
        // holder in the tag and only needs its position updated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_players_room, parent, false);
            vh = new PlayersRoomViewHolder(PlayersRoomAdapter.this, convertView, position);
            convertView.setTag(vh);
        } else {
            vh = (PlayersRoomViewHolder) convertView.getTag();
            vh.position = position;
        }

        if ("".equals(players.get(position).urlImage) ) {
            // Clearing first cancels any load still pending for the previous player on this reused
            // view, so that load can't overwrite the default icon.
            GlideApp.with(context).clear(vh.imageView);
            vh.imageView.setImageResource(R.drawable.ic_player_default);
        } else {
            GlideApp
                    .with(context)
                    .load(players.get(position).urlImage)
                    .apply(RequestOptions.circleCropTransform())
                    .error(R.drawable.ic_player_default)
                    .into(vh.imageView);
        }

        // -1 means no protection, so the icon shows the screen state; any other value is an index
        // into the protection icons, e.g. 2 picks the third entry.
        if (players.get(position).isProtected == -1) {
            if (players.get(position).isBrokenScreen) vh.brokenScreenView.setImageResource(R.drawable.ic_screen_broken);
            else vh.brokenScreenView.setImageResource(R.drawable.ic_screen_normal);
        } else {
            vh.brokenScreenView.setImageResource(
                    typedArrayProtectionIcons.getResourceId(players.get(position).isProtected, -1));
        }
        vh.nameView.setText(players.get(position).name);
        vh.levelView.setText(String.valueOf(players.get(position).level));
        // Level 0 pairs the time with the entered-room text; any other level pairs it with the
        // level-up text.
        if (players.get(position).level == 0)
            vh.dateView.setText(context.getString(R.string.entered_the_room) + " " +
                timeUtils.getTimeAgo(players.get(position).dateUpdate));
        else vh.dateView.setText(context.getString(R.string.level_up) + " " +
                timeUtils.getTimeAgo(players.get(position).dateUpdate));


        // The place is the row's list index plus one, so row 0 shows 1; the list order is the
        // ranking shown.
        if (players.get(position).level > 0) {
            vh.placeView.setText(String.valueOf(position + 1));
            vh.itemView.setAlpha(1.0f);
        } else {
            vh.placeView.setText("-");
            vh.itemView.setAlpha(0.3f);
        }

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
