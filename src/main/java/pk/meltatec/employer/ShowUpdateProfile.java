/*
 * Lets a signed-in employer view and edit the first and last name, country, city, mobile number
 * and photo of their profile, then sends the changes to the server as a PUT request. onCreate
 * sends the user to the splash screen when Navigator.session is null. Otherwise it binds the
 * views, wires the country, city and mobile-code spinners to the shared lists in Navigator, and
 * fills the fields from Navigator.session.profile. Choosing a country reloads Navigator's city and
 * mobile-code lists and switches between spinners and free-text fields. updateProfile validates
 * the input and starts UpdateProfileTask, whose onPostExecute copies the accepted values back into
 * the session profile and closes the screen.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the employer's profile and updates name, country, city and mobile number.
 */
public class ShowUpdateProfile extends Activity {
	EditText 	firstNameField;
	EditText 	lastNameField;
	EditText 	mobileField;
	Spinner 	mobileCodeSpinner;
	/**
	 * Wraps the list object that Navigator.cityNames held when the adapter was built, so the
	 * country listener calls notifyDataSetChanged after loadCities to redraw the spinner from that
	 * list.
	 */
	private ArrayAdapter<String> cityAdapter; 
	Spinner 	countrySpinner;
	Spinner 	citySpinner;
	EditText 	cityField;
	
	EditText 	emailField;
	EditText 	passwordField;
	EditText 	confirmPasswordField;
	EditText 	hiddenFocusField;
	TextView 	updateButton;
	TextView 	cancelButton;
	/**
	 * Uri of the file the camera is asked to write into; it is set just before the camera intent
	 * starts.
	 */
	Uri photoUri;
	ImageView 	profileImageView;
	ScrollView 	scrollView;

	String hintText = ""; 
	
	/**
	 * Every camera capture writes this one file name under external storage, replacing the
	 * previous capture.
	 */
	protected String pictureFileName = "user_picture.jpg";
	/**
	 * Stays empty until the gallery or camera returns a picture; updateProfile attaches a photo
	 * only when this path is non-empty.
	 */
	String pictureFilePath = "";

	String emptyText = "";
	
	/**
	 * Holds the message of the first validation failure that updateProfile finds.
	 */
	String errorMessage = "";
	
	/**
	 * Filled from the first-name field during updateProfile and sent as "firstname".
	 */
	String firstNameText; 
	String unusedTextV 	= emptyText;
    String unusedTextW 	= emptyText;
	String unusedTextX 	= emptyText;
    String unusedTextY 	= emptyText;
	String lastNameText = emptyText;
	String mobileText 	= emptyText; 
	String mobileCodeText = emptyText;
    String unusedTextD 	= emptyText;
    String unusedTextE 	= emptyText;
    String unusedTextF 	= emptyText;
    String unusedTextG 	= emptyText;
    String unusedTextH 	= emptyText; 
    String unusedTextI 	= emptyText;
    String unusedTextJ 	= emptyText;
    String unusedTextK 	= emptyText;
    String unusedTextL 	= emptyText;
    String unusedTextM 	= emptyText;
    String unusedTextN 	= emptyText;
    String unusedTextO 	= emptyText;
    String unusedTextP 	= emptyText;
    String unusedTextQ 	= emptyText;
    String unusedTextR 	= emptyText;
    String unusedTextS 	= emptyText;
    String unusedTextT 	= emptyText;
    String unusedTextU 	= emptyText;
    String unusedTextV2 = emptyText;
    String unusedTextW2 = emptyText;
    String unusedTextX2 = emptyText;
	/**
	 * updateProfile stores the country id from Navigator.countryIds here and sends it as
	 * "country". After a successful update, onPostExecute overwrites it with the display name.
	 */
	String countryName  = emptyText;
	/**
	 * Holds the city code when a city is picked from the spinner, or the typed text when the
	 * free-text field is shown; sent as "city".
	 */
	String cityName 	= emptyText;
    /**
     * Display text of the city, sent as "cityString". After success it is looked up again in
     * Navigator.cityNames to set the session's city.
     */
    String cityFreeText = emptyText;
    /**
     * Dial code returned by Navigator.getDialCode for the selected country; it becomes the "+"
     * prefix of fullMobile.
     */
    String countryCode 	= emptyText;
    Integer unusedCounter1 = 0, unusedCounter2 = 0, 
    		unusedCounter3 = 0, unusedCounter4 = 0; 
    /**
     * Dot-separated number sent to the server. For example, dial code "92", mobile code "300" and
     * number "1234567" give "+92.300.1234567".
     */
    String fullMobile = "";
    
//  Creating Adapters for Mobile Code Spinner
	ArrayAdapter<String> mobileCodeAdapter;
	
	
	
// 	====================Start Most Important Section =============
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a session there is no profile to fill in, so the activity hands off to the
		// splash screen and returns before any view is set up.
		if(Navigator.session == null) {
			Navigator.openSplash(ShowUpdateProfile.this);
			this.finish();
			return;
		}
		
