/*
 * Runs step four of a job-posting flow, where the employer fixes the job's location on a map and
 * may enter a voucher code. onCreate loads the draft from the shared preference "post_job_current"
 * into a JobPosting. The location then comes from one of three sources: device fixes from the GPS
 * and network providers, a suggestion picked from the Places autocomplete field, or a geocode of
 * the draft's city or country. Each source stores coordinates in the posting and moves the map
 * camera through animateCameraTo. onPause writes the camera target and voucher back into the
 * stored draft JSON.
 */
package pk.meltatec.employer;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import app.jobs.model.JobPosting;
import app.jobs.util.JsonHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the item-click listener of the autocomplete field. A picked suggestion is resolved
 * to coordinates by PlaceDetailsTask.
 */
public class PostJobStepFourActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "GooglePlacesAutoCom";
	private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place/autocomplete/json";
	private static final String PLACES_API_BASE_DETAILS = "https://maps.googleapis.com/maps/api/place/details/json";
	/**
	 * Appended to both the autocomplete and the place-details request URLs.
	 */
	private static final String API_KEY = "YOUR_API_KEY";

	/**
	 * Set by LocationLookupTask before geocoding. The next fetchPredictions call clears it and
	 * returns null, so the filtering started when applyGeocodeResult sets the field text produces
	 * no suggestions. If no text gets set, the flag stays on and the user's next query is the one
	 * that is dropped.
	 */
	static boolean geocodeInProgress;
	protected boolean active = true;
	/**
	 * ISO country code picked from the draft's country id. It limits both the autocomplete
	 * predictions and the geocode requests to that one country.
	 */
	private String countryCode;

	/**
	 * The whole stored draft, not just this step's fields. It is re-read from preferences before
	 * each write so that fields owned by other steps are kept.
	 */
	private JSONObject postJobJson;
	private Dialog progressDialog;

	/**
	 * Takes longitude first and latitude second, while LatLng takes latitude first. Zoom 12 is the
	 * same city-level zoom used by the other location sources.
	 */
	public void moveToCoordinates(Double mCoordinatesLongitude,
			Double mCoordinatesLatitude) {
		// Move map to location coordinates
		animateCameraTo(CameraUpdateFactory.newLatLngZoom(new LatLng(
				mCoordinatesLatitude, mCoordinatesLongitude), 12));
	}

	/**
	 * Holds no data of its own. Each filter pass replaces items wholesale with the strings
	 * returned by fetchPredictions.
	 */
	class PlacesAutoCompleteAdapter extends ArrayAdapter implements Filterable {

		private ArrayList items;

		public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public int getCount() {
			// Reports an empty list while no filter pass has produced results, so the dropdown
			// stays hidden.
			return items == null ? 0 : items.size();
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();

					if (constraint != null) {
						ArrayList predictions = fetchPredictions(constraint.toString());

						if (predictions != null) {
							filterResults.values = predictions;
							filterResults.count = predictions.size();
						}
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Runs on the UI thread. Empty or failed results clear items and invalidate
					// the list, so stale suggestions are not shown.
					items = results != null ? (ArrayList) results.values : null;
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
			return filter;
		}

		@Override
		public Object getItem(int pos) {
			// Relies on items being non-null, which getCount only guarantees while it reports
			// entries.
			return items.get(pos);
		}
	}

	private static AutoCompleteTextView autoCompleteField;
	/**
	 * Maps each suggestion description to its place id, rebuilt by every successful
	 * fetchPredictions. When two predictions share a description, the map keeps the later id.
	 */
	private static HashMap<String, String> placeIds;

	private static JobPosting postJobData;
	private ImageButton nextButton;
	private boolean editMode;

	/**
	 * Set by a back press in edit mode so that the following onPause skips saving the draft.
	 * onPause resets it after skipping once.
	 */
	private boolean leavingFlow;

	private SharedPreferences prefs;

	private Handler handler;

	private PostJobStepFourActivity activityContext;

	/**
	 * Set by geocodeCity when the draft has no usable city, and it selects zoom 6 instead of 12.
	 * Nothing in this file sets it back to false.
	 */
	boolean wholeCountry = false;
	private EditText voucherField;

	private LinearLayout voucherView;

	/**
	 * Position of the draft city code in Navigator.cityCodes, or -1 when the code is absent.
	 */
	private int selectedCityIndex = 0;

	// initiate maps prerequisites
	private void initViews() {
		nextButton = (ImageButton) findViewById(R.id.NextStepBtn);

		// In edit mode the next button shows the done image, because pressing it finishes the
		// activity instead of advancing.
		if (editMode == true) {
			if (Navigator.getBrand(this).equals("mihnati") ||
					Navigator.appPrefs.getString("lang", "").equals("ar")) {
				nextButton.setImageResource(R.drawable.selector_done_btn);
			} else {
				nextButton.setImageResource(R.drawable.selector_done_btn);
			}
		}

		// initiate autocompletetextview
		autoCompleteField = (AutoCompleteTextView) findViewById(R.id.autoCompleteTV);
		// Typing filters through fetchPredictions, which reads countryCode. onCreate sets
		// countryCode before calling initViews.
		autoCompleteField.setAdapter(new PlacesAutoCompleteAdapter(this, R.layout.list_item_auto_complete_text));

		// Must be assigned before setupMap runs, because setupMap checks the providers right away.
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		activityContext = this;

		setupMap();
	}

	private void initEmpty() {
	}

	/**
	 * The camera target, not the last device fix, becomes the stored location. Any panning by the
	 * user therefore overrides coordinates written by the listeners. Before the map is ready the
	 * earlier lat/lon are kept, while the voucher is copied in every case.
	 */
	private void saveFormFields() {
		if (map != null && mapReady) {
			postJobData.setLat(map.getCameraPosition().target.latitude + "");
			postJobData.setLon(map.getCameraPosition().target.longitude + "");
		}
		
		postJobData.setVoucherCode(voucherField.getText().toString());
	}

	@SuppressLint("NewApi")
	private void styleActionBar() {
		// Applied only for one brand value, and it resets the next button to its sign-up image
		// unless edit mode is on.
		findViewById(R.id.actionBar).setBackgroundDrawable(
				getResources().getDrawable(R.color.blue));
		nextButton.setImageResource(R.drawable.selector_sign_up_next_btn);

		if (editMode == true) {
			nextButton.setImageResource(R.drawable.selector_done_btn);
		}
	}

	/**
	 * Requests the map once and then decides how to obtain a position. If both providers are off
	 * it asks the user to enable location, and otherwise it goes through the permission check.
	 */
	private void setupMap() {

		if (map != null) {
			return;
		}

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);

		mapFragment.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap mapInstance) {
				map = mapInstance;
				mapReady = true;

				// move to the saved coordinates, if any
				if (!postJobData.getLat().equals("") && !postJobData.getLon().equals("")) {
					LatLng initialCoords = new LatLng(Double.parseDouble(postJobData.getLat()),
                                                        Double.parseDouble(postJobData.getLon()));
					animateCameraTo(CameraUpdateFactory.newLatLngZoom(initialCoords, 12) );
				}
			}
		});

		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			showLocationSettingsDialog();
		} else {
			checkLocationPermission();
		}
	}
	
	private void setupActionBar() {

		ImageButton abLeftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton abRightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView abHeading = (TextView) findViewById(R.id.ab_heading);

		abHeading.setText(getResources().getString(
				R.string.heading_post_job_4));

		abLeftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Navigator.tintIconForTheme(abRightIcon);
	}

	/**
	 * In edit mode, Next only closes the screen, and onPause then saves the draft since
	 * leavingFlow stays false. Otherwise a visible voucher field is checked: a blank code passes
	 * and a non-blank code shorter than six characters blocks with a toast. For example, "AB12"
	 * (length 4) is blocked, while "" and "ABC123" proceed.
	 */
	private void setupListeners() {
		autoCompleteField.setOnItemClickListener(this);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (editMode == true) {
					
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

				} else {
					
					if(voucherView.getVisibility() == View.VISIBLE){
						// Emptiness is tested on the trimmed text but length on the raw text, so a
						// field of only spaces counts as blank and passes.
						if (!voucherField.getText().toString().trim().equals("") && voucherField.length() < 6) {
							String message = PostJobStepFourActivity.this.getString(R.string.coupon_field_register_validation, 
									getString(R.string.support_email_address), 
									Navigator.featuresPrefs.getString("support_number", getString(R.string.call_us_msg_payment_option)));
							
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						}
						else{
							// Request code 1 is matched in onActivityResult to reload the draft
							// when step five returns.
							Intent nextActivityIntent = new Intent(PostJobStepFourActivity.this, PostJobStepFiveActivity.class);
							startActivityForResult(nextActivityIntent, 1);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}else{
						Intent nextActivityIntent = new Intent(PostJobStepFourActivity.this, PostJobStepFiveActivity.class);		
						startActivityForResult(nextActivityIntent, 1);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Coming back from step five, the location is re-read from the stored draft and the camera
		// jumps there without animation.
		if (requestCode == 1) {

			postJobJson = JsonHelper.parse(prefs.getString("post_job_current", "{}"));

			JobPosting.fromJsonLocation(postJobData, postJobJson);

			if (!postJobData.getLat().equals("") && !postJobData.getLon().equals("")) {
				LatLng initialCoords = new LatLng(Double.parseDouble(postJobData.getLat()),
												 Double.parseDouble(postJobData.getLon()));
				map.moveCamera(CameraUpdateFactory.newLatLng(initialCoords));
			}
		} else {
			// Any other request code, such as 100 from the location settings screen, re-checks the
			// providers. If both are still off it falls back to geocoding the draft city, and
			// otherwise it goes through the permission check.
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				new LocationLookupTask().execute("");
			} else {
				checkLocationPermission();
			}
		}
	}
	
	// request location permission if neither location permission is granted
	private void checkLocationPermission() {
		
		// Asks only when neither permission is held. Holding coarse alone is enough to start
		// updates.
		if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			
			ActivityCompat.requestPermissions(this,
					new String[]{permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION},
					1);

		} else {
			// at least one location permission is granted
			startLocationUpdates();
		}	
	}

	// handle the result of the location permission request
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Every returned result must be a grant. Granting only coarse therefore starts nothing,
		// and an interrupted request with empty arrays leaves the flag true and starts updates.
		if (requestCode == 1) {
			boolean allPermissionsGranted = true;
			
			for(int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					allPermissionsGranted = false;
				}
			}
			
		    if (allPermissionsGranted) {
				// permission was granted, start listening for location
				startLocationUpdates();
		    } else {
				// user denied
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.ACCESS_FINE_LOCATION) ||
					ActivityCompat.shouldShowRequestPermissionRationale(this, permission.ACCESS_COARSE_LOCATION)) {
					
					Toast.makeText(this, R.string.rc_location_permission_denied, Toast.LENGTH_SHORT).show();
				}
		    }
		}
	}
	
	// request location updates using GPS and Network connection at the same time
	private void startLocationUpdates() {
		// The dialog is closed by the first fix from either listener. Both providers are asked for
		// updates at 1000 ms and 1 m intervals.
		progressDialog = Navigator.showProgressDialog(PostJobStepFourActivity.this,
				 getResources().getString(R.string.heading_post_job_4),
				 getResources().getString(R.string.dialog_header_post_job_4),
				 null, null, null, null);
		requestGpsUpdates();
		requestNetworkUpdates();
	}
	
	// listen to the location updates using GPS
	@SuppressLint("MissingPermission")
	private void requestGpsUpdates() {
		// Kept in a field so onDestroy can unregister it. Each listener removes only itself after
		// its first fix, so the other provider can still deliver a fix later and overwrite lat/lon
		// and the camera.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1.0f, gpsListener = new LocationListener() {
			
			@Override
			public void onLocationChanged(Location newLocation) {
				if (newLocation == null) return;
				
				// close the progress dialog
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
				// While locationLocked is set, a fix is ignored and this listener stays
				// registered.
				if (locationLocked) {
					locationLocked = true;
				} else {
					lastLocation = newLocation;

					postJobData.setLat(String.valueOf(newLocation.getLatitude()));
					postJobData.setLon(String.valueOf(newLocation.getLongitude()));

					animateCameraTo(CameraUpdateFactory.newLatLngZoom(new LatLng(newLocation.getLatitude(), newLocation.getLongitude()), 12) );
					
					locationManager.removeUpdates(this);
				}
			}
		
			@Override
			public void onProviderDisabled(String provider) {
			}
		
			@Override
			public void onProviderEnabled(String provider) {
			}
		
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		});
	}
		
	// listen to the location updates using Network connection
	@SuppressLint("MissingPermission")
	private void requestNetworkUpdates() {
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1.0f, networkListener = new LocationListener() {
			
			@Override
			public void onLocationChanged(Location newLocation) {
				if (newLocation == null) return;
					
				// close the progress dialog
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
					
				if (locationLocked) {
					locationLocked = true;
				} else {
					lastLocation = newLocation;

					postJobData.setLat(String.valueOf(newLocation.getLatitude()));
					postJobData.setLon(String.valueOf(newLocation.getLongitude()));

					animateCameraTo(CameraUpdateFactory.newLatLngZoom(new LatLng(newLocation.getLatitude(), newLocation.getLongitude()), 12) );
					
					locationManager.removeUpdates(this);
				}
			}
		
			@Override
			public void onProviderDisabled(String provider) {
			}
		
			@Override
			public void onProviderEnabled(String provider) {
			}
		
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		});
	}
	
	private void showLocationSettingsDialog() {

		// The positive button opens the system location settings with request code 100, which
		// onActivityResult handles. Both the negative button and cancelling the dialog fall back
		// to geocoding the draft's city.
		Navigator.showMessageDialog(PostJobStepFourActivity.this,
				getResources().getString(R.string.heading_post_job_4),
				getString(R.string.GPS_not_found),
				getResources().getString(R.string.settings_post_job),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent startLocatationMenu = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(startLocatationMenu,
								100);
						dialog.dismiss();
					}
				},

				// negative button
				getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new LocationLookupTask().execute("");
					}
				}, true);

		Navigator.currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						new LocationLookupTask().execute("");
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a session the screen hands off to the splash and returns before any view or
		// draft setup.
		if (Navigator.session == null) {
			Navigator.openSplash(PostJobStepFourActivity.this);
			finish();
			return;
		}

		Navigator.updatePostJobCount(4);
		handler = new Handler();

		setContentView(R.layout.activity_post_job_step_four);
		setupActionBar();
		
		// initiate voucher view
		voucherView = (LinearLayout) findViewById(R.id.ll_voucher_view);
		voucherField = (EditText) findViewById(R.id.et_voucher_code);		

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		postJobData = new JobPosting();

		// The draft must be loaded before countryCode is derived and before initViews, because the
		// map callback and the filter both read postJobData.
		postJobJson = JsonHelper.parse(prefs.getString("post_job_current", "{}"));
		JobPosting.fromJsonLocation(postJobData, postJobJson);
		
		// countryIsoCodes and countryIds are parallel lists; the draft holds the country id.
		countryCode = Navigator.countryIsoCodes.get(Navigator.countryIds.indexOf(postJobData.getCountry()));

		// The "type" extra equal to "edit" switches on edit mode. Any other value, or none, leaves
		// the normal forward flow.
		String postType = getIntent().getStringExtra("type");

		if (postType != null) {
			if (postType.equals("edit")) {
				editMode = true;
			}
		}

		initViews();
		initEmpty();
		setupListeners();
		if (Navigator.getBrand(this).equals("mihnati")) {
			styleActionBar();
		}
		
		if (postJobData.getVoucherCode() != null
				&& !postJobData.getVoucherCode().equals("")) {
			voucherField.setText(postJobData.getVoucherCode());
		}
		
		// The status value is compared case-insensitively. The resulting visibility also decides
		// whether the Next button validates the voucher.
		if (Navigator.getVoucherStatus().equalsIgnoreCase("Y")) {
			voucherView.setVisibility(View.VISIBLE);
		} else {
			voucherView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// The displayed description is the key into placeIds, so the id comes from the most recent
		// prediction fetch.
		String str = (String) adapterView.getItemAtPosition(position);
		String placeId = PostJobStepFourActivity.placeIds.get(str);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(autoCompleteField.getWindowToken(), 0);
		new PlaceDetailsTask(placeId).execute("");
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stopping the animation triggers its onCancel, which moves the camera to the target 30 ms
		// later, so the intended position is not lost.
		if (cameraAnimating && map != null) {
			map.stopAnimation();
		}

		if (leavingFlow) {
			leavingFlow = false;
			return;
		}

		// Reads, merges and writes the stored draft. commit writes synchronously, so the next step
		// reads the updated location.
		saveFormFields();

		postJobJson = JsonHelper.parse(prefs.getString("post_job_current", "{}"));
		JobPosting.toJsonLocation(postJobData, postJobJson);

		prefs.edit().putString("post_job_current", postJobJson.toString())
				.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Navigator.session == null) {
			Navigator.openSplash(PostJobStepFourActivity.this);
			finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		if (Navigator.session == null) {
			Navigator.openSplash(PostJobStepFourActivity.this);
			finish();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		// re-center the map on the saved coordinates
		if (!postJobData.getLat().equals("") && !postJobData.getLon().equals("")) {
			LatLng initialCoords = new LatLng(Double.parseDouble(postJobData.getLat()),
											 Double.parseDouble(postJobData.getLon()));
			animateCameraTo(CameraUpdateFactory.newLatLngZoom(initialCoords, 12));
		}
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back discards this step's changes while the done button keeps them. In the
		// normal flow, back still saves through onPause.
		if (editMode == true) {
			leavingFlow = true;
		}

		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes both listeners in case neither provider delivered a fix before the screen
		// closed.
		if (locationManager != null) {
			if (gpsListener != null) {
				locationManager.removeUpdates(gpsListener);
			}
			if (networkListener != null) {
				locationManager.removeUpdates(networkListener);
			}
		}
	}

	/******************************* Maps ****************************************/

	private boolean mapReady;
	private GoogleMap map;
	protected boolean locationLocked;
	private LocationManager locationManager;
	private Location lastLocation; // last location received from the location listeners
	/**
	 * True from an animateCamera call until that animation finishes or is cancelled. onPause uses
	 * it to decide whether to stop the animation.
	 */
	private boolean cameraAnimating;
	private LocationListener gpsListener;
	private LocationListener networkListener;

	/**
	 * Uses the first entry of "results". A null response returns false, and a missing or empty
	 * results array throws JSONException and also returns false. The field text becomes the draft
	 * city's name, or empty when the city code is unknown. The zoom is 6 for a whole-country
	 * lookup and 12 for a city.
	 */
	public boolean applyGeocodeResult(JSONObject json) {

		try {
			String cityName = "";
			
			if (json != null) {

				JSONArray results = (JSONArray) json.get("results");
				JSONObject firstResult = results.getJSONObject(0);
				JSONObject geometry = firstResult.getJSONObject("geometry");
				JSONObject location = geometry.getJSONObject("location");
				double lng = location.getDouble("lng");
				double lat = location.getDouble("lat");

				selectedCityIndex = Navigator.cityCodes.indexOf(postJobData.getCity());

				if (selectedCityIndex != -1) {
					cityName = Navigator.cityNames.get(Navigator.cityCodes.indexOf(postJobData.getCity()));
				}

				postJobData.setLat(String.valueOf(lat));
				postJobData.setLon(String.valueOf(lng));
				
				autoCompleteField.setText(cityName);

				LatLng coordinates = new LatLng(lat, lng);
				
				if(wholeCountry){
					animateCameraTo(CameraUpdateFactory.newLatLngZoom(coordinates, 6));
				} else {
					animateCameraTo(CameraUpdateFactory.newLatLngZoom(coordinates, 12));
				}
				return true;
			}
		} catch (JSONException ex) {
			return false;
		}

		return false;
	}

	public JSONObject requestGeocode(String countryCode, String location) {
		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		JSONObject jsonObj = null;

		try {
			// With an empty location the address parameter is empty, so only the country component
			// narrows the result.
			StringBuilder sb = new StringBuilder("http://maps.google.com/maps/api/geocode/json");
			String addressParameter = "?address=" + location;
			String componentsParameter = "&components=country:" + countryCode;

			sb.append(addressParameter);
			sb.append(componentsParameter);
			sb.append("&sensor=false");

			URL url = new URL(sb.toString());

			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());

			int read;
			char[] buff = new char[1024];

			// Reads the body in 1024-character chunks. After a connection error the builder stays
			// empty, parsing "" throws, and null is returned.
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG, "Error processing Places API URL", e);
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error connecting to Places API", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		try {
			jsonObj = new JSONObject(jsonResults.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	/**
	 * Called from the adapter's worker thread on each filter pass. It returns null on network
	 * errors. On a JSON error it returns null if the list was not yet created, or the partial list
	 * otherwise.
	 */
	public ArrayList fetchPredictions(String input) {

		if (geocodeInProgress) {
			geocodeInProgress = false;
			return null;
		}

		ArrayList resultList = null;
		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		JSONObject jsonObj;

		try {
			StringBuilder sb = new StringBuilder(PLACES_API_BASE + "?key="
					+ API_KEY);
			String componentsParameter = "&components=country:" + countryCode;
			// Only the user's input is URL-encoded. The country restriction comes from
			// countryCode.
			String inputParameter = "&input=" + URLEncoder.encode(input, "utf8");

			sb.append(componentsParameter);
			sb.append(inputParameter);

			URL url = new URL(sb.toString());

			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());

			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG, "Error processing Places API URL", e);
			return null;
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error connecting to Places API", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		try {
			// Create a JSON object hierarchy from the results
			jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

			// Extract the Place descriptions from the results
			resultList = new ArrayList(predsJsonArray.length());
			// A new map replaces the old one on each successful parse, so stale ids from earlier
			// queries are discarded.
			placeIds = new HashMap<String, String>();

			for (int i = 0; i < predsJsonArray.length(); i++) {
				System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
				System.out.println("============================================================");

				resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
				placeIds.put(predsJsonArray.getJSONObject(i).getString("description"),
						predsJsonArray.getJSONObject(i).getString("place_id"));
			}
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Cannot process JSON results", e);
		}

		return resultList;
	}

	/**
	 * Runs on LocationLookupTask's background thread. It geocodes the city name only when the
	 * draft city is non-empty, is not the localized "all cities" entry, and appears in cityCodes.
	 * Otherwise it geocodes the whole country.
	 */
	protected JSONObject geocodeCity() {
		JSONObject resultJson = null;
		String city = "";
		
		if (!postJobData.getCity().equals("")
				&& !postJobData.getCity().equals(getResources().getString(R.string.all_cities))
				&& Navigator.cityCodes.indexOf(postJobData.getCity()) != -1) {
			// cityNames and cityCodes are parallel. The saved city code selects the name sent to
			// the geocoder.
			city = Navigator.cityNames.get(Navigator.cityCodes.indexOf(postJobData.getCity()));
			resultJson = requestGeocode(countryCode, city);
		} else {
			wholeCountry = true;
			resultJson = requestGeocode(countryCode, "");
		}

		return resultJson;
	}

	/**
	 * Fetches details for one place id in the background and moves the camera afterwards. Every
	 * failure is swallowed and leaves placeLocation null, so nothing moves.
	 */
	private class PlaceDetailsTask extends AsyncTask<String, Void, String> {
		private String placeId;

		public PlaceDetailsTask(String PlaceId) {
			this.placeId = PlaceId;
		}

		@Override
		protected void onPreExecute() {
		}

		private JSONObject placeLocation;

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
			StringBuilder jsonResults = new StringBuilder();

			try {
				StringBuilder sb = new StringBuilder(
						PLACES_API_BASE_DETAILS + "?placeid="
								+ URLEncoder.encode(this.placeId, "utf8")
								+ "&key=" + API_KEY);

				final URL url = new URL(sb.toString());
				System.out.println("URL: " + url);
				System.out.println("******************************* connexion au serveur *****************************************");
				conn = (HttpURLConnection) url.openConnection();
				InputStreamReader in = new InputStreamReader(conn.getInputStream());

				// Load the results into a StringBuilder
				int read;
				char[] buff = new char[1024];
				while ((read = in.read(buff)) != -1) {
					jsonResults.append(buff, 0, read);
				}
				System.out.println("le json result" + jsonResults.toString());
			} catch (MalformedURLException e) {
			} catch (IOException e) {

			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				System.out.println("******************************* fin de la connexion*************************************************");
			}
			try {
				System.out.println("fabrication du Json Objet");
				// A missing level anywhere in result.geometry.location throws JSONException, which
				// leaves placeLocation null.
				placeLocation = new JSONObject(jsonResults.toString()).getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
				System.out.println("la chaine Json " + placeLocation);

			} catch (JSONException e) {
			}
			// The returned string is never read. onPostExecute works only from placeLocation.
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			Double mCoordinatesLongitude = null;
			Double mCoordinatesLatitude = null;

			// no location when the details request failed
			if (placeLocation != null) {
				try {
					mCoordinatesLongitude = placeLocation.getDouble("lng");
					mCoordinatesLatitude = placeLocation.getDouble("lat");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The camera moves only when both coordinates parsed.
			if ((mCoordinatesLongitude != null) && (mCoordinatesLatitude != null)) {
				moveToCoordinates(mCoordinatesLongitude, mCoordinatesLatitude);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	/**
	 * Geocodes the draft city when device location is unavailable or refused through the settings
	 * dialog. It shows a progress dialog and sets geocodeInProgress before the request.
	 */
	private class LocationLookupTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = Navigator.showProgressDialog(PostJobStepFourActivity.this,
					 getResources().getString(R.string.heading_post_job_4),
					 getResources().getString(R.string.dialog_header_post_job_4),
					 null, null, null, null);
			geocodeInProgress = true;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return geocodeCity();
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			// Dismisses whichever dialog the shared progressDialog field currently points at.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// A failed geocode shows a toast, and applyGeocodeResult then returns false for the
			// null input.
			if (json == null) {
				activityContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activityContext, 
								getResources().getString(R.string.location_not_found),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			applyGeocodeResult(json);
		}
	}
	
	/**
	 * Does nothing until the map is ready, so updates issued earlier are dropped. The onMapReady
	 * callback re-applies the saved coordinates. If an animation is interrupted, the same update
	 * is applied instantly 30 ms later so the camera still lands on its target.
	 */
	private void animateCameraTo(final CameraUpdate cameraUpdate) {

		if (map == null) {
			return;
		}

		map.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
			
			@Override
			public void onFinish() {
				cameraAnimating = false;
			}
			
			@Override
			public void onCancel() {
				cameraAnimating = false;
				
				handler.postDelayed( new Runnable() {
					
					@Override
					public void run() {
						map.moveCamera(cameraUpdate);					
					}
				}, 30  );
			}
		});

		// Set after the call because the callback only clears it once the animation ends.
		cameraAnimating = true;
	}
}
