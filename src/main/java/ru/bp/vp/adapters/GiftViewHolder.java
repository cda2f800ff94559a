/*
 * Caches one gift row's image and text views and passes a click, with the held row position, to
 * the gift adapter's listener when one is set.
 */
package ru.bp.vp.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bp.vp.R;

public final class GiftViewHolder implements View.OnClickListener {
    public final View itemView;
    public final GiftsAdapter adapter;
    public final ImageView imageView;
    public final TextView textView;
    /**
     * Not final, so the holder can be reused for another row.
     */
    public int position;

    @Override
    public final void onClick(View v) {
        if (adapter.onItemClickListener != null) {
            adapter.onItemClickListener.onItemClick(v, position);
        }
    }

    public GiftViewHolder(GiftsAdapter adapter, View view, int position) {
        this.adapter = adapter;
        this.position = position;
        itemView = view;
        imageView = view.findViewById(R.id.imageView);
        textView = view.findViewById(R.id.textView);
    }
}