		//=====Lock Screen to be portrait===
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//=====Change Soft Keyboard Mode to : DON'T show by default when Activity is started.=====
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		//=====Set Content View=====
		this.setContentView(R.layout.show_updateprofile);
		
		//=====Call this function before binding GUI components to setup ActionBar=====
		this.setupActionBar();
		
		// Binds the name fields, the mobile field and the photo view. onActivityResult depends on
		// profileImageView, which is assigned only here.
		this.bindViews();
		
		//=====Link GUI variables to Java variables=====
		hiddenFocusField = (EditText)this.findViewById(R.id.edt_hide);
		scrollView = (ScrollView)this.findViewById(R.id.mScrollView);	
		emailField = (EditText)this.findViewById(R.id.registerEmail);
		passwordField = (EditText)this.findViewById(R.id.registerPassword);
		confirmPasswordField = (EditText)this.findViewById(R.id.registerConfirmPassword);
		firstNameField = (EditText)this.findViewById(R.id.registerFirstName);
		lastNameField = (EditText)this.findViewById(R.id.registerLastName);
		
//		Load mobile prefixes of the default country
		Navigator.loadMobileCodes(Navigator.defaultCountryId); 
		updateButton = (TextView)this.findViewById(R.id.update); 
		cancelButton = (TextView)this.findViewById(R.id.cancel);
		citySpinner   = (Spinner)this.findViewById(R.id.registerCitySpinner);
		cityField  = (EditText)this.findViewById(R.id.registerCityEditText);
		firstNameField.requestFocus();
		countrySpinner = (Spinner)this.findViewById(R.id.registerCountry);

		//=====Create adapter for Register Country=====
		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, Navigator.countryNames){
	    	@Override
	    	public View getView(int position, View convertView, ViewGroup parent) {
	        	View view = super.getView(position, convertView, parent);
	        	
	        	// Position 0 is drawn gray and every other entry black, so the first entry reads
	        	// as a placeholder; the city adapter below uses the same rule.
	        	if (position == 0) {
	               ((TextView)view).setTextColor(getResources().getColor(R.color.gray)); // Change color
	        	} else {
	        	   ((TextView)view).setTextColor(getResources().getColor(R.color.black));
	        	}
	        	
	        	return view;
	        }
		};
		
//		Create Adapter for city
    	cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, Navigator.cityNames){
	    	@Override
	    	public View getView(int position, View convertView, ViewGroup parent) {
	        	View view = super.getView(position, convertView, parent);
	        	
	        	if (position == 0) {
	               ((TextView)view).setTextColor(getResources().getColor(R.color.gray)); // Change color
	        	} else {
	        	   ((TextView)view).setTextColor(getResources().getColor(R.color.black));
	        	}
	        	
	        	return view;
	        }
		};
		
		//=====Change Adapter's Drop-Down layout=====
		countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		// Once the adapter is set, the spinner reports its selection to the listener below on
		// layout as well as on user picks.
		countrySpinner.setAdapter(countryAdapter);
		
