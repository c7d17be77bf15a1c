package com.selmetix.imeteoroloji.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.selmetix.imeteoroloji.handler.AutoCompleteHandler;

import java.util.ArrayList;

/**
 * The list is replaced on every published filter pass; entries come straight from the place
 * autocomplete lookup, not from the adapter's own items.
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
					// lookup stays off the UI thread; its list reaches the adapter in publishResults.
					ArrayList<String> _list = AutoCompleteHandler.perform(constraint.toString());
					// perform returns null when the request fails
					if (_list != null) {
						filterResults.values = _list;
						filterResults.count = _list.size();
					}
				}
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// On the UI thread, which reads the list.
				list = (ArrayList<String>) results.values;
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
