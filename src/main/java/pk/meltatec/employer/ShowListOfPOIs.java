/*
 * Shows a list of places with a matching map of numbered markers, loads more pages on scroll, and
 * lets the user add or remove favorites. onCreate reads the intent extras and wires up the map,
 * then starts either a favorites fetch or a nearest-places search; if there are no usable
 * coordinates, checkLocationAndSearch gets a location fix first. SearchTask sends the request
 * through ApiClient, and its onPostExecute calls refreshList, which updates the list and calls
 * addMarkers to redraw the map. Most state is shared through static Navigator fields: the places
 * list, coordinates and paging in serverResponse, selectedIndex, waitDialog and currentAction. A
 * long-press opens an options dialog whose remove entry runs toggleFavorite, which may post
 * changes through FavoriteUpdateTask.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.ListIterator;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import data.api.model.ApiClient;
import data.api.model.FavoritePlace;
import data.api.model.ServerResponse;

public class ShowListOfPOIs extends FragmentActivity{
	private GoogleMap googleMap;
	private Handler handler;
	private boolean cameraMoving;
	private Location locationResult;
	private Dialog waitDialog;
	/**
	 * True once a search has been started for a location fix, so later location updates do not
	 * start a second search. checkLocationAndSearch sets it when coordinates already exist.
	 */
	private boolean initialFixDone = false;
	LatLng currentLatLng;
	/**
	 * Always this activity; anonymous listeners use it because inside them "this" is the listener.
	 */
	private ShowListOfPOIs hostActivity;
	private PoiAdapter poiAdapter;
	private ProgressDialog progressDialog;
	private ListView poiList;
	/**
	 * Footer progress row shown while the next page loads. It is assigned in refreshList on the
	 * first page and hidden again by the scroll listener or by SearchTask when loading fails.
	 */
	public static LinearLayout loadingLayout;
	protected LocationManager locationManager;
	private LocationUpdateListener locationListener;
	Location lastKnownLocation;
	double latitude;
	double longitude;
	boolean gpsEnabled 		= false;
    boolean networkEnabled 	= false;
    private static Dialog gpsDialog;
    String category;
    String subCategory;
    String inCurrentCityFlag = "";
    String cityId = "";
    /**
     * False while the list is visible under the map; openCloseMap flips it.
     */
    Boolean mapCollapsed = false;
    SlidingMenu slidingMenu;
    /**
     * Rebuilt by each addMarkers call; openCloseMap reuses the last one to fit every marker on
     * screen.
     */
    LatLngBounds.Builder boundsBuilder;
    LinearLayout listContainer;
    EditText markerNumberInput = null;
    /**
     * Maps each map marker to its index in Navigator.places, so an info-window click can find its
     * place.
     */
    HashMap<Marker, Integer> markerIndexes = new HashMap<Marker, Integer>();
    Dialog optionsDialog;
    /**
     * Static, so every instance of this screen shares one field; toggleFavorite sets a fresh entity
     * and adds its parts to it before each send.
     */
    public static MultipartEntity favoritesPayload;

    static {
    	CharSequence[] optionLabels = {"Show Details", "Get Directions"};
    	// Shared multipart payload for favorite updates
    	favoritesPayload = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
    }
    
    /**
     * Dialog type 2 adds a cancel button that closes this screen. Button id 1 is stored in
     * Navigator.dialogButtonId.
     */
    private void showGpsRequiredDialog() {
  		showLocationDialog(hostActivity, "Location", getResources().getString(R.string.GPS_not_found),2,1);
	}
	
	/**
	 * getStringExtra returns null for a missing extra, so a start without "isInCurrentCity" sends
	 * the shorter three-argument search. With the extra present, the city flag and city id are
	 * sent as the fifth and sixth arguments.
	 */
	private void fetchPois () {
		if (inCurrentCityFlag != null) {
			Navigator.searchTask 		= (SearchTask) new SearchTask().execute(category, subCategory, "", "", inCurrentCityFlag, cityId);
		} else {
			Navigator.searchTask 		= (SearchTask) new SearchTask().execute(category, subCategory, "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_CANCELED && requestCode == 1){
			if(Navigator.serverResponse.latitude.equalsIgnoreCase("0")){
				waitDialog = Navigator.showProgressDialog(this,
						super.getResources().getString(R.string.heading_post_job_4),
						super.getResources().getString(R.string.dialog_header_post_job_4), null, null, null, null);
				locationResult = getLastLocation();
			}else if(locationResult != null){
				Navigator.serverResponse.latitude = String.valueOf(locationResult.getLatitude());
				Navigator.serverResponse.longitude = String.valueOf(locationResult.getLongitude());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// Without a session the screen cannot search, so it opens the splash screen and returns
		// before any setup.
		if(Navigator.session == null ) {
		    Navigator.openSplash(this);
		    this.finish();
		    return;
		}
		handler = new Handler();
		
		final Intent intent = getIntent();
		// Clears earlier results, so a new list never starts with another screen's places.
		Navigator.places.clear();

		category = intent.getStringExtra("category");
		inCurrentCityFlag = intent.getStringExtra("isInCurrentCity");
		cityId = intent.getStringExtra("city_id");
		hostActivity = this;
		subCategory = intent.getStringExtra("sub_category");
		
		String cityTitle = intent.hasExtra("city") ? intent.getStringExtra("city") : null;			 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.setContentView(R.layout.showlistofpois_layout);
		
		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
		final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// getMap can return null when maps are not available. The else branch at the end of
		// onCreate handles that by closing the screen.
		googleMap = mapFragment.getMap();
		listContainer = (LinearLayout) findViewById(R.id.ListOfPOIs_Container);
		if (googleMap != null) {
			// An empty latitude is skipped here; "0" is the value later checks treat as "no
			// location yet".
			if(!Navigator.serverResponse.latitude.equalsIgnoreCase("")){
				// Coordinates are stored as strings; for example, "24.86" and "67.01" are parsed
				// into a LatLng and the camera zooms to level 10 on it.
				currentLatLng = new LatLng(Double.valueOf(Navigator.serverResponse.latitude), Double.valueOf(Navigator.serverResponse.longitude));
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 10));
			}
			
			googleMap.setInfoWindowAdapter(new MapInfoWindows.InfoWindowAdapter(getLayoutInflater(), getApplicationContext()));
			googleMap.setMyLocationEnabled(true);
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				
				@Override
				public void onMapClick(LatLng arg0) {
					// Tapping the map toggles between map and list. openCloseMap ignores its
					// argument, so a new TextView is passed in.
					openCloseMap(new TextView(getApplicationContext()));
				}
			});
			
			
			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
		        @Override
		        public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
		            Intent i = new Intent(ShowListOfPOIs.this, Maps.class);		            
		            
		            // The marker's index selects the place; its "lat,lng" string is split so index
		            // 0 becomes the latitude extra and index 1 the longitude extra.
		            Navigator.selectedIndex = markerIndexes.get(marker);
					i.putExtra("category", "drawRoute");
		            i.putExtra("name", Navigator.places.get(Navigator.selectedIndex).getName());
		            i.putExtra("address", Navigator.places.get(Navigator.selectedIndex).getAddress());
		            i.putExtra("lat", Navigator.places.get(Navigator.selectedIndex).getLatLng().split(",")[0]);
		            i.putExtra("long", Navigator.places.get(Navigator.selectedIndex).getLatLng().split(",")[1]);
		            startActivity(i);
		        }
		    });
			
			// The listener removes itself on the first camera change, so the overlay text is
			// hidden only once.
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				
				@Override
				public void onCameraChange(CameraPosition arg0) {
					((TextView) findViewById(R.id.mapOverlay)).setVisibility(View.GONE);
					googleMap.setOnCameraChangeListener(null);
				}
			});
            
			markerNumberInput = (EditText) findViewById(R.id.ListOfPOIs_markerNumber);
			markerNumberInput.setDrawingCacheEnabled(true);
			
			// Page info "0:0" resets paging before the first request. currentAction is taken from
			// the segment at index 3 of the resource string split on "/"; later code compares it
			// with "searchNearest", "MyFavorite" and "GetPOIs".
			if(category.equals("FetchFavorites")){
				Navigator.serverResponse.setPageInfo("0:0");
				Navigator.currentAction = getResources().getString(R.string.soap_action_FetchFavorites).split("/")[3];
				Navigator.searchTask 		= (SearchTask) new SearchTask().execute("FetchFavorites", "");
				
			}else{
				Navigator.serverResponse.setPageInfo("0:0");
				Navigator.currentAction = getResources().getString(R.string.soap_action_searchNearest).split("/")[3];
				// An empty or "0" latitude means there is no fix to search around, so the search
				// goes through checkLocationAndSearch, which may ask the user to turn on GPS.
				if(Navigator.serverResponse.latitude.equalsIgnoreCase("") || Navigator.serverResponse.latitude.equalsIgnoreCase("0") || Navigator.serverResponse.latitude == null){
					checkLocationAndSearch();		 
				}else{
					fetchPois();
				}
			}
			
			setupSlidingMenu();
			
			// Initialize the app's analytics tracker
			((Navigator) ShowListOfPOIs.this.getApplication()).getTracker(Navigator.TrackerName.APP_TRACKER);	
		}else {
			Toast.makeText(this, "Unable to load maps on your device", Toast.LENGTH_SHORT).show();
			finish();
		}

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.session == null) {
			Navigator.openSplash(this);
            this.finish();
            return;
		}
		// In favorites mode the list is redrawn when the user returns, so changes made elsewhere
		// to the shared places list appear.
		if(category.equals("FetchFavorites") && Navigator.places.size() > 0){
			refreshList();
		}
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    if (Navigator.session == null) {
			Navigator.openSplash(this);
            this.finish();
            return;
		}
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
	    // Stops location updates so the listener does not keep calling into a destroyed activity.
	    if (locationManager != null && locationListener != null) {
	        locationManager.removeUpdates(locationListener);
	    }
	    super.onDestroy();
	}
	
	/**
	 * Collapsing fits all markers with 5 px padding, slides the list out and the map area in, and
	 * shows the open/close icon. Expanding centres on the first place at zoom 10 and reverses the
	 * animations.
	 */
	public void openCloseMap(View btn){
		
		ImageView mapOpenClose = (ImageView) findViewById(R.id.map_OpenClose);
		if(!(mapCollapsed)){			
			if(Navigator.places.size() > 0){				
				googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 5));
			}
			
			listContainer.setVisibility(View.GONE);
			Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
			listContainer.startAnimation(slide);
			
			LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.showlistofpois_fragmentLayout );
			slide = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
			fragmentLayout.startAnimation(slide);
			
			mapOpenClose.setVisibility(View.VISIBLE);
			mapCollapsed = true;
		}else{
			if(Navigator.places.size() > 0){
				// A place's "lat,lng" string such as "24.86,67.01" splits into ["24.86", "67.01"].
				String[] mapLatLng = Navigator.places.get(0).getLatLng().toString().split(",");
				LatLng latLng = new LatLng(Double.valueOf(mapLatLng[0]), Double.valueOf(mapLatLng[1]));
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
			}
			
			listContainer.setVisibility(View.VISIBLE);
			Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
			listContainer.startAnimation(slide);
			
			LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.showlistofpois_fragmentLayout );
			slide = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
			fragmentLayout.startAnimation(slide);
			
			mapOpenClose.setVisibility(View.GONE);			
			mapCollapsed = false;
		}
	}
	
	
	public void refreshList() {
		
        // The list, adapter and listeners are set up only when the response is page 1. Later pages
        // have already grown Navigator.places, which the adapter reads directly, so it only needs
        // notifying.
        if(Navigator.serverResponse.currentPage == 1){ // first page: set up the list
        
	        loadingLayout = (LinearLayout) findViewById(R.id.ListOfPOIs_progress);
			poiList = (ListView) findViewById(R.id.ListOfPOIs);
			poiList.clearChoices();
			poiList.setSelected(true);
			
			poiAdapter 	= new PoiAdapter(this);
	        poiList.setAdapter(poiAdapter);
	        // FavoriteUpdateTask uses this as the context for its failure toast.
	        Navigator.currentActivity = this;
	        
	        poiList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	            @Override
	            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
	            	
	            	// The row position is stored before the dialog opens, because
	            	// showOptionsDialog and toggleFavorite read the place from
	            	// Navigator.selectedIndex.
	            	Navigator.selectedIndex = position;
	            	showOptionsDialog(hostActivity);
	                return true;
	            }
	        });
	        
	        // Row taps are handled by the click listener each row gets in PoiAdapter.getView.
	        poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                
	            }
	        });
	        
	        poiList.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView listView, int scrollState) {
					// The next page is requested only when the last row is on screen, no load is
					// running and more pages remain. For example, page 2 of 5 starts a request,
					// but page 5 of 5 does not. isLoadingMore blocks duplicate requests until the
					// new rows arrive.
					if(listView.getLastVisiblePosition() == listView.getCount() - 1){
						if(!Navigator.isLoadingMore){
							if(Navigator.serverResponse.currentPage < Navigator.serverResponse.totalPages){
								loadingLayout.setVisibility(View.VISIBLE);
								Navigator.currentAction = getResources().getString(R.string.soap_action_searchNearest).split("/")[3];
								Navigator.searchTask = (SearchTask) new SearchTask().execute(Navigator.lastCategory, Navigator.lastSubCategory, "");
								Navigator.isLoadingMore = true;
							}
						}
					}
				}
				
				@Override
				public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// A larger row count than last time means the next page has arrived, for
					// example 20 growing to 40. The loading flag is then cleared and the footer
					// hidden.
					if(Navigator.currentAction.equalsIgnoreCase("searchNearest") ) {
						if(totalItemCount > Navigator.lastItemCount ) {					
							Navigator.isLoadingMore = false;
							Navigator.lastItemCount = totalItemCount;
							loadingLayout.setVisibility(View.GONE);
						}
					}
				}
			});
        }else{
        
	        if(poiAdapter != null){
	        	poiAdapter.notifyDataSetChanged();
	        }
        }
		addMarkers();
		// Posting to the list waits until the refreshed rows are laid out before restoring the
		// first visible position.
		poiList.post(new Runnable() {
            @Override
            public void run() {
                // Keep the current scroll position after the refresh
            	poiList.setSelection(poiList.getFirstVisiblePosition());
            }
        });
		
		// Dismisses the shared wait dialog, repeating until it reports it is no longer showing.
		while(Navigator.waitDialog.isShowing()){
			Navigator.waitDialog.dismiss();
		}
    }
	
	/**
	 * Replaces any earlier listener, then registers for network updates and reads that provider's
	 * last fix. GPS is tried only if no fix is held yet. The network branch also writes the fix
	 * into Navigator.serverResponse; the GPS branch only sets the latitude and longitude fields.
	 * Any exception is printed, and the method returns whatever lastKnownLocation holds, which may
	 * be null.
	 */
	public Location getLastLocation() {
		try {
			locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
			if (locationListener != null) {
				locationManager.removeUpdates(locationListener);
			}
			locationListener = new LocationUpdateListener();
			
			// Get GPS and network status
			gpsEnabled 		= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);				
	        networkEnabled 	= locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	        		
	        if (gpsEnabled || networkEnabled) {
	        	if (networkEnabled) {	        		
	        		// Updates come at most every 60000 ms (1 × 60 × 1000) and only after moving at
	        		// least 10 m.
	        		locationManager.requestLocationUpdates(
					            LocationManager.NETWORK_PROVIDER,
					            1 * 60 * 1000, 10, locationListener);
	        		Log.d("Network", "Network");	        		
	        		if (locationManager != null) {
	        			lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	        			
	        			if (lastKnownLocation != null) {
	        				latitude = lastKnownLocation.getLatitude();
	        				longitude = lastKnownLocation.getLongitude();
	        				Navigator.serverResponse.latitude = String.valueOf(latitude);
							Navigator.serverResponse.longitude = String.valueOf(longitude);
							if(waitDialog != null && waitDialog.isShowing()){
								waitDialog.dismiss();		
							}
	        			}
	        		}
        		}
	        	if (gpsEnabled) {
	        		
	        		if (lastKnownLocation == null) {
	        			locationManager.requestLocationUpdates(
  					            LocationManager.GPS_PROVIDER,
  					            1 * 60 * 1000, 10, locationListener);
      	        		Log.d("GPS Enabled", "GPS Enabled");		        						    	        
      	        		if (locationManager != null) { 
      	        			lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      	        			if (lastKnownLocation != null) {
      	        				latitude = lastKnownLocation.getLatitude();
      	        				longitude = lastKnownLocation.getLongitude();
      	        				if(waitDialog != null && waitDialog.isShowing()){
      	    						waitDialog.dismiss();		
      	    					}
      	        			}
      	        		}
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastKnownLocation;
	}
	
	/**
	 * On the first non-null fix, the listener stores the coordinates, closes the wait dialog, and
	 * moves the camera to zoom 12. It starts the search unless one was already started, then
	 * unregisters itself, so only one fix is used. It relies on the locationManager field that
	 * getLastLocation set when registering it.
	 */
	public class LocationUpdateListener implements LocationListener {
    	
        public void onLocationChanged(Location l) {
            if (l != null) {
            	
            	latitude 	= l.getLatitude();
    	        longitude 	= l.getLongitude();
    	        Navigator.serverResponse.latitude = String.valueOf(latitude);
    			Navigator.serverResponse.longitude = String.valueOf(longitude);

    	        if(waitDialog != null && waitDialog.isShowing()){
					waitDialog.dismiss();	
				}
            	animateCameraSafely(CameraUpdateFactory.newLatLngZoom(new LatLng(l.getLatitude(), l.getLongitude()), 12));
            	if(waitDialog != null && waitDialog.isShowing()){
					waitDialog.dismiss();	
				}
	            if(!initialFixDone){
	            	initialFixDone  = true;  
	            	fetchPois();
	            }
	            
	            locationManager.removeUpdates(this);
            }
        }

        public void onProviderDisabled(String provider) {}

        public void onProviderEnabled(String provider) {}

        public void onStatusChanged(String provider, int status, Bundle extras) {}
    }
	
	/**
	 * The string arguments go straight to ApiClient.sendRequest; callers pass two, three or six of
	 * them.
	 */
	protected class SearchTask extends AsyncTask<String, Integer, ServerResponse> {

		public ServerResponse response;
		
		@Override
		protected ServerResponse doInBackground(String... str) {
			try {
				String 		category 	= str[1].equalsIgnoreCase("") ? str[0] : str[1];
			} catch (ArrayIndexOutOfBoundsException ex) {
				String category = str[0];
			}
            
			// A default error response is prepared first and returned when the request throws. For
			// an IOException, the text after the first colon becomes the message; for example,
			// "java.io.IOException: timeout" gives " timeout".
			response 		= new ServerResponse(ShowListOfPOIs.this);
			
			response.hasError 	= true;
			response.setMessage	("invalid response from server");
			
			try {
				return ApiClient.sendRequest(str);
			} catch (IOException e) {
				Navigator.waitDialog.dismiss();
				response.setMessage(e.toString().contains(":") ? e.toString().split(":", 2)[1] : "Failed to Connect to Server");
			} catch (JSONException e1) {
				Navigator.waitDialog.dismiss();
			}

			return response;
		}

		@Override
		protected void onCancelled() {
			// Runs when the user cancels the wait dialog. It aborts the HTTP request and closes
			// the screen.
			Navigator.currentRequest.abort();
			ShowListOfPOIs.this.finish();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ShowListOfPOIs.this);
			// Only the first load (page 0) shows the blocking progress dialog; later pages use the
			// list footer. Cancelling the shared wait dialog cancels this task.
			if(Navigator.serverResponse.currentPage == 0){
				Navigator.showProgress(ShowListOfPOIs.this, "", true);
			}
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					Navigator.searchTask.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ServerResponse result) {
			
			// On success, a search or favorites response either fills the list or, when no places
			// came back, shows a toast and closes the screen. On error, the toast is shown, the
			// screen closes if there is nothing to show, and any pending "load more" state and
			// footer are reset.
			while(Navigator.waitDialog.isShowing()){
				Navigator.waitDialog.dismiss();
			}
			if (result != null) {
				if (!result.hasError) {
					if(result.action.equalsIgnoreCase("searchNearest") || result.action.equalsIgnoreCase("FetchFavorites")){
						if (Navigator.places.size() > 0) {					
							refreshList();
						}else{
							ShowListOfPOIs.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "Sorry! No results found.", Toast.LENGTH_LONG).show();
								}
							});
							ShowListOfPOIs.this.finish();
						}
					}
				}else{
					ShowListOfPOIs.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Unable to get your location. Please try again later",Toast.LENGTH_SHORT).show();
						}
					});
					result.hasError = false;
					if(Navigator.places.size() == 0){
						ShowListOfPOIs.this.finish();
					}
					if(Navigator.isLoadingMore) { 
						Navigator.isLoadingMore = false; 
						loadingLayout.setVisibility(View.GONE);
					}
					
				}
			}
			
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Posts the multipart favorites payload. A default error response carrying the
	 * server_unreachable message is returned if ApiClient.post throws, and the exception is
	 * discarded.
	 */
	protected class FavoriteUpdateTask extends AsyncTask<MultipartEntity, Integer, ServerResponse> {

		public ServerResponse response;
		
		@Override
		protected ServerResponse doInBackground(MultipartEntity... payload) {
			try{
				response 		= new ServerResponse(ShowListOfPOIs.this);
				response.hasError 	= true;
				response.setMessage(getResources().getString(R.string.server_unreachable));				
				return ApiClient.post(payload);
			}catch(Exception e){
				
			}
			
			return response;
		}

		@Override
		protected void onCancelled() {
			Navigator.currentRequest.abort();
			// Restores the saved Navigator state after aborting the request; with no places left,
			// the screen closes.
			Navigator.restoreState(Navigator.savedState);
			if(Navigator.places.size() == 0){
				ShowListOfPOIs.this.finish();
			}
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// The blocking progress dialog is shown only for favorite updates.
			if(Navigator.currentAction.contains("MyFavorite")){ 
				Navigator.showProgress(ShowListOfPOIs.this, "", true);
			}
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					Navigator.favoriteTask.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ServerResponse result) {
			
			while(Navigator.waitDialog.isShowing()){
				Navigator.waitDialog.dismiss();
			}
			if (result != null) {
				// A successful "MyFavorite" response flips the selected place. A former favorite
				// is unmarked and removed from the list, and the screen closes if that was the
				// last one. Otherwise the place is marked as a favorite. This relies on
				// selectedIndex still pointing at the place that was sent.
				if (!result.hasError) {
					if(Navigator.currentAction.contains("GetPOIs")){
						addMarkers();
					}
					if(result.action.equalsIgnoreCase("MyFavorite")){
						
						if (Navigator.places.get(Navigator.selectedIndex).isFavorite()) {
							Navigator.places.get(Navigator.selectedIndex).setFavorite(0);
							Navigator.places.remove(Navigator.selectedIndex);
							if(Navigator.places.size() == 0){
								ShowListOfPOIs.this.finish();
							}else{
								poiAdapter.notifyDataSetChanged();
								addMarkers();
							}
						}else{
							Navigator.places.get(Navigator.selectedIndex).setFavorite(1);
						}
					}
				}else{
					if(result.action.equalsIgnoreCase("MyFavorite")){
						Toast.makeText(Navigator.currentActivity, "Favorites could not be updated.",Toast.LENGTH_SHORT).show();
					}
					result.hasError = false;
				}
			}
			
			super.onPostExecute(result);
		}

	}
	
	/**
	 * If the animation is cancelled, for example by another camera move, the same update is
	 * applied instantly 30 ms later with moveCamera, so the camera still ends at the target.
	 */
	private void animateCameraSafely(final CameraUpdate update) {

	    googleMap.animateCamera(update, new GoogleMap.CancelableCallback() {
	        @Override
	        public void onFinish() {
	            cameraMoving = false;
	        }

	        @Override
	        public void onCancel() {
	            cameraMoving = false;

	            handler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    googleMap.moveCamera(update);
	                }
	            }, 30);
	        }
	    });
	}
	
	/**
	 * With the GPS provider off, the user is asked to open location settings, and onActivityResult
	 * continues from there. Otherwise a "0" latitude triggers getLastLocation. Once a latitude
	 * other than "0" is stored, initialFixDone is set so the location listener will not search
	 * again, and the search starts. With no location at all, a toast is shown and the screen
	 * closes on the UI thread.
	 */
	public void checkLocationAndSearch(){

		// Object to find the service of location
		LocationManager locationManager;
		
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(
				LocationManager.GPS_PROVIDER)) {
			showGpsRequiredDialog();
		}else{
			boolean locationFlag = false;
			if(Navigator.serverResponse.latitude.equalsIgnoreCase("0")){
				Location location = getLastLocation();

				if(location == null){				
					locationFlag = true;
				}else{
					Navigator.serverResponse.latitude = String.valueOf(location.getLatitude());
					Navigator.serverResponse.longitude = String.valueOf(location.getLongitude());								
				}
			}
			
			if(!Navigator.serverResponse.latitude.equalsIgnoreCase("0")){
				initialFixDone = true;
				fetchPois();
			}
			
			if(locationFlag){
				this.runOnUiThread(new Runnable() {
	
					@Override
					public void run() {
						Toast.makeText(hostActivity, getResources().getString(R.string.unable_to_location),Toast.LENGTH_SHORT).show();
						finish();
					}
				});	
			}
		}
	}
	
	/**
	 * Adds a left-side menu that opens by dragging from the screen edge, dims the content by 0.35
	 * while open, and is attached to the whole window.
	 */
	public void setupSlidingMenu (){
		slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setMenu(R.layout.menu);
	}
	
	/**
	 * A place held in local favorites is removed locally and dropped from the list without any
	 * server call. Otherwise a change is queued: "0" if the place is currently a favorite, "1" if
	 * not. All queued changes are then sent as one JSON object; for example, id "42" becomes
	 * {"42":"1"}. Page is currentPage + 1, so page 0 sends "1".
	 */
	public void toggleFavorite(){
		
		Boolean isFavorite = Navigator.isLocalFavorite(Navigator.places.get(Navigator.selectedIndex).getId() + "");
		if (isFavorite) {
			Navigator.removeLocalFavorite(Navigator.places.get(Navigator.selectedIndex).getId() + "");
			Navigator.places.remove(Navigator.selectedIndex);
			poiAdapter.notifyDataSetChanged();
			addMarkers();

		} else if (!isFavorite) {
			
			BasicNameValuePair favParam = new BasicNameValuePair(Navigator.places.get(Navigator.selectedIndex).getId(), "1");
			BasicNameValuePair unfavParam = new BasicNameValuePair(Navigator.places.get(Navigator.selectedIndex).getId(), "0");
			if (Navigator.places.get(Navigator.selectedIndex).isFavorite()) {
				Navigator.pendingFavorites.add(unfavParam);
			}else{
				Navigator.pendingFavorites.add(favParam);
			}
			
			if (Navigator.pendingFavorites.size() > 0) {
				
				try {
					Navigator.currentAction = getResources().getString(R.string.soap_action_MyFavorite).split("/")[3];
					JSONObject jsonObject = new JSONObject();
					for(ListIterator<NameValuePair> it = Navigator.pendingFavorites.listIterator(); it.hasNext(); ) {
						NameValuePair entry = it.next();
						jsonObject.put(entry.getName(), entry.getValue());
					}
					
					favoritesPayload = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
					favoritesPayload.addPart("Places", new StringBody(jsonObject.toString()));
					favoritesPayload.addPart("Page", new StringBody(Integer.toString(Navigator.serverResponse.currentPage + 1), Charset.forName("UTF-8")));
					// The queue is cleared once the payload is built, and also on failure, so
					// changes are never sent twice.
					Navigator.pendingFavorites.clear();
	    			Navigator.favoriteTask = (FavoriteUpdateTask) 
							new FavoriteUpdateTask().execute(favoritesPayload);
	    			
				} catch (Exception ex) {
					Toast.makeText(this, "Favourties could not be updated", Toast.LENGTH_SHORT).show();	
					Navigator.pendingFavorites.clear();
				}
						
			}
		}
	}
	
	/**
	 * Reads Navigator.places directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	public class PoiAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		// Inflater for the list rows
		public PoiAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// number of places in the list
			return Navigator.places.size();
		}

		@Override
		public Object getItem(int i) {
			return Navigator.places.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View v, ViewGroup parent) {
			ViewHolder holder;

			// If view has been created then re-use it.
			if (v == null) {
				// convert xml file to view
				v = inflater.inflate(R.layout.showlistofpois_list_item, null);

				holder = new ViewHolder();

				// Look up the row's views once
				holder.imageView = (ImageView) v
						.findViewById(R.id.POIItem_Image);
				holder.countView = (TextView) v
						.findViewById(R.id.POIItem_TextViewCount);
				holder.titleView = (TextView) v
						.findViewById(R.id.POIItem_POIName);
				holder.addressView = (TextView) v
						.findViewById(R.id.POIItem_POIAddress);
				holder.distanceView = (TextView) v
						.findViewById(R.id.POIItem_Distance);
				holder.phoneContainer = (RelativeLayout) v
						.findViewById(R.id.POIItem_PhoneContainer);
				holder.phoneIcon = (ImageView) v
						.findViewById(R.id.POIItem_Phone);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Tapping a row opens route drawing for that place. Parsing and re-printing the
			// coordinates normalises them; for example, "24.8600" becomes "24.86".
			final FavoritePlace place = Navigator.places.get(i);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            String[] lanLong = place.getLatLng().toString()
							.split(",");
					String latitude = String.valueOf(Double.valueOf(lanLong[0]));
					String longitude = String.valueOf(Double.valueOf(lanLong[1]));
				
					Intent intentMaps = new Intent(
							getApplicationContext(), Maps.class);
					intentMaps.putExtra("category", "drawRoute");
					intentMaps.putExtra("name", place.getName());
					intentMaps.putExtra("address", place.getAddress());
					intentMaps.putExtra("lat", latitude);
					intentMaps.putExtra("long", longitude);
					startActivity(intentMaps);
					
				}
			});
			holder.titleView.setText(place.getName());
			holder.addressView.setText(place.getAddress());
			holder.distanceView.setText(place.getDistance());

			holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.omnilogo));
			// The 1-based row number matches the numbered marker icons that addMarkers draws on
			// the map.
			holder.countView.setText(String.valueOf(i+1));
			
			// With no phone number, the call icon is greyed out and its container disabled.
			// Otherwise, pressing highlights the icon, and releasing restores it and dials the
			// first of the comma-separated numbers directly; for example, "111,222" calls "111".
			// Returning true consumes every touch event.
			if(place.getPhone().equals("")){
				holder.phoneIcon.setBackgroundResource(R.drawable.phone_icon_omni_g);
				holder.phoneContainer.setEnabled(false);
			}else{
				holder.phoneContainer.setEnabled(true);
				holder.phoneIcon.setBackgroundResource(R.drawable.phone_icon_omni);
				final ViewHolder holderCopy = holder;
				holder.phoneContainer.setOnTouchListener(new View.OnTouchListener() {				
	
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							holderCopy.phoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.phone_icon_w));
						}else if (event.getAction() == MotionEvent.ACTION_UP) {
							
							holderCopy.phoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.phone_icon_omni));
							Intent intent = new Intent(Intent.ACTION_CALL);
					        intent.setData(Uri.parse("tel:"+place.getPhone().split(",")[0]));
					        
					        startActivity(intent);
						} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
							holderCopy.phoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.phone_icon_omni));
						}
						
						return true;
					}
				});
			}

			return v;
		}

		class ViewHolder {
			TextView titleView;
			TextView addressView;
			TextView distanceView;
			ImageView imageView;
			TextView countView;
			RelativeLayout phoneContainer;
			ImageView phoneIcon;
		}
	}
	
	/**
	 * Clears everything drawn on the map, then adds one marker per place and widens the bounds
	 * with each position. A place's own bitmap is used when present. Otherwise indexes 0 to 99 get
	 * the drawables "marker_1" to "marker_100" (index 0 gives "marker_1"), and index 100 and above
	 * use the generic marker. The camera then fits all markers with 5 px padding.
	 */
	public void addMarkers() {
		
		Integer i 			= 0; 
		Integer markerID 	= 0;
		
		googleMap.clear();
		boundsBuilder = new LatLngBounds.Builder();
		for(i = 0; i < Navigator.places.size(); i++) {
			FavoritePlace p = Navigator.places.get(i);
			String latLng[] = p.getLatLng().toString().split(",");
			
			MarkerOptions markerOptions = new MarkerOptions()
		        .position(new LatLng(Double.valueOf(latLng[0]), Double.valueOf(latLng[1])))
		        .title(p.getName())
		        .snippet(p.getAddress());
			
			if(p.getIcon() != null){
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(p.getIcon()));
			}else{
				markerOptions.icon(BitmapDescriptorFactory.fromResource(i < 100 ? getResources().getIdentifier("marker_" + (i+1), "drawable", getPackageName()) : R.drawable.marker));
			}
			Marker marker = googleMap.addMarker(markerOptions);
			
			boundsBuilder.include(new LatLng(Double.valueOf(latLng[0]), Double.valueOf(latLng[1])));
			
			markerIndexes.put(marker, i);
			
		}
		
		if(Navigator.places.size() > 0){				
			googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 5));
		}

	}
	
	/**
	 * The dialog cannot be dismissed by touching outside it or pressing back. "Settings" opens the
	 * system location settings with request code 1, which onActivityResult handles. An empty title
	 * keeps the layout's own title text.
	 */
	public void showLocationDialog(Activity activity, String title, String message, Integer dialogType, Integer btnId) {
		gpsDialog = new Dialog(activity);
		gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		gpsDialog.setContentView(R.layout.custom_dialog_message_material);
		Navigator.dialogButtonId = btnId;

		// Boolean value which makes the dialog not dismiss
		gpsDialog.setCanceledOnTouchOutside(false);

		// Boolean value which makes the dialog not dismiss
		gpsDialog.setCancelable(false);
		gpsDialog.getWindow().getAttributes().y = 10;
		
		TextView titleText = (TextView) gpsDialog.findViewById(R.id.customDialog_titleText);
		
		if(!title.equals("")) {
			titleText.setText(title);
		}
		
		TextView messageText = (TextView) gpsDialog.findViewById(R.id.movie_name);
		messageText.setText(message);
		
		// Defining the settings button and its function
		Button okBtn = (Button) gpsDialog.findViewById(R.id.customDialog_okBtn);
		okBtn.setText("Settings");
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gpsDialog.dismiss();
				startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),1);
				
			}
		});
		
		if(dialogType == 2) {
			// Defining the cancel button and its function
			Button cancelBtn = (Button) gpsDialog.findViewById(R.id.customDialog_cancel);
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					gpsDialog.dismiss();
					
					hostActivity.finish();
					
				}
			}); 
		}
		
		gpsDialog.show();
	}
	
	/**
	 * The remove entry appears only in favorites mode, and the edit entry is hidden for places
	 * whose type contains "building". Choosing remove closes the dialog and toggles the place
	 * chosen by the long-press.
	 */
	public void showOptionsDialog(Activity activity) {
		
		optionsDialog = new Dialog(activity, R.style.customDialogTheme);
		optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		optionsDialog.setContentView(R.layout.showlistofpois_optiondialog);

		if(category.equals("FetchFavorites")){
			TextView rmvFav = (TextView) optionsDialog.findViewById(R.id.item_remove);
			rmvFav.setVisibility(View.VISIBLE);
		}
		if(Navigator.places.get(Navigator.selectedIndex).getType().contains("building")){
			TextView rmvFav = (TextView) optionsDialog.findViewById(R.id.item_editPlace);
			rmvFav.setVisibility(View.GONE);
		}
		
		optionsDialog.setCanceledOnTouchOutside(true);
		optionsDialog.findViewById(R.id.item_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionsDialog.cancel();
				toggleFavorite();
			}
		});
		optionsDialog.findViewById(R.id.item_reportBug).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		optionsDialog.show();
		
	}
}
