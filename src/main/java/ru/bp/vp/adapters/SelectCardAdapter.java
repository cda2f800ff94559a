/*
 * Shows a list of cards in a RecyclerView, where each item is either a drawn card or, when its
 * number is 0, a separate random layout. A card's value packs rank and suit into one int: the rank
 * is multiplied by 1000000, 10000, 100 or 1 depending on the suit. setCard decodes that into a
 * rank label, a suit letter drawn with the suits font, a colour, and a face picture for A, K, Q
 * and J. Fonts are loaded once in the constructor and applied to each holder's text views when the
 * holder is created.
 */
package ru.bp.vp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.bp.vp.R;
import ru.bp.vp.listeners.OnItemClickListener;
import ru.bp.vp.tables.Card;

public class SelectCardAdapter extends RecyclerView.Adapter<SelectCardAdapter.ViewHolder> {
    /**
     * Kept by reference from the constructor; each entry's number and value drive one item.
     */
    ArrayList<Card> cards;
    /**
     * Both typefaces are loaded before any holder exists, because the holder constructor applies
     * them.
     */
    Typeface typeText, typeSuit;
    private LayoutInflater mInflater;
    private OnItemClickListener onItemClickListener;
    private Context context;

    public SelectCardAdapter(Context con, ArrayList<Card> cards) {
        mInflater = LayoutInflater.from(con);
        context = con;
        this.cards = cards;
        typeText = ResourcesCompat.getFont(context, R.font.swiss);
        typeSuit = ResourcesCompat.getFont(context, R.font.suits);
    }

