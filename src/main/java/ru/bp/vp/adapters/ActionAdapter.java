/*
 * Shows a list of game actions, one row each, and fills it from an Action list held by reference.
 * getView inflates a row once and keeps its holder in the view's tag, then reuses both for later
 * rows. Bonus actions show only a bonus image. Other actions show the player's avatar (loaded
 * through Glide), name, a relative time from TimeUtils, a description, an optional cup picked from
 * the wins resource array, and an optional five-card hand. setCard turns each encoded card id into
 * a rank label, a suit letter and a colour.
 */
package ru.bp.vp.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import ru.bp.vp.GlideApp;
import ru.bp.vp.R;
import ru.bp.vp.listeners.OnItemClickListener;
import ru.bp.vp.tables.Action;
import ru.bp.vp.utils.TimeUtils;

public class ActionAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    ArrayList<Action> actions;
    private Context context;
    OnItemClickListener onItemClickListener;
    /**
     * Resource ids of the cup images, indexed by an action's typeWin; obtained once in the
     * constructor so getView only looks entries up.
     */
    TypedArray typedArrayWins;

    /**
     * Built once from the context and used in getView to turn each action's dateCreate into "time
     * ago" text.
     */
    TimeUtils timeUtils;

    public ActionAdapter(Context context, ArrayList<Action> actions){
        mInflater = LayoutInflater.from(context);

        this.context = context;
        this.actions = actions;

        typedArrayWins = context.getResources().obtainTypedArray(R.array.wins);

        timeUtils = new TimeUtils(context);
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Action getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows here are told apart by position, not by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionViewHolder holder;
        // A null convertView means no recycled row is available: inflate a new one, build its
        // holder and store the holder in the view's tag so later calls can reuse it.
        if (convertView == null){

            convertView = mInflater.inflate(R.layout.adapter_action, parent, false);

            holder = new ActionViewHolder(this, convertView, position);

            convertView.setTag(holder);
        }else {
            holder = (ActionViewHolder) convertView.getTag();
            // The reused holder was built for an earlier row, so its position is updated to the
            // row now being bound.
            holder.position = position;
        }

        boolean isBonus = actions.get(position).isBonus;
        View linearLayoutAction = holder.linearLayoutAction;
        ImageView imageViewBonus = holder.imageViewBonus;

        // Each branch sets the visibility of both parts, because a recycled view keeps whatever
        // the previous row left visible.
        if (isBonus){
            imageViewBonus.setVisibility(View.VISIBLE);
            linearLayoutAction.setVisibility(View.GONE);
        }else {
            imageViewBonus.setVisibility(View.GONE);
            linearLayoutAction.setVisibility(View.VISIBLE);

            ImageView imageView = holder.imageView;
            // An empty url means no avatar. The pending Glide request on this view is cleared
            // first, so a load started for an earlier row cannot replace the default image later.
            if ("".equals(actions.get(position).urlImage)) {
                GlideApp.with(context).clear(imageView);
                imageView.setImageResource(R.drawable.ic_player_default);
            } else {
                // Otherwise the avatar is loaded circle-cropped, with the default player image
                // shown if the load fails.
                GlideApp.with(context)
                        .load(actions.get(position).urlImage)
                        .apply(RequestOptions.circleCropTransform())
                        .error(R.drawable.ic_player_default)
                        .into(imageView);
            }

            String namePlayer = actions.get(position).namePlayer;
            TextView textViewName = holder.textViewName;
            textViewName.setText(namePlayer);

            String dateText = timeUtils.getTimeAgo(actions.get(position).dateCreate);
            TextView textViewDate = holder.textViewDate;
            textViewDate.setText(dateText);

            String description = actions.get(position).description;
            TextView textViewDescription = holder.textViewDescription;
            textViewDescription.setText(description);

            int idCupWin = actions.get(position).typeWin;

            ImageView imageViewCup = holder.imageViewCup;

            // A typeWin of -1 means the action has no cup. Any other value is used as an index
            // into the wins array, and the image is set before the view is made visible.
            if (idCupWin == -1) {
                imageViewCup.setVisibility(View.GONE);
            } else {
                imageViewCup.setImageResource(typedArrayWins.getResourceId(actions.get(position).typeWin, -1));
                imageViewCup.setVisibility(View.VISIBLE);
            }

            int card0 = actions.get(position).card_0;

            View linearLayoutCards = holder.linearLayoutCards;

            // A card_0 of 0 means the action carries no hand, and the whole card strip is hidden.
            // Otherwise all five slots are filled in order from card_0 to card_4.
            if (card0 == 0){
                linearLayoutCards.setVisibility(View.GONE);
            }else{
                linearLayoutCards.setVisibility(View.VISIBLE);
                setCard(actions.get(position).card_0, holder.textViewNameCard0, holder.textViewSuitCard0);
                setCard(actions.get(position).card_1, holder.textViewNameCard1, holder.textViewSuitCard1);
                setCard(actions.get(position).card_2, holder.textViewNameCard2, holder.textViewSuitCard2);
                setCard(actions.get(position).card_3, holder.textViewNameCard3, holder.textViewSuitCard3);
                setCard(actions.get(position).card_4, holder.textViewNameCard4, holder.textViewSuitCard4);
            }
        }

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    // Card ids encode the rank scaled by suit: clubs 1..13, diamonds x100, hearts x10000, spades x1000000
    private void setCard(int idCard, TextView textViewName, TextView textViewSuit){
        // Spades are tested first because they use the largest multiplier. For example, 12000000 /
        // 1000000 = 12 gives "Q" in black.
        if (idCard >= 1000000) {
            textViewSuit.setText("s");
            int card = idCard / 1000000;
            if (card == 1){
                textViewName.setText("A");
            }else {
                if (card == 13){
                    textViewName.setText("K");
                } else if (card == 12){
                    textViewName.setText("Q");
                } else if (card == 11){
                    textViewName.setText("J");
                } else {
                    textViewName.setText(Integer.toString(card));
                }
            }
            textViewSuit.setTextColor(context.getResources().getColor(R.color.black));
            textViewName.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            // Hearts cover 10000..130000. For example, 50000 / 10000 = 5 gives "5" in red. Ids
            // between 130000 and 1000000 match no branch.
            if ((idCard <= 130000) & (idCard >= 10000)){
                textViewSuit.setText("h");
                int card = idCard / 10000;
                if (card == 1){
                    textViewName.setText("A");
                }else {
                    if (card == 13){
                        textViewName.setText("K");
                    } else if (card == 12){
                        textViewName.setText("Q");
                    } else if (card == 11){
                        textViewName.setText("J");
                    } else {
                        textViewName.setText(Integer.toString(card));
                    }
                }
                textViewSuit.setTextColor(context.getResources().getColor(R.color.red));
                textViewName.setTextColor(context.getResources().getColor(R.color.red));
            }else {
                // Diamonds cover 100..1300. For example, 1100 / 100 = 11 gives "J" in red.
                if ((idCard <= 1300) & (idCard >= 100)){
                    textViewSuit.setText("d");
                    int card = idCard / 100;
                    if (card == 1){
                        textViewName.setText("A");
                    }else {
                        if (card == 13){
                            textViewName.setText("K");
                        } else if (card == 12){
                            textViewName.setText("Q");
                        } else if (card == 11){
                            textViewName.setText("J");
                        } else {
                            textViewName.setText(Integer.toString(card));
                        }
                    }
                    textViewSuit.setTextColor(context.getResources().getColor(R.color.red));
                    textViewName.setTextColor(context.getResources().getColor(R.color.red));
                }else {
                    // Clubs use the raw rank, so 7 gives "7" in black. An id that matches no
                    // range, such as 0, leaves both text views unchanged.
                    if ((idCard <= 13) & (idCard >= 1)){
                        textViewSuit.setText("c");
                        if (idCard == 1){
                            textViewName.setText("A");
                        } else {
                            if (idCard == 13){
                                textViewName.setText("K");
                            } else if (idCard == 12){
                                textViewName.setText("Q");
                            } else if (idCard == 11){
                                textViewName.setText("J");
                            } else {
                                textViewName.setText(Integer.toString(idCard));
                            }
                        }
                        textViewSuit.setTextColor(context.getResources().getColor(R.color.black));
                        textViewName.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
        }
    }
}
