/*
 * Shows a ranking list of players, one row each with avatar, name and level. A cup appears only on
 * the first row, and only if that player's level is above zero. Rows for players at level 0 or
 * below are faded. Each row's view is inflated once and reused through the holder kept in its tag,
 * and that holder is also the row's click listener.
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

public class MonthAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    ArrayList<Player> players;
    private Context context;
    OnItemClickListener onItemClickListener;

    public MonthAdapter(Context context, ArrayList<Player> players){
        mInflater = LayoutInflater.from(context);

        this.context = context;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthViewHolder holder;
        if (convertView == null){

            convertView = mInflater.inflate(R.layout.adapter_month, parent, false);

            holder = new MonthViewHolder(this, convertView, position);

            convertView.setTag(holder);
            // The holder is registered as the click listener only when the row is first inflated.
            // A recycled view keeps it, so only its position needs refreshing.
            convertView.setOnClickListener(holder);
        }else {
            holder = (MonthViewHolder) convertView.getTag();
            holder.position = position;
        }

        ImageView imageView = holder.imageView;
        // An empty url shows the default avatar after clearing any Glide load still pending for
        // this recycled view.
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

        boolean isFirst = position == 0;
        // For example, position 0 with level 3 shows the cup, while position 0 with level 0, or
        // any later position, hides it.
        boolean cup = isFirst & (players.get(position).level > 0);

        ImageView imageViewCup = holder.cupImageView;
        if (cup){
            imageViewCup.setVisibility(View.VISIBLE);
        }else {
            imageViewCup.setVisibility(View.GONE);
        }

        String name = players.get(position).name;
        TextView nameView = holder.nameView;
        nameView.setText(name);

        String level = String.valueOf(players.get(position).level);
        TextView levelView = holder.levelView;
        levelView.setText(level);

        View itemView = holder.itemView;

        // Alpha is set in both branches because a recycled row may still carry the fade from a
        // previous player.
        if (players.get(position).level > 0){
            itemView.setAlpha(1f);
        }else {
            itemView.setAlpha(0.3f);
        }

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
