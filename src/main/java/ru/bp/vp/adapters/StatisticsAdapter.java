/*
 * Shows a two-column statistics list of label, value and a colour per row. One constructor takes
 * ready rows; the other builds twelve rows from an array of counts, listing hand results from the
 * best to the worst, then the total games and inserted credits in yellow. getView recycles row
 * views through a ViewHolder in the view tag and paints both columns in the row's colour.
 */
package ru.bp.vp.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.bp.vp.R;
import ru.bp.vp.tables.StatisticsTable;

public class StatisticsAdapter extends BaseAdapter {
	private int selected = -1;

	private Context mContext;
	private LayoutInflater mInflater;
	SharedPreferences sharedPreferences;
	ArrayList<StatisticsTable> items;

	/**
	 * Uses the given rows as they are; sharedPreferences is left null on this path.
	 */
	public StatisticsAdapter(Context context, ArrayList<StatisticsTable> stat) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		items = stat;
	}

	/**
	 * Expects at least 11 counts: indexes 0 to 9 are hand results from NOTHING up to ROYAL FLUSH
	 * and index 10 is inserted credits; a shorter array throws when the rows are built.
	 */
	public StatisticsAdapter(Context context, int[] stat) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		sharedPreferences = context.getSharedPreferences("MY_PREFS",
				Context.MODE_PRIVATE);

		// the last entry holds inserted credits, not a hand result
		int summ = 0;
		// With stat = {5, 3, 2, 1, 0, 0, 0, 0, 0, 0, 40} the loop adds indexes 0 to 9, giving
		// TOTAL GAMES 11 while INSERT CREDITS shows 40.
		for (int i = 0; i < stat.length - 1; i++) {

			summ += stat[i];

		}

		items = new ArrayList<StatisticsTable>();
		// Rows are added in reverse index order so the best hand is at the top of the list.
		items.add(new StatisticsTable("ROYAL FLUSH", String.valueOf(stat[9]),
				Color.WHITE));
		items.add(new StatisticsTable("STR. FLUSH", String.valueOf(stat[8]),
				Color.WHITE));
		items.add(new StatisticsTable("4 OF A KIND", String.valueOf(stat[7]),
				Color.WHITE));
		items.add(new StatisticsTable("FULL HOUSE", String.valueOf(stat[6]),
				Color.WHITE));
		items.add(new StatisticsTable("FLUSH", String.valueOf(stat[5]),
				Color.WHITE));
		items.add(new StatisticsTable("STRAIGHT", String.valueOf(stat[4]),
				Color.WHITE));
		items.add(new StatisticsTable("THREE OF A KIND",
				String.valueOf(stat[3]), Color.WHITE));
		items.add(new StatisticsTable("TWO PAIR", String.valueOf(stat[2]),
				Color.WHITE));
		items.add(new StatisticsTable("JACKS OR BETTER",
				String.valueOf(stat[1]), Color.WHITE));
		items.add(new StatisticsTable("NOTHING", String.valueOf(stat[0]),
				Color.WHITE));
		items.add(new StatisticsTable("TOTAL GAMES", String.valueOf(summ),
				Color.YELLOW));
		items.add(new StatisticsTable("INSERT CREDITS",
				String.valueOf(stat[10]), Color.YELLOW));
	}

	/**
	 * Returns the same list as getItem().
	 */
	public ArrayList<StatisticsTable> getTournaments() {
		return items;
	}

	/**
	 * Replaces the rows without telling the list; notifyDataSetChanged must follow.
	 */
	public void setItem(ArrayList<StatisticsTable> statistics) {
		items = statistics;
	}

	/**
	 * Calling again with the current position resets the selection to -1.
	 */
	public void setSelected(int selected) {
		if (this.selected == selected)
			this.selected = -1;
		else
			this.selected = selected;
		notifyDataSetChanged();
	};

	public int getSelected() {
		return selected;
	}

	public ArrayList<StatisticsTable> getItem() {
		return items;
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getCount() {
		return items.size();
	}

	public StatisticsTable getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_statistics,
					parent, false);
			holder = new ViewHolder();

			holder.textViewItem = (TextView) convertView
					.findViewById(R.id.textViewItem);
			holder.textViewValue = (TextView) convertView
					.findViewById(R.id.textViewValue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each row's own colour goes on both text views, which is how the two summary rows stand
		// out in yellow.
		holder.textViewItem.setText(items.get(position).item);
		holder.textViewValue.setText(items.get(position).value);
		holder.textViewItem.setTextColor(items.get(position).color);
		holder.textViewValue.setTextColor(items.get(position).color);

		if (selected == position) {

		} else {

		}
		return convertView;
	}

	class ViewHolder {
		TextView textViewItem;
		TextView textViewValue;
	}
}
