/*
 * A dialog where the user edits a message of up to 140 characters before sharing it. It is
 * prefilled with the given text, and a counter shows how many characters remain, turning red once
 * the limit is passed. The Share button checks the length and passes the text to every registered
 * callback. The views exist only after onCreate runs when the dialog is shown, so the initial text
 * must be non-null by then.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pk.meltatec.employer.R;

public class ShareDialog extends Dialog {

	/**
	 * Callbacks run in the order they were added, each time a valid share is pressed; the dialog
	 * does not dismiss itself, so callers do that.
	 */
	private List<ShareCallback> listeners = new ArrayList<ShareDialog.ShareCallback>();
	private EditText descriptionField;
	private Button shareButton;
	private String initialText;
	private TextView limitView;
	private int redColor;
	private int grayColor;
	public ShareDialog(Context context, String initialText) {
		super(context);
		this.initialText=initialText;

		// Colors are resolved once here so the text watcher can switch between them on every
		// keystroke.
		redColor=context.getResources().getColor(R.color.red);
		grayColor=context.getResources().getColor(R.color.gray);
	}

	private void setupListeners()
	{
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int textSize=descriptionField.getText().toString().length();
				// For example, an empty field or 141 characters shows a toast and nothing is
				// shared, while 1 to 140 characters reaches the callbacks.
				if(textSize==0)
					Toast.makeText(getContext(), "write something to share", Toast.LENGTH_LONG).show();
				else if(textSize>140)
					Toast.makeText(getContext(), "text limit exceed", Toast.LENGTH_LONG).show();

				else
				{
					for (int i = 0; i < listeners.size(); i++) {
						listeners.get(i).onShareText(descriptionField.getText().toString());
					}
				}
			}
		});

		descriptionField.addTextChangedListener(new TextWatcher() {

			int remaining=0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// For example, 150 characters gives -10, which is shown in red; exactly 140 gives
				// 0, which stays gray.
				remaining=140-s.length();
				if (remaining >= 0) {
					limitView.setTextColor(grayColor);
				} else {
					limitView.setTextColor(redColor);
				}
				limitView.setText(remaining+"");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void addListener(ShareCallback listener)
	{
		listeners.add(listener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancel();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

         

		super.onCreate(savedInstanceState);

		setContentView(R.layout.twitter_share_dialog);


			shareButton=(Button) findViewById(R.id.btn_share);
			descriptionField=(EditText) findViewById(R.id.et_description);
			limitView=(TextView) findViewById(R.id.tv_limit);

		descriptionField.setText(initialText);
		// The watcher is attached only after setText, so it does not fire for the initial text;
		// the counter is filled here directly, and its color is not set until the first edit.
		limitView.setText((140-initialText.length())+"");

		setupListeners();





	}

	public interface ShareCallback{

		public void onShareText(String text);

	}
}
