/*
 * Shows a list of invoices in a ListView. The adapter keeps the list it was given rather than a
 * copy, so later changes to that list show once the adapter is notified. Each row is inflated once
 * and then reused, with its three text fields filled from the invoice at its position.
 */
package pk.meltatec.employer;

import java.util.ArrayList;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.jobs.model.Invoice;

/**
 * Rows of the cash invoices: status, amount and date, in the invoice row layout.
 */
public class InvoiceListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList<Invoice> invoices;

	public InvoiceListAdapter(Activity activity, ArrayList<Invoice> invoices) {
		this.inflater = LayoutInflater.from(activity);
		this.invoices = invoices;
	}

	@Override
	public int getCount() {
		return invoices.size();
	}

	@Override
	public Object getItem(int position) {
		return invoices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every row's three texts are overwritten below, so
		// nothing from its earlier invoice stays visible.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.show_invoices_listitem, parent, false);
		}
		Invoice invoice = invoices.get(position);
		((TextView) convertView.findViewById(R.id.status)).setText(invoice.getStatus());
		((TextView) convertView.findViewById(R.id.amount)).setText(invoice.getAmount());
		((TextView) convertView.findViewById(R.id.date)).setText(invoice.getDate());
		return convertView;
	}
}
