/*
 * Feeds a ListView from a list of SortModel entries in sorted order; getView shows an entry's
 * letter header only when a linear scan from the top finds that entry to be the first with its
 * letter, so headers rely on equal letters being adjacent.
 */
package com.ly.sxh.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ly.sxh.R;

import java.util.List;

/**
 * The sorted cities; the first city of each letter shows the letter above it.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> list;
	private LayoutInflater inflater;

	public SortAdapter(Context context, List<SortModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/** Shows another list, e.g. the filtered one. */
	public void updateListView(List<SortModel> list) {
		// Keeps the caller's list reference itself, so later edits to that list show after the
		// next notify.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sort, null);
		}
		TextView tvLetter = (TextView) convertView.findViewById(R.id.catalog);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
		SortModel model = list.get(position);
		// The scan runs once per row drawn, always from the top, so its cost grows with the list
		// length.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(model.getSortLetters());
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		tvTitle.setText(model.getName());
		return convertView;
	}

	/** The letter (as a char) the item at this position is filed under. */
	public int getSectionForPosition(int position) {
		// Returns the char code, e.g. 'B' gives 66, the value getPositionForSection matches
		// against.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** The first position filed under this letter, or -1 when there is none. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		// With an empty list the loop never runs, so the result is -1.
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
}
