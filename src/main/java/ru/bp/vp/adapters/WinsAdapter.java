/*
 * Lists win counts in a list view, pairing each count with the icon at the same index of the wins
 * array resource. Rows are reused through a WinsViewHolder stored as the view tag, whose position
 * is updated on reuse.
 */
package ru.bp.vp.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import ru.bp.vp.R;
import ru.bp.vp.listeners.OnItemClickListener;

public class WinsAdapter extends BaseAdapter {
    ArrayList<Integer> wins;
    /**
     * Obtained once per adapter; row i uses entry i, so the list and the array are matched by
     * position.
     */
    TypedArray typedArrayWins;
    OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    private Context context;

    public WinsAdapter(Context context, ArrayList<Integer> wins) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.wins = wins;
        typedArrayWins = context.getResources().obtainTypedArray(R.array.wins);
    }

    @Override
    public int getCount() {
        return wins.size();
    }

    @Override
    public Integer getItem(int position) {
        return wins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WinsViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_wins, parent, false);
            vh = new WinsViewHolder(WinsAdapter.this, convertView, position);
            convertView.setTag(vh);
        } else {
            vh = (WinsViewHolder) convertView.getTag();
            vh.position = position;
        }

        // getResourceId returns -1 when the entry at this index isn't a resource; e.g. the count
        // at index 2 is paired with icon entry 2.
        vh.imageView.setImageResource(typedArrayWins.getResourceId(position, -1));
        // The integer count is shown as plain text, e.g. 15 shows "15".
        vh.textView.setText(String.valueOf(wins.get(position)));

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