//		Register country Spinner Listener
		countrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() { 

            // For the country id "-100", both city inputs and the mobile-code spinner are hidden
            // and the number field accepts up to 15 characters. Any other id reloads the city and
            // mobile-code lists for that country.
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {		            	
            	countrySpinner.setSelection(position);
				// This local hides the field of the same name and holds a country id, not a
				// display name.
				String countryName = Navigator.countryIds.get(position); 
            	if(!countryName.equals("-100")) {
            		
            		//-----Load Cities as per Selected Country-----
            		 Navigator.loadCities(countryName);
            		 cityAdapter.notifyDataSetChanged();
            		
            		
            		 //-----If more than one city is present then make cityspinner visible-----
            		 //-----Otherwise make cityField visible-----
            		 if(Navigator.cityNames.size() > 1){ 
            			 citySpinner.setVisibility(View.VISIBLE);
            			 citySpinner.setSelection(0);
            			 cityField.setVisibility(View.GONE);
            		 }else{
            			 citySpinner.setVisibility(View.GONE);
           			 	 cityField.setVisibility(View.VISIBLE);
            		 } 
            		 	 

                 	 
                 	 //-----Load mobile prefixes of a country to show in mobile spinner-----
                 	 Navigator.loadMobileCodes(countryName);
                 	 
                 	 //-----Check no of prefixes and show spinner according to number of prefixes in it-----
                 	 if(Navigator.mobileCodes.size() > 1 ){
                 		 mobileCodeSpinner.setVisibility(View.VISIBLE);
                 		 mobileField.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                 		 mobileCodeSpinner.setSelection(0);
                 		 
                 		//-----Check if mobile field is already filled----- 
                 		String phoneNumber =  mobileField.getText().toString();
                 		
                 		// Prefill mobile field and selected mobile code from previous number
                		 if(phoneNumber.length() > 7){              			 
								
                			String standard_mobile_string = phoneNumber.substring(phoneNumber.length() - 7);
                			String sms_code_string = phoneNumber.substring(0, phoneNumber.length() - 7);
                			 
                			// The length filter also applies to setText, so the limit is set
                			// before the 7-character part is written back.
                			mobileField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) }); 
                			mobileField.setText(standard_mobile_string);
                			
                			//=====Auto-Select spinner from previous value=====
                			Integer index = Navigator.mobileCodes.indexOf(sms_code_string); 
                			if(index != -1){
                				mobileCodeSpinner.setSelection(index);
                			}
                			
                		 }else{
                			// Set only 7 digit to field
                			mobileField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) }); 
                			mobileField.setText(phoneNumber);
                		 }
                 		 
                 	 }else{                 		 
                 		 // With one prefix or none, the code spinner is hidden and the field is
                 		 // centered, so the number is typed in full.
                 		 mobileCodeSpinner.setVisibility(View.GONE);
                 		 mobileField.setGravity(Gravity.CENTER);
                 		 mobileField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
                 	 }
                 	 
            	}else{
            		mobileCodeSpinner.setVisibility(View.GONE);
            		mobileField.setGravity(Gravity.CENTER);
            		mobileField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) }); 
            		citySpinner.setVisibility(View.GONE);
          			cityField.setVisibility(View.GONE);
            	}

            }
            
            public void onNothingSelected(AdapterView<?> arg0) {
            	

            }

        });
		
		
		//Set City Spinner adapter
		cityAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		citySpinner.setAdapter(cityAdapter);		
		
		// The country listener reads this field, so it must be bound before the first selection
		// callback; bindViews has already assigned it.
		mobileField = (EditText)this.findViewById(R.id.registerMobile);	
		
		//Register Mobile Code Number Spinner
		mobileCodeSpinner = (Spinner)this.findViewById(R.id.registerMobileCodeNo);
		// Built on the Navigator.mobileCodes list, which loadMobileCodes fills for the chosen
		// country.
		mobileCodeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_wrap_content, Navigator.mobileCodes);
		mobileCodeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		mobileCodeSpinner.setAdapter(mobileCodeAdapter);
		mobileCodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			 	mobileCodeSpinner.setSelection(position);
			 	// Both branches color the shown entry black, so even entry 0 is not drawn gray
			 	// here.
			 	if(position > 0)
			 		((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
			 	else
			 		((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
			 		
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		//=====Set Data in field from session=====
		firstNameField.setText(Navigator.session.profile.getFirstName());
		lastNameField.setText(Navigator.session.profile.getLastName());
		// When the profile's country id is not in Navigator.countryIds, index -1 skips the country
		// and city prefill. The mobile prefill below then uses the codes loaded for the default
		// country.
		Integer countryIndex = Navigator.countryIds.indexOf(Navigator.session.profile.getCountryId());
		if(countryIndex != -1){
			// Passing false selects without animation. The selection listener still runs for this
			// position once the spinner lays out.
			countrySpinner.setSelection(countryIndex, false);
			// Loading now lets the city lookup below and the mobile split further down see this
			// country's lists.
			Navigator.loadCities(Navigator.countryIds.get(countryIndex));
			Navigator.loadMobileCodes(Navigator.countryIds.get(countryIndex));
			Integer cityIndex = Navigator.cityCodes.indexOf(Navigator.session.profile.getCityId());
			if(cityIndex != -1){
				// Posting puts the city selection on the view's message queue, so it runs after
				// onCreate's setup has finished.
				citySpinner.post(new Runnable(){
					@Override
					public void run(){
						citySpinner.setSelection(cityIndex);
					}
				});
			}else if(Navigator.cityCodes.size() < 2){
				citySpinner.setVisibility(View.GONE);
				cityField.setVisibility(View.VISIBLE);
				cityField.setText(Navigator.session.profile.getCityName());
			}
		}
		
		//=====Set number in mobile code spinner and mobile number field=====
		String number = Navigator.session.profile.getMobile();
		
		if(Navigator.mobileCodes.size() > 1 ){
			// A number stored with codes has the form built by updateProfile: "+92.300.1234567"
			// splits into "+92", "300" and "1234567". Part 2 fills the field and part 1 selects
			// the code. With fewer than three parts, neither is touched.
			String[] arrNumber = number.split("\\.");
			if(arrNumber.length > 2){
				mobileField.setText(arrNumber[2]);
				final Integer index = Navigator.mobileCodes.indexOf(arrNumber[1]);
				if(index != -1){
					mobileCodeSpinner.post(new Runnable(){
						@Override
						public void run(){
							mobileCodeSpinner.setSelection(index);
						}
					});
				}else{
					// An unknown mobile code falls back to the placeholder, which updateProfile
					// rejects until a real code is chosen.
					mobileCodeSpinner.setSelection(0);
				}
			}
		}else{
			// With one code or none, the stored number goes into the field whole, up to 15
			// characters.
			mobileField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			mobileField.setText(number);
		}
		
		//=====Configuring controls for touch events=====
		attachFocusListeners(); 
		// Both attach methods need cityField and mobileCodeSpinner, which are bound above.
		attachSpinnerTouchListeners();  
		
		//=====Hide software keyboard on initialize as user touches any control, move cursor to end of text.=====
		hiddenFocusField.requestFocus();
		InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(hiddenFocusField.getWindowToken(), 0);	
		
		//=====Apply Arabic style to GUI components for the mihnati app or when Arabic language is applied.=====
		if(Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar"))
			this.applyArabicStyle();	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Arabic uses the mirrored pair of slide animations.
		if(Navigator.languageCode.equals("ar"))
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		else
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
	}
	
	@Override
	protected void onStart() {
		//=====Navigate user to login acitivity if session is cleared=====
		super.onStart();
		if(Navigator.session == null) {
			Navigator.openSplash(ShowUpdateProfile.this);
			this.finish();
		}
	}
	
	@Override
	protected void onResume() {
		//=====Navigate user to login acitivity if session is cleared=====
		super.onResume();
		if(Navigator.session == null) {
			Navigator.openSplash(ShowUpdateProfile.this);
			this.finish();
		}
	}
	
	@Override
	protected void onStop() {	
		super.onStop();
	}
	
// 	====================End Most Important Section =============	
	
	
// 	====================Start Method Binding Section =============
	private void setupActionBar() {
		//Link GUI variables to java variables
		ImageButton backIcon = (ImageButton)this.findViewById(R.id.ab_left_icon);
		TextView headerText = (TextView)this.findViewById(R.id.ab_heading);
		
		headerText.setText(this.getResources().getString(R.string.update_profile));
		// An invisible view receives no clicks, so this listener does nothing while the icon is
		// hidden; the system back button still reaches onBackPressed.
		backIcon.setVisibility(View.INVISIBLE);
		
		//=====Attach Click listener to back icon=====
		backIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * onCreate calls this before its own lookups, and it is the only place profileImageView is
	 * assigned.
	 */
	void bindViews() {
		TextView accountInfoText = (TextView)this.findViewById(R.id.accountInformation);
		firstNameField = (EditText)this.findViewById(R.id.registerFirstName);
		lastNameField = (EditText)this.findViewById(R.id.registerLastName);
		mobileField = (EditText)this.findViewById(R.id.registerMobile);
		profileImageView = (ImageView)this.findViewById(R.id.profileImageView);
		TextView updateText = (TextView)this.findViewById(R.id.update);
		TextView cancelText = (TextView)this.findViewById(R.id.cancel);
	}
	
	/**
	 * When a field gains focus, its cursor moves after the last character, so typing extends the
	 * prefilled profile value instead of inserting at the start.
	 */
	private void attachFocusListeners() {		
		//Configuring firstNameField to move cursor to end of text when focused.
      	firstNameField.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View view, boolean focussed){
				if (focussed) {		    	  
					firstNameField.setSelection(firstNameField.getText().length());
		    	}
			}
		});  
      	
		//Configuring lastNameField to move cursor to end of text when focused.
	     lastNameField.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View view, boolean focussed){
					if (focussed) {		    	  
						lastNameField.setSelection(lastNameField.getText().length());
			    	}
				}
			});
	     
	     //Configuring cityField to move cursor to end of text when focused.
		     cityField.setOnFocusChangeListener(new OnFocusChangeListener(){
					@Override
					public void onFocusChange(View view, boolean focussed){
						if (focussed) {		    	  
							cityField.setSelection(cityField.getText().length());
				    	}
					}
				});
	     
	     //Configuring mobileField to move cursor to end of text when focused.
	     mobileField.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View view, boolean focussed){
					if (focussed) {		    	  
						mobileField.setSelection(mobileField.getText().length());
			    	}
				}
			});
	}

