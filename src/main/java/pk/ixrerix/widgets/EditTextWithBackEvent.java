/*
 * A text field that logs every constructor variant and every key dispatch under the tag actionId.
 * Before the input method sees a key, a released back key is left unhandled and other keys are
 * passed on. While its public isFocused flag is set, the cursor is pinned to index 1.
 */
package pk.ixrerix.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextWithBackEvent extends EditText {
	
	public EditTextWithBackEvent(Context context) {
		super(context);
		Log.d("actionId", "1");
		
	}

	public EditTextWithBackEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("actionId", "2");
	}

	public EditTextWithBackEvent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		Log.d("actionId", "3");
	}

	/**
	 * The four-argument super constructor needs a newer platform level; the annotation only
	 * silences the lint warning and adds no runtime check.
	 */
	@SuppressLint("NewApi")
	public EditTextWithBackEvent(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		Log.d("actionId", "4");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d("actionId", "Dispatch OnKeyListener: " + event.getKeyCode()
				+ " - " + android.view.KeyEvent.KEYCODE_ENTER);
		
		return super.dispatchKeyEvent(event);

	}
	
	@Override
    public boolean dispatchKeyEventPreIme(KeyEvent event){
        Log.d("actionId", "Pre Dispatch OnKeyListener: " + event.getKeyCode()
				+ " - " + android.view.KeyEvent.KEYCODE_ENTER);
        return super.dispatchKeyEventPreIme(event);
    }

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)  {
		Log.d("actionId", "OnKeyListener: " + keyCode + " - "
				+ android.view.KeyEvent.KEYCODE_ENTER);
		// A released back key is not consumed here
		if(keyCode==4&&event.getAction()==KeyEvent.ACTION_UP){
			// Returning false leaves the event to the input method and to later handlers.
			return false;
		} else
			return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		
		// While the flag is true, any selection change, by the user or by code, is replaced with a
		// cursor at index 1 after the superclass has handled the original change.
		if(isFocused) {
			super.setSelection(1);
		}
		Log.d("actionId", "selection change ");
	}
	/**
	 * Set from outside to turn on the cursor pinning in onSelectionChanged; it is false by
	 * default.
	 */
	public boolean isFocused = false;
}
