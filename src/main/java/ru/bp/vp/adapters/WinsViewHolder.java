/*
 * Wraps one wins-list row, an image and a text view found by id, and forwards clicks to the
 * adapter's listener with the row's position.
 */
package ru.bp.vp.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bp.vp.R;

public final class WinsViewHolder implements View.OnClickListener {

    public final WinsAdapter adapter;
    // позиция
    public int position;
    // интерфейсные объекты
    public final ImageView imageView;
    public final TextView textView;
    public final View itemView;

    @Override
    public final void onClick(View v) {
        // The adapter's listener is looked up on every click, so setting it after the holder is
        // built still works; when it is null the click is dropped.
        if (adapter.onItemClickListener != null) {
            adapter.onItemClickListener.onItemClick(v, position);
        }
    }

    public WinsViewHolder(WinsAdapter adapter, View itemView, int position) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;

        // Устанавливаем ссылки на объекты интерфейса
        this.imageView = itemView.findViewById(R.id.imageView);
        this.textView = itemView.findViewById(R.id.textView);
    }


}
