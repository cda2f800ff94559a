/*
 * Caches the views of one action row so an adapter can fill them without repeated lookups, and
 * passes a click to that adapter's item click listener along with the row position it holds.
 * Besides the action's name, date, description, bonus image and cup image, it keeps five card
 * slots. Each slot is a name text and a suit text, and all of them are found inside the included
 * cards layout.
 */
package ru.bp.vp.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.bp.vp.R;

public final class ActionViewHolder implements View.OnClickListener {
    public final View itemView;
    public final ActionAdapter adapter;
    public final LinearLayout linearLayoutAction, linearLayoutCards;
    public final ImageView imageViewBonus, imageViewCup;
    public ImageView imageView;

    public final TextView textViewName, textViewDate, textViewDescription,
            textViewNameCard0, textViewSuitCard0, textViewNameCard1, textViewSuitCard1,
            textViewNameCard2, textViewSuitCard2, textViewNameCard3, textViewSuitCard3,
                    textViewNameCard4, textViewSuitCard4;

    /**
     * Mutable so the owning adapter can point a reused holder at a new row; onClick reports
     * whatever value it holds at click time.
     */
    public int position;

    @Override
    public final void onClick(View v) {
        // The listener lives on the adapter and may be unset, in which case a click is ignored.
        if (adapter.onItemClickListener != null) {
            adapter.onItemClickListener.onItemClick(v, position);
        }
    }

    public ActionViewHolder(ActionAdapter adapter, View view, int position) {
        this.adapter = adapter;
        this.position = position;
        itemView = view;
        imageViewBonus =  view.findViewById(R.id.imageViewBonus);
        linearLayoutAction = view.findViewById(R.id.linearLayoutAction);
        imageView = view.findViewById(R.id.imageView);
        textViewName = view.findViewById(R.id.textViewName);
        textViewDate = view.findViewById(R.id.textViewDate);
        textViewDescription = view.findViewById(R.id.textViewDescription);
        imageViewCup = view.findViewById(R.id.imageViewCup);
        imageView = view.findViewById(R.id.imageView);
        // Card views are looked up inside the included layout rather than the row root, so the
        // same card ids resolve within that subtree.
        View includeCards = view.findViewById(R.id.includeCards);
        linearLayoutCards = includeCards.findViewById(R.id.linearLayoutCards);
        textViewNameCard0 = includeCards.findViewById(R.id.textViewNameCard0);
        textViewSuitCard0 = includeCards.findViewById(R.id.textViewSuitCard0);
        textViewNameCard1 = includeCards.findViewById(R.id.textViewNameCard1);
        textViewSuitCard1 = includeCards.findViewById(R.id.textViewSuitCard1);
        textViewNameCard2 = includeCards.findViewById(R.id.textViewNameCard2);
        textViewSuitCard2 = includeCards.findViewById(R.id.textViewSuitCard2);
        textViewNameCard3 = includeCards.findViewById(R.id.textViewNameCard3);
        textViewSuitCard3 = includeCards.findViewById(R.id.textViewSuitCard3);
        textViewNameCard4 = includeCards.findViewById(R.id.textViewNameCard4);
        textViewSuitCard4 = includeCards.findViewById(R.id.textViewSuitCard4);



    }
}