//  Prepare UI in Arabic case.
    @SuppressLint("NewApi")
	private void applyArabicStyle() {
    	// onCreate calls this for one brand or when the saved language is Arabic. The blue action
    	// bar and white button text apply in both cases; hints and button labels are reloaded from
    	// resources only for Arabic.
    	findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
    	updateButton.setTextColor(getResources().getColor(R.color.white));
    	cancelButton.setTextColor(getResources().getColor(R.color.white));
    	
    	String lang = Navigator.appPrefs.getString("lang", "");
		if(lang.equals("ar")) {
			firstNameField.setHint(getResources().getString(R.string.fist_name));
			lastNameField.setHint(getResources().getString(R.string.last_name));
			mobileField.setHint(getResources().getString(R.string.mobile_no));
			updateButton.setText(getResources().getString(R.string.update));
			cancelButton.setText(getResources().getString(R.string.cancel));
		}
    }  
    
    /**
     * All three spinners share one rule on touch-down: if the mobile, first-name or last-name
     * field has focus, focus moves to hiddenFocusField and the keyboard is closed before the
     * drop-down opens.
     */
    protected void attachSpinnerTouchListeners() {		
		countrySpinner.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event != null){
					if(event.getAction()==MotionEvent.ACTION_DOWN) {
		        		if (mobileField.isFocused() || firstNameField.isFocused() || lastNameField.isFocused()) {
		        			//User requests to hide SIP and MobileField is focused. Manually hide keyboard while 
		                	//moving focus from current EditText to HiddenFocusField.
		        			hiddenFocusField.requestFocus();
		        			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        			imm.hideSoftInputFromWindow(hiddenFocusField.getWindowToken(), 0);
		    	        }	        		
					}
				}
				// Returning false leaves the touch unconsumed, so the spinner still opens its
				// drop-down.
				return false;
			}
		});

