/*
 * Feeds a list view from a list of Information rows, drawing each row's title and text into a
 * recycled adapter_information layout. The adapter holds the caller's list itself rather than a
 * copy, so changes to that list show only after the view is told through notifyDataSetChanged.
 */
package ru.bp.vp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.bp.vp.R;
import ru.bp.vp.tables.Information;

/**
 * The information list: a title and its text per row.
 */
public class InformationAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	ArrayList<Information> items;

	public InformationAdapter(Context context, ArrayList<Information> information) {
		mInflater = LayoutInflater.from(context);
		items = information;
	}

	/**
	 * The position doubles as the id, so an id stays tied to a row only while the list order stays
	 * the same.
	 */
	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		return items.size();
	}

	public Information getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A null convertView means there is no row to reuse, so one is inflated and its two text
		// views are cached in a ViewHolder tag; a reused row then skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_information, parent, false);
			holder = new ViewHolder();
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
			holder.textViewText = (TextView) convertView.findViewById(R.id.textViewText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textViewTitle.setText(items.get(position).titleInformation);
		holder.textViewText.setText(items.get(position).textInformation);
		return convertView;
	}

	class ViewHolder {
		TextView textViewTitle;
		TextView textViewText;
	}
}
