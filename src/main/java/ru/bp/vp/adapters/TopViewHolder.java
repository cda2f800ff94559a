/*
 * Holds the place, image, name and level views of one top-list row and sends clicks to the
 * adapter's item listener with the row position.
 */
package ru.bp.vp.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bp.vp.R;

public final class TopViewHolder implements View.OnClickListener {

    public final TopAdapter adapter;
    // позиция
    public int position;
    // интерфейсные объекты
    public final TextView placeView;
    public final ImageView imageView;
    public final TextView nameView, levelView;
    public final View itemView;

    @Override
    public final void onClick(View v) {
        if (adapter.onItemClickListener != null) {
            adapter.onItemClickListener.onItemClick(v, position);
        }
    }

    public TopViewHolder(TopAdapter adapter, View itemView, int position) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;

        // Устанавливаем ссылки на объекты интерфейса
        this.placeView = itemView.findViewById(R.id.textViewPlace);
        this.imageView = itemView.findViewById(R.id.imageView);
        this.nameView = itemView.findViewById(R.id.textViewName);
        this.levelView = itemView.findViewById(R.id.textViewLevel);
    }


}