//		Update Spinner - City
		citySpinner.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event != null){
					if(event.getAction()==MotionEvent.ACTION_DOWN) {
		        		if (mobileField.isFocused() || firstNameField.isFocused() || lastNameField.isFocused()) {
		        			//User requests to hide SIP and MobileField is focused. Manually hide keyboard while 
		                	//moving focus from current EditText to HiddenFocusField.
		        			hiddenFocusField.requestFocus();
		        			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        			imm.hideSoftInputFromWindow(hiddenFocusField.getWindowToken(), 0);
		    	        }	        		
					}
				}
				return false;
			}
		});

//		Spinner Mobile Code No.
		mobileCodeSpinner.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event != null){
					if(event.getAction()==MotionEvent.ACTION_DOWN) {
		        		if (mobileField.isFocused() || firstNameField.isFocused() || lastNameField.isFocused()) {
		        			//User requests to hide SIP and MobileField is focused. Manually hide keyboard while 
		                	//moving focus from current EditText to HiddenFocusField.
		        			hiddenFocusField.requestFocus();
		        			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        			imm.hideSoftInputFromWindow(hiddenFocusField.getWindowToken(), 0);
		    	        }	        		
					}
				}
				return false;
			}
		});
	}


// 	====================End Method Binding Section =============
  
    

