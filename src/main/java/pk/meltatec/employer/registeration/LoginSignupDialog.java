/*
 * Offers two choices after the email check. Sign in opens LoginActivityMain with the email and
 * closes this dialog. Sign up closes the dialog and returns focus and the keyboard to
 * AccountInfoActivity's email field. The activity passed in is cast to AccountInfoActivity by the
 * sign-up button.
 */
package pk.meltatec.employer.registeration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import pk.meltatec.employer.LoginActivityMain;
import pk.meltatec.employer.R;

public class LoginSignupDialog extends Dialog {
	private List<?> items = new ArrayList<>();
	Button signInButton;
	Button signUpButton;
	Context context;
	String email;
	Activity activity;

	public LoginSignupDialog(Context context,Activity ac, String email) {
		super(context);
		this.context = context;
		activity = ac;
		this.email = email;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the layout's own drawn area visible.
		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_signup_dialog);
		
		signInButton = (Button) findViewById(R.id.btn_dialog_sign_in);
		signInButton.setVisibility(View.VISIBLE);
		
		signInButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity,LoginActivityMain.class);
				// If LoginActivityMain is already in the task, the activities above it are closed
				// instead of a second copy being stacked on top. The email travels under the
				// "email" extra.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("email", email);
				activity.startActivity(intent);
				dismiss();
			}
		});
		 signUpButton = (Button) findViewById(R.id.btn_dialog_sign_up);
         signUpButton.setVisibility(View.VISIBLE);
         
         signUpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// This throws ClassCastException unless the constructor's activity is an
				// AccountInfoActivity.
				final AccountInfoActivity ac=(AccountInfoActivity)activity;
				
				// let the dialog close before focusing the field and raising the keyboard
				ac.emailField.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ac.emailField.requestFocus();
						
						InputMethodManager mgr = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// SHOW_FORCED asks for the keyboard to stay open until it is closed
						// explicitly.
						mgr.showSoftInput(ac.emailField, InputMethodManager.SHOW_FORCED);
						
					}
				}, 200);
				
			}
		});
	
         
		this.setCanceledOnTouchOutside(false);
	}
}
