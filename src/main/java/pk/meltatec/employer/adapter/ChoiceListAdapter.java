/*
 * Feeds a ListView from a list of Section objects, one two-line platform row each, with the title
 * on top and the name below. The list is kept by reference, not copied, so the caller's later
 * changes show once the adapter is notified.
 */
package pk.meltatec.employer.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.jobs.model.Section;

/**
 * Rows of the saved screening questions: the question and, below it, the chosen answer.
 */
public class ChoiceListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList<Section> questions;

	public ChoiceListAdapter(Activity activity, ArrayList<Section> questions) {
		this.inflater = LayoutInflater.from(activity);
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; both texts are set on every call, so no value from
		// the previous question remains.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Section question = questions.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(question.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(question.getName());
		return convertView;
	}
}
