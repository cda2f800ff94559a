/*
 * Holds the image, cup icon, name and level views of one day row and, on click, passes the view
 * and its stored position to the owning adapter's listener if one is set.
 */
package ru.bp.vp.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bp.vp.R;

public final class DayViewHolder implements View.OnClickListener {
    public final View itemView;
    public final DayAdapter adapter;
    public final ImageView imageView, imageViewCup;
    public final TextView textViewName, textViewLevel;
    /**
     * Left non-final so a reused holder can be given a new row position.
     */
    public int position;

    @Override
    public final void onClick(View v) {
        if (adapter.onItemClickListener != null) {
            adapter.onItemClickListener.onItemClick(v, position);
        }
    }

    public DayViewHolder(DayAdapter adapter, View view, int position) {
        this.adapter = adapter;
        this.position = position;
        itemView = view;
        imageView = view.findViewById(R.id.imageView);
        imageViewCup = view.findViewById(R.id.imageViewCup);
        textViewName = view.findViewById(R.id.textViewName);
        textViewLevel = view.findViewById(R.id.textViewLevel);
    }
}
