/*
 * Binds a player list to a ranked list view, reusing rows through a TopViewHolder kept in the view
 * tag. Each row gets an avatar loaded by Glide with a circle crop, the name, the level and a
 * place. Players at level 0 show "-" instead of a place and are dimmed to 0.3 alpha.
 */
package ru.bp.vp.adapters;

import android.content.Context;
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

public class TopAdapter extends BaseAdapter {
    ArrayList<Player> players;
    OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    private Context context;

    public TopAdapter(Context context, ArrayList<Player> players) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        // The list is kept by reference; the row count and contents are read from it on each call.
        this.players = players;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopViewHolder vh;
        // A row is inflated only when no view is offered for reuse; otherwise the cached holder is
        // taken from the tag and its stored position is updated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_top, parent, false);
            vh = new TopViewHolder(TopAdapter.this, convertView, position);
            convertView.setTag(vh);
        } else {
            vh = (TopViewHolder) convertView.getTag();
            vh.position = position;
        }

        if ("".equals(players.get(position).urlImage) ) {
            // Clearing the view cancels any Glide load still running for the row's previous player
            // before the default icon is set.
            GlideApp.with(context).clear(vh.imageView);
            vh.imageView.setImageResource(R.drawable.ic_player_default);
        } else
        GlideApp
                .with(context)
                .load(players.get(position).urlImage)
                .apply(RequestOptions.circleCropTransform())
                .error(R.drawable.ic_player_default)
                .into(vh.imageView);

        vh.nameView.setText(players.get(position).name);
        vh.levelView.setText(String.valueOf(players.get(position).level));

        // The place is the list index plus one, so the third row shows 3; the ranking follows the
        // list's order.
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
