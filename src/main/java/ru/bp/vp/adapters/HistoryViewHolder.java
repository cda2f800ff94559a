/*
 * Holds the image, name, room name and date views of one history row, found by id once in the
 * constructor, and forwards clicks to the adapter's item listener together with the row position.
 */
package ru.bp.vp.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bp.vp.R;

public final class HistoryViewHolder implements View.OnClickListener {

    public final HistoryAdapter adapter;
    // позиция
    public int position;
    // интерфейсные объекты
    public final ImageView imageView;
    public final TextView nameView, roomNameView, dateView;

    public final View itemView;


    @Override
    public final void onClick(View v) {
        // The listener is read at click time, so one set on the adapter later still applies; with
        // none set the click is dropped.
        if (adapter.onItemClickListener != null) {
            adapter.onItemClickListener.onItemClick(v, position);
        }
    }


    public HistoryViewHolder(HistoryAdapter adapter, View itemView, int position) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;

        // Устанавливаем ссылки на объекты интерфейса
        this.imageView = itemView.findViewById(R.id.imageView);
        this.nameView = itemView.findViewById(R.id.textViewName);
        this.roomNameView = itemView.findViewById(R.id.textViewRoomName);
        this.dateView = itemView.findViewById(R.id.textViewDate);
    }


}
