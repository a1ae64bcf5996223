/*
 * Binds a list of WalletHistoryItem to rows built from show_invoices_listitem. Each row's status,
 * amount and date views get the item's description, amount and create date. The list is kept by
 * reference, so the caller's later changes appear once the adapter is notified.
 */
package pk.meltatec.employer.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.jobs.net.WalletHistoryItem;
import pk.meltatec.employer.R;

/**
 * Rows of the wallet history: description, amount and date, in the invoice row layout.
 */
public class HistoryAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList<WalletHistoryItem> items;

	public HistoryAdapter(Activity activity, ArrayList<WalletHistoryItem> items) {
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not ids taken from the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its child views; all three texts are overwritten below, so none of
		// the previous item's values survive.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.show_invoices_listitem, parent, false);
		}
		WalletHistoryItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.status)).setText(item.getDescription());
		((TextView) convertView.findViewById(R.id.amount)).setText(item.getAmount());
		((TextView) convertView.findViewById(R.id.date)).setText(item.getCreateDate());
		return convertView;
	}
}