    /**
     * Tests the ranges from the largest multiplier down, so a value falls into at most one suit
     * branch; within a branch, integer division recovers the rank, e.g. 12000000 / 1000000 = 12
     * shows "Q". Rank 1 shows "A" and 11 to 13 show J, Q and K with a face picture. Any other rank
     * shows its number with a transparent picture, which also clears a face image left on a reused
     * holder. A value matching none of the ranges, such as 0 or 500000, leaves all four views as
     * they were.
     */
    private void setCard(int cardValue, TextView textViewNameView, TextView textViewSuitView, TextView textViewSuitBigView, ImageView imageViewView) {
        // There is no upper bound here, so any value of 1000000 or more counts as the black "s"
        // suit.
        if (cardValue >= 1000000) {
            textViewSuitView.setText("s");
            if (cardValue / 1000000 == 1) {
                textViewNameView.setText("A");
                imageViewView.setImageResource(R.drawable.a_p);
            } else if (cardValue / 1000000 == 13) {
                textViewNameView.setText("K");
                imageViewView.setImageResource(R.drawable.k_p);
            } else if (cardValue / 1000000 == 12) {
                textViewNameView.setText("Q");
                imageViewView.setImageResource(R.drawable.q_p);
            } else if (cardValue / 1000000 == 11) {
                textViewNameView.setText("J");
                imageViewView.setImageResource(R.drawable.j_p);
            } else {
                textViewNameView.setText(Integer.toString(cardValue / 1000000));
                imageViewView.setImageResource(android.R.color.transparent);
            }
            // The big suit view copies the small one, so both show the same letter.
            textViewSuitBigView.setText(textViewSuitView.getText().toString());
            textViewSuitBigView.setTextColor(context.getResources().getColor(R.color.black));
            textViewSuitView.setTextColor(context.getResources().getColor(R.color.black));
            textViewNameView.setTextColor(context.getResources().getColor(R.color.black));
        } else if ((cardValue <= 130000) & (cardValue >= 10000)) {
            textViewSuitView.setText("h");
            if (cardValue / 10000 == 1) {
                textViewNameView.setText("A");
                imageViewView.setImageResource(R.drawable.a_c);
            } else if (cardValue / 10000 == 13) {
                textViewNameView.setText("K");
                imageViewView.setImageResource(R.drawable.k_c);
            } else if (cardValue / 10000 == 12) {
                textViewNameView.setText("Q");
                imageViewView.setImageResource(R.drawable.q_c);
            } else if (cardValue / 10000 == 11) {
                textViewNameView.setText("J");
                imageViewView.setImageResource(R.drawable.j_c);
            } else {
                textViewNameView.setText(Integer.toString(cardValue / 10000));
                imageViewView.setImageResource(android.R.color.transparent);
            }
            textViewSuitBigView.setText(textViewSuitView.getText().toString());
            textViewSuitBigView.setTextColor(context.getResources().getColor(R.color.red));
            textViewSuitView.setTextColor(context.getResources().getColor(R.color.red));
            textViewNameView.setTextColor(context.getResources().getColor(R.color.red));
        } else if ((cardValue <= 1300) & (cardValue >= 100)) {
            textViewSuitView.setText("d");
            if (cardValue / 100 == 1) {
                textViewNameView.setText("A");
                imageViewView.setImageResource(R.drawable.a_bubi);
            } else if (cardValue / 100 == 13) {
                textViewNameView.setText("K");
                imageViewView.setImageResource(R.drawable.k_bubi);
            } else if (cardValue / 100 == 12) {
                textViewNameView.setText("Q");
                imageViewView.setImageResource(R.drawable.q_bubi);
            } else if (cardValue / 100 == 11) {
                textViewNameView.setText("J");
                imageViewView.setImageResource(R.drawable.j_bubi);
            } else {
                textViewNameView.setText(Integer.toString(cardValue / 100));
                imageViewView.setImageResource(android.R.color.transparent);
            }
            textViewSuitBigView.setText(textViewSuitView.getText().toString());
            textViewSuitBigView.setTextColor(context.getResources().getColor(R.color.red));
            textViewSuitView.setTextColor(context.getResources().getColor(R.color.red));
            textViewNameView.setTextColor(context.getResources().getColor(R.color.red));
        } else if ((cardValue <= 13) & (cardValue >= 1)) {
            textViewSuitView.setText("c");
            if (cardValue == 1) {
                textViewNameView.setText("A");
                imageViewView.setImageResource(R.drawable.a_kr);
            } else if (cardValue == 13) {
                textViewNameView.setText("K");
                imageViewView.setImageResource(R.drawable.k_kr);
            } else if (cardValue == 12) {
                textViewNameView.setText("Q");
                imageViewView.setImageResource(R.drawable.q_kr);
            } else if (cardValue == 11) {
                textViewNameView.setText("J");
                imageViewView.setImageResource(R.drawable.j_kr);
            } else {
                textViewNameView.setText(Integer.toString(cardValue));
                imageViewView.setImageResource(android.R.color.transparent);
            }
            textViewSuitBigView.setText(textViewSuitView.getText().toString());
            textViewSuitBigView.setTextColor(context.getResources().getColor(R.color.black));
            textViewSuitView.setTextColor(context.getResources().getColor(R.color.black));
            textViewNameView.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Number 0 marks the random entry: the card layout is hidden and the random layout shown.
        // Both visibilities are set in each branch because holders are reused, so a holder that
        // showed one kind must be switched back.
        if (cards.get(position).number == 0) {
            holder.linearLayoutCard.setVisibility(View.GONE);
            holder.linearLayoutRandom.setVisibility(View.VISIBLE);
        } else {
            setCard(cards.get(position).value, holder.textViewName, holder.textViewSuit, holder.textViewSuitBig, holder.imageView);
            // The card's number gets its own text view, set next to the decoded card.
            holder.textViewNumber.setText(String.valueOf(cards.get(position).number));
            holder.linearLayoutCard.setVisibility(View.VISIBLE);
            holder.linearLayoutRandom.setVisibility(View.GONE);

        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every item inflates the same card layout; viewType is not used.
        View view = mInflater.inflate(R.layout.adapter_card, parent, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        View view;
        LinearLayout linearLayoutCard, linearLayoutRandom;
        TextView textViewName, textViewSuit, textViewSuitBig, textViewNumber, textViewRandom;
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            linearLayoutCard = view.findViewById(R.id.linearLayoutCard);
            linearLayoutRandom = view.findViewById(R.id.linearLayoutRandom);
            textViewName = view.findViewById(R.id.textViewName);
            textViewSuit = view.findViewById(R.id.textViewSuit);
            textViewSuitBig = view.findViewById(R.id.textViewSuitBig);
            textViewNumber = view.findViewById(R.id.textViewNumber);
            imageView = view.findViewById(R.id.imageView);
            textViewRandom = view.findViewById(R.id.textViewRandom);
            // Typefaces are applied once per holder here, not on every bind, since fonts don't
            // change between items.
            textViewName.setTypeface(typeText);
            textViewSuit.setTypeface(typeSuit);
            textViewSuitBig.setTypeface(typeSuit);
            textViewNumber.setTypeface(typeText);
            textViewRandom.setTypeface(typeText);
            // The whole item view takes clicks; onClick reads the adapter position at click time,
            // and a click is dropped while no listener is set.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}
