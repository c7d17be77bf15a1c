package com.selmetix.imeteoroloji.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.selmetix.imeteoroloji.handler.AutoCompleteHandler;

import java.util.ArrayList;

/**
 * The list is replaced on every filter pass; entries come straight from the place autocomplete
 * lookup, not from the adapter's own items.
 */
public class ActAdapter extends ArrayAdapter<String> implements Filterable {

	private ArrayList<String> list;

	public ActAdapter(Context context, int resId) {
		super(context, resId);
	}

	public int getCount() {
		// Zero until the first filter pass has stored a result.
		return list == null ? 0 : list.size();
	}

	public String getItem(int index) {
		return list.get(index);
	}

	public Filter getFilter() {
		Filter rtn = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					// Filter runs performFiltering on a worker thread, so this blocking network
					// lookup stays off the UI thread.
					list = AutoCompleteHandler.perform(constraint.toString());
					// perform returns null when the request fails
					if (list != null) {
						filterResults.values = list;
						filterResults.count = list.size();
					}
				}
				return filterResults;
			}

			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// An empty or failed lookup invalidates the data; any match refreshes the
				// dropdown.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return rtn;
	}
}
