/*
 * Caches the place, image, broken-screen image, name, level and date views of one row in a room's
 * player list, each found by id in the constructor, and reports clicks to the adapter's listener
 * with the stored position.
 */
package ru.bp.vp.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bp.vp.R;

public final class PlayersRoomViewHolder implements View.OnClickListener {

    public final PlayersRoomAdapter adapter;
    // позиция
    public int position;
    // интерфейсные объекты
    public final TextView placeView;
    public final ImageView imageView, brokenScreenView;
    public final TextView nameView, levelView, dateView;
    public final View itemView;

    @Override
    public final void onClick(View v) {
        if (adapter.onItemClickListener != null) {
            // Clicks reach here only from a view that has this holder set as its click listener;
            // the constructor does not register it on itemView.
            adapter.onItemClickListener.onItemClick(v, position);
        }
    }

    public PlayersRoomViewHolder(PlayersRoomAdapter adapter, View itemView, int position) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;

        // Устанавливаем ссылки на объекты интерфейса
        this.placeView = itemView.findViewById(R.id.textViewPlace);
        this.imageView = itemView.findViewById(R.id.imageView);
        this.brokenScreenView = itemView.findViewById(R.id.imageViewBrokenScreen);
        this.nameView = itemView.findViewById(R.id.textViewName);
        this.levelView = itemView.findViewById(R.id.textViewLevel);
        this.dateView = itemView.findViewById(R.id.textViewDate);
    }


}
