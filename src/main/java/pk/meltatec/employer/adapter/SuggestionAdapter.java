/*
 * An ArrayAdapter whose filter never narrows the list. Filtering only reports the current count
 * and then refreshes the view, so the adapter's whole list is shown for any typed text.
 */
package pk.meltatec.employer.adapter;

import java.util.List;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/**
 * Drop-down suggestions for an AutoCompleteTextView. The list is already matched to the typed text
 * by the database query that fills it, so the filter shows every entry as it is.
 */
public class SuggestionAdapter<T> extends ArrayAdapter<T> {
	private final Filter passThroughFilter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Only the count is set and no values are; publishResults ignores the results anyway.
			results.count = getCount();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			notifyDataSetChanged();
		}
	};

	public SuggestionAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}

	@Override
	public Filter getFilter() {
		return passThroughFilter;
	}
}
