/*
 * Shows a list of gifts, each row pairing an icon from the gifts resource array with a count from
 * an Integer list. The row at position i uses the i-th array icon and gifts.get(i) as its count,
 * so the list must be in the same order as the array. Rows are recycled through a holder kept in
 * the view's tag.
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

import java.util.ArrayList;

import ru.bp.vp.R;
import ru.bp.vp.listeners.OnItemClickListener;

public class GiftsAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    ArrayList<Integer> gifts;
    private Context context;
    OnItemClickListener onItemClickListener;
    /**
     * Drawable ids of the gift icons, obtained once in the constructor and looked up by row
     * position.
     */
    TypedArray typedArrayGifts;

    public GiftsAdapter(Context context, ArrayList<Integer> gifts){
        mInflater = LayoutInflater.from(context);

        this.context = context;
        this.gifts = gifts;

        typedArrayGifts = context.getResources().obtainTypedArray(R.array.gifts);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Integer getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null){

            convertView = mInflater.inflate(R.layout.adapter_gifts, parent, false);

            holder = new GiftViewHolder(this, convertView, position);

            convertView.setTag(holder);
        }else {
            holder = (GiftViewHolder) convertView.getTag();
            holder.position = position;
        }

        ImageView imageView = holder.imageView;
        // The icon is chosen by position alone, not by the count value. For example, row 2 always
        // shows the third icon in the gifts array.
        int image = typedArrayGifts.getResourceId(position, -1);
        imageView.setImageResource(image);

        String count = String.valueOf(gifts.get(position));
        TextView textView = holder.textView;
        textView.setText(count);

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

}
