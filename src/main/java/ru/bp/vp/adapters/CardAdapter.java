/*
 * Shows every card of the 52-card deck in a RecyclerView grid, each with a count taken from a
 * caller-supplied list. Position i always shows the card whose id is cardsArray[i], and
 * cards.get(i) is shown as the number on that card. A card with a count of zero is dimmed. setCard
 * decodes the card id into a rank label, a suit letter drawn in the suit font, a red or black
 * colour and, for aces and face cards, a picture. The ViewHolder finds its views and applies the
 * two fonts once when it is created.
 */
package ru.bp.vp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.bp.vp.R;
import ru.bp.vp.listeners.OnItemClickListener;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /**
     * Both fonts are loaded once in the constructor and applied in each ViewHolder's constructor.
     * typeText is used for rank and count labels, and typeSuit turns the suit letters set by
     * setCard into suit symbols.
     */
    Typeface typeText;
    Typeface typeSuit;

    /**
     * Counts indexed in parallel with cardsArray; the list is held by reference, not copied.
     */
    ArrayList<Integer> cards;

    private Context context;

    private LayoutInflater mInflater;

    private OnItemClickListener onItemClickListener;

    /**
     * Card ids in display order, using the same encoding as setCard: clubs ace..king, then
     * diamonds, hearts and spades. For example, position 13 holds 100, the ace of diamonds, and
     * position 51 holds 13000000, the king of spades.
     */
    static final int[] cardsArray = {1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            100,
            200,
            300,
            400,
            500,
            600,
            700,
            800,
            900,
            1000,
            1100,
            1200,
            1300,
            10000,
            20000,
            30000,
            40000,
            50000,
            60000,
            70000,
            80000,
            90000,
            100000,
            110000,
            120000,
            130000,
            1000000,
            2000000,
            3000000,
            4000000,
            5000000,
            6000000,
            7000000,
            8000000,
            9000000,
            10000000,
            11000000,
            12000000,
            13000000};

    public CardAdapter(Context ctx, ArrayList<Integer> cs){
        mInflater = LayoutInflater.from(ctx);

        context = ctx;

        cards = cs;

        typeText = ResourcesCompat.getFont(context, R.font.swiss);
        typeSuit = ResourcesCompat.getFont(context, R.font.suits);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View card = mInflater.inflate(R.layout.card, parent, false);
        ViewHolder viewHolder = new ViewHolder(card);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The card face comes from the fixed cardsArray, not from the cards list, which supplies
        // only the number. The list must therefore hold at most 52 entries, in the same order as
        // cardsArray.
        setCard(cardsArray[position], holder.textViewName, holder.textViewSuit, holder.textViewSuitBig, holder.imageView);

        holder.textViewNumber.setText(String.valueOf(cards.get(position)));

        // A count of 0 dims the card to 0.3 alpha. Any other count resets the alpha to 1, because
        // a recycled holder may still be dimmed from an earlier card.
        if (cards.get(position) == 0){
            holder.view.setAlpha(0.3f);
        }else {
            holder.view.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        // The item count follows the size of the counts list, not the 52-entry cardsArray.
        return cards.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    // Card ids encode the rank scaled by suit: clubs 1..13, diamonds x100, hearts x10000, spades x1000000
    private void setCard(int idCard, TextView textViewName, TextView textViewSuit, TextView textViewSuitBig, ImageView imageView){
        // Spades are matched first. Aces and face cards get a picture, and number cards set a
        // transparent image so a picture left by a recycled holder is cleared.
        if (idCard >= 1000000) {
            textViewSuit.setText("s");
            int card = idCard / 1000000;
            if (card == 1){
                textViewName.setText("A");
                imageView.setImageResource(R.drawable.a_p);
            }else {
                if (card == 13){
                    textViewName.setText("K");
                    imageView.setImageResource(R.drawable.k_p);
                } else if (card == 12){
                    textViewName.setText("Q");
                    imageView.setImageResource(R.drawable.q_p);
                } else if (card == 11){
                    textViewName.setText("J");
                    imageView.setImageResource(R.drawable.j_p);
                } else {
                    textViewName.setText(Integer.toString(card));
                    imageView.setImageResource(android.R.color.transparent);
                }
            }
            // The big suit label copies the small one's text, so it must run after the small
            // label's text has been set in this branch.
            textViewSuitBig.setText(textViewSuit.getText().toString());
            textViewSuitBig.setTextColor(context.getResources().getColor(R.color.black));
            textViewSuit.setTextColor(context.getResources().getColor(R.color.black));
            textViewName.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            // Hearts cover 10000..130000. For example, 120000 / 10000 = 12 gives "Q" with the q_c
            // picture, in red.
            if ((idCard <= 130000) & (idCard >= 10000)){
                textViewSuit.setText("h");
                int card = idCard / 10000;
                if (card == 1){
                    textViewName.setText("A");
                    imageView.setImageResource(R.drawable.a_c);
                }else {
                    if (card == 13){
                        textViewName.setText("K");
                        imageView.setImageResource(R.drawable.k_c);
                    } else if (card == 12){
                        textViewName.setText("Q");
                        imageView.setImageResource(R.drawable.q_c);
                    } else if (card == 11){
                        textViewName.setText("J");
                        imageView.setImageResource(R.drawable.j_c);
                    } else {
                        textViewName.setText(Integer.toString(card));
                        imageView.setImageResource(android.R.color.transparent);
                    }
                }
                textViewSuitBig.setText(textViewSuit.getText().toString());
                textViewSuitBig.setTextColor(context.getResources().getColor(R.color.red));
                textViewSuit.setTextColor(context.getResources().getColor(R.color.red));
                textViewName.setTextColor(context.getResources().getColor(R.color.red));
            }else {
                // Diamonds cover 100..1300. For example, 500 / 100 = 5 gives "5" with a
                // transparent image, in red.
                if ((idCard <= 1300) & (idCard >= 100)){
                    textViewSuit.setText("d");
                    int card = idCard / 100;
                    if (card == 1){
                        textViewName.setText("A");
                        imageView.setImageResource(R.drawable.a_bubi);
                    }else {
                        if (card == 13){
                            textViewName.setText("K");
                            imageView.setImageResource(R.drawable.k_bubi);
                        } else if (card == 12){
                            textViewName.setText("Q");
                            imageView.setImageResource(R.drawable.q_bubi);
                        } else if (card == 11){
                            textViewName.setText("J");
                            imageView.setImageResource(R.drawable.j_bubi);
                        } else {
                            textViewName.setText(Integer.toString(card));
                            imageView.setImageResource(android.R.color.transparent);
                        }
                    }
                    textViewSuitBig.setText(textViewSuit.getText().toString());
                    textViewSuitBig.setTextColor(context.getResources().getColor(R.color.red));
                    textViewSuit.setTextColor(context.getResources().getColor(R.color.red));
                    textViewName.setTextColor(context.getResources().getColor(R.color.red));
                }else {
                    // Clubs use the raw id as the rank. An id outside every range would leave all
                    // four views unchanged, but every entry in cardsArray falls inside one of the
                    // ranges.
                    if ((idCard <= 13) & (idCard >= 1)){
                        textViewSuit.setText("c");
                        if (idCard == 1){
                            textViewName.setText("A");
                            imageView.setImageResource(R.drawable.a_kr);
                        } else {
                            if (idCard == 13){
                                textViewName.setText("K");
                                imageView.setImageResource(R.drawable.k_kr);
                            } else if (idCard == 12){
                                textViewName.setText("Q");
                                imageView.setImageResource(R.drawable.q_kr);
                            } else if (idCard == 11){
                                textViewName.setText("J");
                                imageView.setImageResource(R.drawable.j_kr);
                            } else {
                                textViewName.setText(Integer.toString(idCard));
                                imageView.setImageResource(android.R.color.transparent);
                            }
                        }
                        textViewSuitBig.setText(textViewSuit.getText().toString());
                        textViewSuitBig.setTextColor(context.getResources().getColor(R.color.black));
                        textViewSuit.setTextColor(context.getResources().getColor(R.color.black));
                        textViewName.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
        }
    }

    /**
     * An inner class, so it reads the enclosing adapter's fonts and click listener. It looks up
     * its views once and sets their typefaces at construction, so onBindViewHolder only sets text,
     * colours, images and alpha.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView textViewName;
        TextView textViewSuit;
        TextView textViewSuitBig;
        TextView textViewNumber;
        ImageView imageView;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            textViewName = itemView.findViewById(R.id.textViewName);
            textViewSuit = itemView.findViewById(R.id.textViewSuit);
            textViewSuitBig = itemView.findViewById(R.id.textViewSuitBig);
            textViewNumber = itemView.findViewById(R.id.textViewNumber);
            imageView = itemView.findViewById(R.id.imageView);

            textViewName.setTypeface(typeText);
            textViewSuit.setTypeface(typeSuit);
            textViewSuitBig.setTypeface(typeSuit);
            textViewNumber.setTypeface(typeText);
        }

        /**
         * Forwards the clicked view and the holder's current adapter position to the adapter's
         * listener, if one has been set.
         */
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
