/*
 * Shows a choice between signing in and signing up. Each button starts its activity with
 * CLEAR_TOP, finishes this screen and records signInSignUpShown in Navigator.appPrefs. Every
 * onResume clears AccountInfoActivity.passwordStep and blanks the saved registration fields. The
 * lifecycle methods repeat a session check that sends the user to the splash screen.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import pk.meltatec.employer.registeration.AccountInfoActivity;

public class SigninSignupOptionActivity extends Activity {
			
	Button signInButton, signUpButton;
	ImageView logoImage;
	SharedPreferences prefs;
	String cnicValue = "";
	
	private void applyHeaderColors(){
		
		signInButton.setTextColor(getResources().getColor(R.color.white));
	}
	
    /**
     * Writes empty strings instead of removing the keys, so later reads get "" rather than their
     * defaults. commit writes synchronously.
     */
    public void clearSavedInfo(Context cntxt) {
    	
    	prefs = getSharedPreferences("MeltatecEmployeePrefs", 0);
		SharedPreferences.Editor edit = prefs.edit();
		
		edit.putString("cnic", "");
		edit.putString("personalInfo", "");
		edit.putString("organizationInfo", "");
		edit.commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		if (Navigator.session == null) { Navigator.openSplash(this); finish(); return; }
		
		setContentView(R.layout.authentication_screen);
		
        prefs = getSharedPreferences("MeltatecEmployeePrefs", 0);
		
		logoImage = (ImageView) findViewById(R.id.imageView_logo);
		
		signInButton = (Button) findViewById(R.id.btn_dialog_sign_in);
		signInButton.setVisibility(View.VISIBLE);
		signInButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SigninSignupOptionActivity.this, LoginActivityMain.class);				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				
				// finish only schedules closing, so the preference write below still runs.
				finish();	
				Navigator.appPrefs.edit().putBoolean("signInSignUpShown", true).commit();
				
			}
		});
		
		signUpButton = (Button) findViewById(R.id.btn_dialog_sign_up);
		signUpButton.setVisibility(View.VISIBLE);
		
		signUpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SigninSignupOptionActivity.this, AccountInfoActivity.class);				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				
				finish();	
				Navigator.appPrefs.edit().putBoolean("signInSignUpShown", true).commit();

			}
		});
		
		// Same condition as the other screens: the mihnati brand or the Arabic language turns the
		// sign-in text white.
		if (Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
			
			applyHeaderColors();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (Navigator.session == null) { Navigator.openSplash(this); finish(); return; }
		
		// Runs on each return to this screen, so an earlier registration's step flag and saved
		// fields don't carry over.
		AccountInfoActivity.passwordStep = false;
		clearSavedInfo(SigninSignupOptionActivity.this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.session == null) { Navigator.openSplash(this); finish(); return; }
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
