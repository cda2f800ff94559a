/*
 * Keeps the image, cup image, name and level views of one month row and passes clicks to the
 * adapter's listener with the row's position.
 */
package ru.bp.vp.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bp.vp.R;

public final class MonthViewHolder implements View.OnClickListener {

    public final MonthAdapter adapter;
    // позиция
    public int position;
    // интерфейсные объекты
    public final ImageView imageView, cupImageView;
    public final TextView nameView, levelView;
    public final View itemView;


    @Override
    public final void onClick(View v) {
        if (adapter.onItemClickListener != null) {
            // position is read when the click happens, so any reassignment of the field after
            // construction is what the listener receives; nothing is called when no listener is
            // set.
            adapter.onItemClickListener.onItemClick(v, position);
        }
    }

    public MonthViewHolder(MonthAdapter adapter, View itemView, int position) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;

        // Устанавливаем ссылки на объекты интерфейса
        this.imageView = itemView.findViewById(R.id.imageView);
        this.cupImageView = itemView.findViewById(R.id.imageViewCup);
        this.nameView = itemView.findViewById(R.id.textViewName);
        this.levelView = itemView.findViewById(R.id.textViewLevel);
    }


}
