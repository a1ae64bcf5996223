/*
 * Lets the user edit the text to share, starting from the text given to the constructor. Tapping
 * Share passes that text to each registered TextShareListener. Empty text only shows a toast, and
 * the dialog does not close itself on share, so the listener decides that.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pk.meltatec.employer.R;

public class LinkedInShareDialog extends Dialog {

	private EditText descriptionField;
	private TextView limitView;
	private Button shareButton;
	private String initialText;
	private List<TextShareListener> listeners = new ArrayList<LinkedInShareDialog.TextShareListener>();
	
	public LinkedInShareDialog(Context context, String text) {
		super(context);
		
		this.initialText = text;
	}
	
	private void setupShareClick(){
		
		shareButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				// Only zero length is refused, so text made only of spaces is passed on.
				if (descriptionField.getText().toString().length() == 0){
					Toast.makeText(getContext(), "write something to share", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Listeners run in the order they were added. The list is read at tap time, so
				// listeners added after show() are included.
				for (int i = 0 ; i < listeners.size(); i++)
					listeners.get(i).onShare(descriptionField.getText().toString());
				
			}
		});
	}
	
	public void addListener(TextShareListener listener){
		listeners.add(listener);
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.linkedin_share_dialog);
		
		
		shareButton = (Button) findViewById(R.id.btn_share);
		descriptionField = (EditText) findViewById(R.id.et_description);
		limitView = (TextView) findViewById(R.id.tv_limit);
		
		descriptionField.setText(initialText);
	
		setupShareClick();
	}
	
	public interface TextShareListener {
		public void onShare(String text);
	}
}
