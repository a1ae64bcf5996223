/*
 * Shows a static, full-screen, portrait about layout, but only while Navigator.authToken is
 * non-null. onCreate, onStart and onResume each open the splash screen and finish otherwise.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class about_screen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (Navigator.authToken == null) {
			Navigator.openSplash(this);
			finish();
		}
	    else {
	    	// requestWindowFeature must be called before setContentView, so it comes first in this
	    	// branch.
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    setContentView(R.layout.about);
	    }

		
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    if (Navigator.authToken == null) {
			Navigator.openSplash(this);
			finish();
		}
	
	}
	@Override
	protected void onStart() {
	    super.onStart();
	    if (Navigator.authToken == null) {
			Navigator.openSplash(this);
			finish();
		}
	
	}
	@Override
	protected void onStop() {
	    super.onStop();

	}
}
