/*
 * Shows a history list of players, each row with an avatar, the player's name, a room name and a
 * date. The date is shown as the stored string, without formatting. Rows are recycled through a
 * holder kept in the view's tag. Avatars load through Glide, and rows with an empty url get the
 * default image.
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
import ru.bp.vp.tables.PlayerHistory;

public class HistoryAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    ArrayList<PlayerHistory> players;
    private Context context;
    OnItemClickListener onItemClickListener;

    public HistoryAdapter(Context context, ArrayList<PlayerHistory> players){
        mInflater = LayoutInflater.from(context);

        this.context = context;
        this.players = players;
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public PlayerHistory getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        if (convertView == null){

            convertView = mInflater.inflate(R.layout.adapter_history, parent, false);

            holder = new HistoryViewHolder(this, convertView, position);

            convertView.setTag(holder);
        }else {
            holder = (HistoryViewHolder) convertView.getTag();
            // The recycled holder is pointed at the row now being bound.
            holder.position = position;
        }

        ImageView imageView = holder.imageView;
        // Clearing first cancels any Glide load still pending for this view from an earlier row,
        // so the default avatar stays.
        if ("".equals(players.get(position).urlImage)){
            GlideApp.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.ic_player_default);
        }else {
            GlideApp.with(context)
                    .load(players.get(position).urlImage)
                    .apply(RequestOptions.circleCropTransform())
                    .error(R.drawable.ic_player_default)
                    .into(imageView);
        }

        String name = players.get(position).name;
        TextView nameView = holder.nameView;
        nameView.setText(name);

        String roomName = players.get(position).roomName;
        TextView roomNameView = holder.roomNameView;
        roomNameView.setText(roomName);

        // The stored date string is shown as it is, with no time-ago conversion.
        String date = players.get(position).date;
        TextView dateView = holder.dateView;
        dateView.setText(date);

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