// 	====================Start Event Handlers =============	
    
	//Cancel event handler 
	public void cancel(View v){
		// No result is set, so the calling activity receives RESULT_CANCELED.
		this.finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}    

	// Method invoked when user wants to capture Photo (selecting from gallery or take from camera).
	public void capturePhoto(View v){ //Invoked onClick method
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Upload Picture");
		alertDialogBuilder.setMessage("Get picture from?");

		alertDialogBuilder.setPositiveButton("Gallery", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// The chosen picture comes back in onActivityResult under
						// Navigator.galleryRequestCode.
						Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
						galleryIntent.setType("image/*");
						galleryIntent.putExtra("image-data", true);
						startActivityForResult(galleryIntent, Navigator.galleryRequestCode);   
					}
		});	

		// The Camera button is added only when the device reports a camera feature; otherwise the
		// dialog offers the gallery alone.
		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			alertDialogBuilder.setNegativeButton("Camera", 
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int id) {
							Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
							// Every capture writes the same file name in external storage.
							// pictureFilePath is set from that file only when the camera reports
							// success, because the camera result intent is not used to locate the image.
							File file = new File(Environment.getExternalStorageDirectory(), pictureFileName);
							photoUri = Uri.fromFile(file);		
							i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(i, Navigator.cameraRequestCode);  		    	  	
						}
		    });    		
		}	

		alertDialogBuilder.show();    	
	}

	//Important: Activity Result Handler
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception while querying or decoding ends in one generic toast, and the previous
		// preview and pictureFilePath stay in place.
		try{
			// The gallery branch decides by whether a content Uri came back, not by resultCode.
			if (requestCode == Navigator.galleryRequestCode) {
				Uri selectedImageUri = null;
				Bitmap image = null;

				selectedImageUri = data == null ? null : data.getData();

				if (selectedImageUri != null){
					// MEDIA GALLERY
					Cursor cursor = getContentResolver().query(selectedImageUri,new String[] { MediaStore.Images.Media.DATA }, null, null, null);     
					cursor.moveToFirst();     
					pictureFilePath = cursor.getString(0);   
					
					Bitmap unscaledBitmap = BitmapFactory.decodeFile(pictureFilePath);		 					 
					// The preview is scaled to 120 by BitmapUtils.scaleBitmap. updateProfile
					// decodes the file at pictureFilePath again rather than reusing this bitmap.
					image = BitmapUtils.scaleBitmap(unscaledBitmap, 120);
					
					profileImageView.setImageBitmap(image);   	
					cursor.close();							
				}
				else Toast.makeText(this,"Image not selected.", Toast.LENGTH_LONG).show();
			}

			//If user wants to capture picture from camera.
			else if (requestCode == Navigator.cameraRequestCode) {
				if (resultCode == Activity.RESULT_OK){
					// This decodes the file the camera was asked to write.
					pictureFilePath = new File(Environment.getExternalStorageDirectory(), pictureFileName).getAbsolutePath();
					// The preview is decoded with a 64 by 64 request size and then scaled to 120;
					// the upload later decodes the same path at 480 by 480.
					Bitmap image = BitmapUtils.scaleBitmap(Navigator.decodeSampledBitmap(getResources(), pictureFilePath, 64, 64), 120);	 					 
					
					profileImageView.setImageBitmap(image); 		
				}
				else Toast.makeText(this,"Image not selected.", Toast.LENGTH_LONG).show();    	              	    	 	    	 
			}  	    	  	
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(), "There is some problem with this picture, Please choose another.", Toast.LENGTH_LONG).show();
		}			
	} 
	
	//Update User Profile Button Click
	public void updateProfile(View v) {
		// Every field is checked, but only the first failure counts: later checks set hasError,
		// errorControl and errorMessage only while hasError is still false.
		Boolean hasError = false; 
	   	// View id of the control with the first error; it is used to focus that control and scroll
	   	// to it.
	   	Integer errorControl = 0;
	   	if(Navigator.isNetworkAvailable(ShowUpdateProfile.this)){
	   		// Clears the shared response holder before a new request is built.
	   		Navigator.apiResponse.reset();
		   	
			// Reading the field and testing it in one expression also stores the text in
			// firstNameText for the JSON body.
			if((firstNameText = firstNameField.getText().toString()).equals("")){
				hasError = true;
				errorControl = firstNameField.getId();
				errorMessage = this.getResources().getString(R.string.fist_name)+" "+this.getResources().getString(R.string.isRequire_message_register_validation);
			}
			if((lastNameText = lastNameField.getText().toString()).equals("")){
				if(!hasError){
					hasError = true;
					errorControl = lastNameField.getId();
					errorMessage = this.getResources().getString(R.string.last_name)+" "+this.getResources().getString(R.string.isRequire_message_register_validation);
				}
			}
			mobileText = mobileField.getText().toString();
			
			//Checking if country is selected or not
			Integer countryIndex = countrySpinner.getSelectedItemPosition();
			// Position 0 is the placeholder, so it counts as no country and skips every city and
			// mobile check.
			if(countryIndex != 0){							
				// countryName receives the id at this position, and countryCode receives its dial
				// code from Navigator.getDialCode.
				countryCode = Navigator.getDialCode(countryName = Navigator.countryIds.get(countryIndex));
				if((countryName).equals("")){
					if(!hasError){
						hasError = true;
						errorControl = countrySpinner.getId();
						errorMessage = this.getResources().getString(R.string.country)+" "+this.getResources().getString(R.string.isRequire_message_register_validation);
					}
				}
			
				// With the spinner shown and a real city picked, cityName gets the code and
				// cityFreeText the name. With the text field shown, both get the typed text.
				Integer cityIndex = citySpinner.getSelectedItemPosition();
				if(citySpinner.isShown() && cityIndex != 0){
					cityName = Navigator.cityCodes.get(cityIndex);
					cityFreeText = Navigator.cityNames.get(cityIndex);
				}else if(cityField.isShown()){
					cityName = cityField.getText().toString();
					cityFreeText = cityField.getText().toString();
				}
				// isShown is true only when the view and all its ancestors are visible, so
				// whichever city input is showing decides which control gets the error.
				if(citySpinner.isShown() && (cityName).equals("")){
					if(!hasError){
						hasError = true;
						errorControl = citySpinner.getId();
						errorMessage = this.getResources().getString(R.string.city)+" "+this.getResources().getString(R.string.isRequire_message_register_validation);
					}
				}else if(cityField.isShown() && (cityName).equals("")){
					if(!hasError){
						hasError = true;
						errorControl = cityField.getId();
						errorMessage = this.getResources().getString(R.string.city)+" "+this.getResources().getString(R.string.isRequire_message_register_validation);
					}
				}			
			
				//Creating Full Mobile Number to be sent to server		
				fullMobile = "";
				// Builds the prefix from the dial code and the chosen code. With dial code "92"
				// and code "300" this gives "+92.300"; without a dial code it is just "300".
				if(mobileCodeSpinner.isShown() && mobileCodeSpinner.getSelectedItemPosition() > 0){ 
					mobileCodeText = mobileCodeSpinner.getSelectedItem().toString();					
					if(!countryCode.equals("")){
						fullMobile = "+"+countryCode;
					}					
					if(!fullMobile.equals("")){ 
						fullMobile = fullMobile+"."+mobileCodeText; 
					}else{
						fullMobile = mobileCodeText; 
					}
				}else if(mobileCodeSpinner.isShown() && mobileCodeSpinner.getSelectedItemPosition() == 0){
					if(!hasError){
						hasError = true;
						errorControl = mobileCodeSpinner.getId();
						errorMessage = this.getResources().getString(R.string.mobile_code_field_register_validation)+" "+this.getResources().getString(R.string.isRequire_message_register_validation);
					}
					
				}
			
				// The typed number is appended after a dot only when a prefix exists and the
				// country has several codes. For example, "+92.300" and "1234567" give
				// "+92.300.1234567". Otherwise the typed number alone is sent.
				if(!fullMobile.equals("") && Navigator.mobileCodes.size() > 1){
					fullMobile = fullMobile+"."+mobileText;
				}else{
					fullMobile = mobileText;
				}
			
				// With several codes the number must have 7 characters, the cap its filter allows;
				// with one code or none it must reach 15, the cap of that filter.
				if((mobileText).equals("")){
					if(!hasError){
						hasError = true;
						errorControl = mobileField.getId();
						errorMessage = this.getResources().getString(R.string.mobile_no_field_register_validation)+" "+this.getResources().getString(R.string.isRequire_message_register_validation);
					}
				}else if(Navigator.mobileCodes.size() > 1 && (mobileField.length() < 7)){
					if(!hasError){
						hasError = true;
						errorControl = mobileField.getId();
						errorMessage = this.getResources().getString(R.string.mobile_no_7_length_updateProfile_validation);
					}
				}else if(Navigator.mobileCodes.size() <= 1 && (mobileField.length() < 15)){
					if(!hasError){
						hasError = true;
						errorControl = mobileField.getId();
						errorMessage = this.getResources().getString(R.string.mobile_no_15_length_updateProfile_validation);
					}
				}
			}else{
				if(!hasError){
					hasError = true;
					errorControl = countrySpinner.getId();
					errorMessage = this.getResources().getString(R.string.country)+" "+this.getResources().getString(R.string.isRequire_message_register_validation);
				}
			}
			
			if(hasError){					
				Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();	
				findViewById(errorControl).requestFocus();
				// getTop is the control's offset within its parent, and the scroll view scrolls to
				// it so the failing control comes into view.
				scrollView.scrollTo(0, findViewById(errorControl).getTop());
			}else if (!hasError) {
				// Query parameters identify the app, the user and the company; the edited values
				// travel in the JSON body.
				ArrayList<NameValuePair> getParams = new ArrayList<NameValuePair>();
				getParams.add(new BasicNameValuePair("appKey", Navigator.appKey));
				getParams.add(new BasicNameValuePair("appId", Navigator.appId));
				getParams.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
				getParams.add(new BasicNameValuePair("company_id", Navigator.session.profile.getCompanyId()));
				
				JSONObject jsonRec = new JSONObject();
				try 
				{
					jsonRec.put("firstname", firstNameText);
					jsonRec.put("lastname", lastNameText);
					jsonRec.put("country", countryName);
					jsonRec.put("city", cityName);
					jsonRec.put("cityString", cityFreeText);
					jsonRec.put("mobile", fullMobile);
					// The email is taken from the session, since this screen has no editable email
					// field bound to it.
					jsonRec.put("email", Navigator.session.profile.getEmail());
					// A picture picked on this screen goes with the profile, as a JPEG in Base64.
					Bitmap picture = pictureFilePath.equals("") ? null : Navigator.decodeSampledBitmap(getResources(), pictureFilePath, 480, 480);
					if (picture != null) {
						ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
						// The picture is compressed at JPEG quality 70 before the bytes are
						// Base64-encoded.
						picture.compress(Bitmap.CompressFormat.JPEG, 70, jpeg);
						jsonRec.put("photo", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
					}
				} 
				catch (JSONException e) 
				{
					// A JSON error is only printed, and the request is still sent with whatever
					// keys were already put.
					e.printStackTrace();
				}
				
				try {
					// The PUT goes to the profile endpoint followed by the user id and "/".
					// Navigator.lastRequestUrl records the same URL.
					Navigator.RequestParams p = new Navigator.RequestParams();
					p.method="PUT";
					Navigator.lastRequestUrl = getResources().getString(R.string.rest_employer_employer_profile) + Navigator.session.getUserId() + "/";
					p.url=this.getResources().getString(R.string.rest_employer_employer_profile) + Navigator.session.getUserId() + "/";
					p.params=getParams;
					p.body=jsonRec;
					// The running task is kept in Navigator.currentTask so that the wait dialog's
					// cancel listener can cancel it.
					Navigator.currentTask = new UpdateProfileTask().execute(p);
				}catch (Exception e) {
					//Show server error message
					Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
				}
			}
	   	}else{
	   		//Network is not available
  		    Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();	
	   	}
	}
	 
	/**
	 * Runs the API call off the main thread and applies the outcome on it; the wait dialog shown
	 * in onPreExecute stays up until onPostExecute dismisses it.
	 */
	protected class UpdateProfileTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse>
	{
		
		/**
		 * Fallback response with the server_unreachable message and status 0, returned when
		 * ApiClient throws.
		 */
		public ApiResponse result;
		
		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) 
		{
			try {
				result = new ApiResponse(ShowUpdateProfile.this);
				result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				result.status = 0;
				
				// Only the first RequestParams is used; updateProfile always passes exactly one.
				return new ApiClient().execute(params[0].method, params[0].url, params[0].params, params[0].body);
			} catch (Exception e) {
				return result;
			}
		}
		
		@Override
		protected void onPostExecute(ApiResponse response)
		{
			
			// The dialog is dismissed in a loop until isShowing reports false.
			while(Navigator.waitDialog.isShowing()){
				Navigator.waitDialog.dismiss();
			}
	   		
		   	// The server's message is shown whatever the status, so failures also reach the user.
		   	Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
	   		// Status 11 is the only one that updates the session and closes the screen. Any other
	   		// status leaves the screen open with the fields as typed.
	   		if(response.status == 11){
	   			// Names are read again from the fields, not from the variables that were sent.
	   			Navigator.session.profile.setFirstName(firstNameField.getText().toString());
	   			Navigator.session.profile.setLastName(lastNameField.getText().toString());
	   			Navigator.session.profile.setFullName(firstNameField.getText().toString()+" "+lastNameField.getText().toString());
	   			
	   			Integer countryIndex = countrySpinner.getSelectedItemPosition();
	   			if(countryIndex != 0){
	   				// countryName now switches from the id to the display name at the same
	   				// position.
	   				countryName = Navigator.countryNames.get(countryIndex);
	   				Navigator.session.profile.setCountryName(countryName);
	   				Navigator.session.profile.setCountryId(Navigator.countryIds.get(countryIndex));
	   			}
	   			
	   			// A typed city that is not in Navigator.cityNames is stored as the city name only,
	   			// and the session's city id keeps its previous value.
	   			Integer cityIndex = Navigator.cityNames.indexOf(cityFreeText);
	   			if(cityIndex == -1){
	   				Navigator.session.profile.setCityName(cityFreeText);
	   			}else{
	   				Navigator.session.profile.setCityName(Navigator.cityNames.get(cityIndex));
	   				Navigator.session.profile.setCityId(Navigator.cityCodes.get(cityIndex));
	   			}
	   			// Stored in the dotted form that onCreate splits when the screen is opened again.
	   			Navigator.session.profile.setMobile(fullMobile);
	   			
	   			// RESULT_OK tells the calling activity that the profile changed.
	   			setResult(RESULT_OK);
	   			finish();
	   			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	   		}
	   		
			super.onPostExecute(response);
		}
		
		@Override
		protected void onPreExecute() 
		{
			//=====Show Please wait dialog=====
			Navigator.showWaitDialog(ShowUpdateProfile.this, "");
		
			//=====Cancel task if user cancels the wait dialog=====
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface arg0) {
					// cancel(true) also interrupts the background thread. A cancelled AsyncTask
					// calls onCancelled instead of onPostExecute, so the session is not updated.
					if(Navigator.currentTask != null)
						Navigator.currentTask.cancel(true);
				}
			});
			
			super.onPreExecute();
		}
		
		@Override
		protected void onCancelled()
		{
			// Cancelling also stops the pending HTTP request held in Navigator.currentRequest.
			Navigator.abortRequest(Navigator.currentRequest);
			super.onCancelled();
		}
		
	}


// 	====================End Event Handlers =============		
}
