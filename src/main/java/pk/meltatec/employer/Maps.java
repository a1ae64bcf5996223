/*
 * Runs a map screen that either lets the user pick a point, shows nearby places, or fetches
 * driving routes and gives turn-by-turn guidance, depending on the "category" intent extra read in
 * onCreate. For routing, a destination is set, RouteFetchTask loads routes in the background into
 * the routes field, showRoutes and drawRoute draw the chosen one, and fitRouteAndFetchPois starts
 * PoiFetchTask for places along it. Once startNavigation runs, each location fix goes through
 * onLocationUpdate, which uses findNearestStep, isOnStep and updateDirection to keep currentStep,
 * the instruction text and the remaining distance and time in step. State is shared through
 * mutable fields, the static map, destination and request body, and static members of Navigator.
 * The steps list must be loaded before any step search runs.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import data.api.model.ApiClient;
import data.api.model.FavoritePlace;
import data.api.model.ServerResponse;
import directions.DirectionsApi;
import directions.Leg;
import directions.Route;
import directions.Step;

/**
 * Implements TextToSpeech.OnInitListener so the engine created in onCreate with this as listener
 * reports its start-up result to onInit.
 */
public class Maps extends FragmentActivity implements TextToSpeech.OnInitListener {
	/**
	 * Static, so it is shared by every instance of this screen; onCreate takes it from the map
	 * fragment, and the methods below assume it is already set.
	 */
	private static GoogleMap googleMap = null;
	/**
	 * Route target read by reRoute and checkIn; set by the onCreate branches, by goHome and by the
	 * OK button of the add-place dialog.
	 */
	private static LatLng destination = null;
	/**
	 * A request body shared by every instance. Each send sets a fresh body and adds its parts to
	 * it.
	 */
	public static MultipartEntity requestBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
	RelativeLayout transparentContainer;
	LinearLayout buttonContainer;
	LinearLayout directionContainerRight;
	RelativeLayout optionsContainer;
	RelativeLayout headingContainer;
	LatLng cameraTarget;
	SupportMapFragment mapFragment;
	/**
	 * Set only in the default onCreate branch, from Navigator.places at Navigator.selectedIndex.
	 */
	private FavoritePlace selectedPlace;
	private TextToSpeech tts;

	/**
	 * Needs loginType 1, 2 or 3 in the customer prefs; any other value, including the default 0,
	 * only shows a toast. The request sends the desired new state, and the star icon changes only
	 * when PoiFetchTask reports success for the MyFavorite action.
	 */
	public void toggleFavorite(View view) {
		if (Navigator.customerPrefs.getInt("loginType", 0) != 1 && Navigator.customerPrefs.getInt("loginType", 0) != 2 && Navigator.customerPrefs.getInt("loginType", 0) != 3) {
			Toast.makeText(getApplicationContext(), "Please login to add favorite places.", Toast.LENGTH_LONG).show();
		} else {
			// Nothing is queued or sent when Navigator.isPending reports true for this place id.
			Boolean exists = Navigator.isPending(destinationPlace.getId());
			if (!exists) {
				// The pair value is the state to reach: "1" adds a place that is not yet a
				// favorite and "0" removes one that is.
				BasicNameValuePair addTag = new BasicNameValuePair(destinationPlace.getId(), "1");
				BasicNameValuePair removeTag = new BasicNameValuePair(destinationPlace.getId(), "0");
				if (destinationPlace.isFavorite()) {
					Navigator.pendingFavorites.add(removeTag);
				} else {
					Navigator.pendingFavorites.add(addTag);
				}
				if (Navigator.pendingFavorites.size() > 0) {
					// send to server
					try {
						Navigator.currentAction = getResources().getString(R.string.soap_action_MyFavorite).split("/")[3];

						JSONObject jfavorites = new JSONObject();
						ListIterator<NameValuePair> iterator = Navigator.pendingFavorites.listIterator();
						while (iterator.hasNext()) {
							NameValuePair pair = iterator.next();
							// JSONObject.put replaces an existing name, so a place id queued twice
							// ends up with the value added last.
							jfavorites.put(pair.getName(), pair.getValue());
						}
						// A new entity each time, because a multipart body keeps every part added
						// to it; reusing the old one would send the parts of the previous request
						// as well.
						requestBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
						// PlaceType is sent only for the house and opensearch categories; the
						// other categories send just Places and Page.
						if (category.equalsIgnoreCase("house") || category.equalsIgnoreCase("opensearch")) {
							String placeType = destinationPlace.getType();
							requestBody.addPart("PlaceType", new StringBody(placeType));
						}
						requestBody.addPart("Places", new StringBody(jfavorites.toString()));
						requestBody.addPart("Page", new StringBody(Integer.toString(Navigator.serverResponse.currentPage + 1), Charset.forName("UTF-8")));
						// Cleared before the task runs because the JSON is already built; the
						// catch also clears it so a failed attempt is not sent again with the next
						// toggle.
						Navigator.pendingFavorites.clear();
						Navigator.requestTask = new PoiFetchTask().execute(requestBody);
					} catch (Exception ex) {
						Toast.makeText(getApplicationContext(), "Favorites could not be updated.", Toast.LENGTH_SHORT).show();
						Navigator.pendingFavorites.clear();
						return;
					}

				}
			}
		}

	}

	public void initViews() {

	}

	/**
	 * Returns the point under the camera centre, not the device position, as latitude and
	 * longitude with five decimals separated by " , ", plus the typed house number, then closes
	 * with RESULT_OK.
	 */
	public void etDone(View view) {
		EditText houseBuildingNo = (EditText) findViewById(R.id.map_etHouseBuildingNo);
		LatLng temp = googleMap.getCameraPosition().target;
		String location = String.format("%.5f", temp.latitude) + " , " + String.format("%.5f", temp.longitude);
		Intent intent = new Intent();
		intent.putExtra("location", location);
		intent.putExtra("houseNo", houseBuildingNo.getText().toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Straight-line distance in raw degrees, with no projection. Callers multiply by 1000, so the
	 * step tolerances compare against thousandths of a degree: two points 0.001 degrees apart give
	 * 1.0 after scaling.
	 */
	public double planarDistance(Double lat1, Double lng1, Double lat2, Double lng2) {
		return Math.sqrt((lat2 - lat1) * (lat2 - lat1) + (lng2 - lng1) * (lng2 - lng1));
	}

	/**
	 * Allowed only when the features pref "ChangeMapView" equals "allowed", ignoring case. Map
	 * types cycle NORMAL, SATELLITE, HYBRID and back to NORMAL, and any other type goes to NORMAL.
	 */
	public void changeView(View view) {
		if (Navigator.featuresPrefs.getString("ChangeMapView", "").equalsIgnoreCase("allowed")) {
			// openCloseOptions toggles, so during guidance this call flips the options panel
			// before the map type changes.
			if (directionContainer.isShown()) {
				openCloseOptions(view);
			}
			if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			} else if (googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			} else {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
		} else {
			Toast.makeText(getApplicationContext(), Navigator.featuresPrefs.getString("msg", Navigator.featuresPrefs.getString("msg", getResources().getString(R.string.featureNotAvailable))), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Must run after drawRoute, since it builds the bounds from routeBounds that drawRoute filled;
	 * the camera fits the whole route with 20 px padding.
	 */
	void fitRouteAndFetchPois() {
		reRouteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.re_route), null, null);
		reRouteButton.setEnabled(true);
		startNavigationButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.start_white), null, null);
		startNavigationButton.setTextColor(getResources().getColor(R.color.white));
		startNavigationButton.setEnabled(true);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(routeBounds.build(), 20));
		try {
			Navigator.currentAction = getResources().getString(R.string.soap_action_GetPOIs).split("/")[3];
			// Only Radius is sent here. Because currentAction is GetPOIs and poiLoading is false,
			// PoiFetchTask.doInBackground drops this body and builds one from sampled points of
			// the selected route.
			requestBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
			requestBody.addPart("Radius", new StringBody("0.3", Charset.forName("UTF-8")));
			Navigator.requestTask = new PoiFetchTask().execute(requestBody);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when routes is null, and draws nothing for an empty list. steps holds the
	 * selected route's legs, and the step logic elsewhere uses only the first leg.
	 */
	void showRoutes() {
		if (routes != null) {
			steps = routes.get(selectedRoute).getLegs();
			// With more than one route the list slides in and the user chooses a route; the
			// default route is drawn after layout through post so the camera fit has a sized map.
			if (routes.size() > 1) {
				routeAdapter = new RouteAdapter(Maps.this, routes, "listOfRoutes");
				routeListView = (ListView) findViewById(R.id.listOfRoutes);
				routeListView.setVisibility(View.VISIBLE);
				Animation slide_in = AnimationUtils.loadAnimation(Maps.this, R.anim.slide_in_top);
				routeListView.startAnimation(slide_in);
				routeListView.clearChoices();
				routeListView.setAdapter(routeAdapter);
				routeListView.post(new Runnable() {
					public void run() {
						drawRoute(selectedRoute);
					}
				});

				routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
						startNavigationButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.start_white), null, null);
						startNavigationButton.setEnabled(true);
						drawRoute(position);
						selectedRoute = position;
						steps = routes.get(selectedRoute).getLegs();
						if (routeListView.isShown()) {
							routeListView.setVisibility(View.GONE);
							// Posted so the bounds fit runs after the hidden list has been laid
							// out; if guidance is active the camera recentres and the step is
							// searched again, first within nearbyRadius and then within
							// secondaryRadius.
							routeListView.post(new Runnable() {
								public void run() {
									fitRouteAndFetchPois();
									if (directionContainer.isShown()) {
										if (reRouteNeeded) {
											reRouteNeeded = false;
										}
										googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16.0f));
										Integer newStep = findNearestStep(currentLocation, nearbyRadius);
										if (newStep == -1) {
											newStep = findNearestStep(currentLocation, secondaryRadius);
										}
										currentStep = newStep;
										updateDirection(currentStep, steps.get(0).getSteps().size() - 1, currentLocation);
									}
								}
							});
							routeListView = null;
						}

					}

				});
			} else if (routes.size() == 1) {

				// With a single route there is no list. If guidance is already showing, the step
				// is found again for the new route before it is drawn.
				if (directionContainer.isShown()) {
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16.0f));
					Integer newStep = findNearestStep(currentLocation, nearbyRadius);
					if (newStep == -1) {
						newStep = findNearestStep(currentLocation, secondaryRadius);
					}
					currentStep = newStep;
					updateDirection(currentStep, steps.get(0).getSteps().size() - 1, currentLocation);

					if (reRouteNeeded) {
						reRouteNeeded = false;
					}
				}
				reRouteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.reroute), null, null);
				reRouteButton.setEnabled(true);
				startNavigationButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.start_white), null, null);
				startNavigationButton.setEnabled(true);
				drawRoute(0);
				fitRouteAndFetchPois();
			}
		}
	}

	/**
	 * Refreshes the guidance panel for a step index; -1 means off route. lastStepNo is the index
	 * of the final step of the first leg. On the last step the flag and the distance to the end
	 * are shown; on any other step the upcoming instruction and the distance to where it starts
	 * are shown.
	 */
	void updateDirection(Integer currentStepNo, Integer lastStepNo, LatLng currentLatLng) {
		Boolean directionChanged;
		directionText.clearAnimation();
		// Being on a step resets the off-route state and hides the blinking re-route button if it
		// was up.
		if (currentStepNo != -1) {
			offRouteFlag = false;
			offRouteCount = 0;
			if (reRouteBlinkButton.isShown()) {
				reRouteBlinkButton.setVisibility(View.GONE);
				show_hide_remainingDistance(null);
				reRouteBlinkButton.clearAnimation();
			}
			Integer drawStepNo = currentStepNo;
			if (currentStepNo == lastStepNo) {
				String direction;
				// A leg with several steps shows a fixed arrival text on its final step, while a
				// one-step leg keeps that step's own instruction, with HTML removed.
				if (routes.get(selectedRoute).getLegs().get(0).getSteps().size() > 1) {
					direction = "Your destination is ahead";
				} else {
					direction = Html.fromHtml(routes.get(selectedRoute).getLegs().get(0).getSteps().get(currentStepNo).getInstructions()).toString();
				}
				directionChanged = !directionText.getText().toString().equals(direction);

				directionText.setText(direction);

				LatLng endLatLng = routes.get(selectedRoute).getLegs().get(0).getSteps().get(currentStepNo).getEnd();
				Double temp1 = haversineKm(currentLatLng.latitude, currentLatLng.longitude, endLatLng.latitude, endLatLng.longitude);
				// Within 100 m of the end of the last step counts as arrived, which stops the
				// off-route branch below from showing the re-route prompt.
				if (temp1 < 0.1) {
					arrivedFlag = true;
				}
				Boolean isHomeVisible = true;
				// For the house category the check-in prompt needs a first place with a non-empty
				// reference; with no places or an empty reference it stays hidden.
				if (category.equalsIgnoreCase("house")) {
					if (Navigator.places.size() > 0) {
						destinationPlace = new FavoritePlace();
						destinationPlace = Navigator.places.get(0);
						if (!destinationPlace.getReference().equals("")) {
							isHomeVisible = true;
						} else {
							isHomeVisible = false;
						}
					} else {
						isHomeVisible = false;
					}
				}
				// The check-in button blinks by fading from full to no opacity every 500 ms,
				// repeating until checkIn or the back key clears it.
				if (!checkedIn && !poiNameText.getText().toString().equals("Navigate here") && !poiNameText.getText().toString().equals("My Home") && isHomeVisible) {
					Animation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setDuration(500);
					animation.setInterpolator(new LinearInterpolator());
					animation.setRepeatCount(Animation.INFINITE);
					animation.setRepeatMode(Animation.RESTART);
					checkInBlinkButton.startAnimation(animation);
					checkedIn = false;

				}

				// Under 0.1 km the distance is shown in metres, e.g. 0.045 becomes "45\nmeters";
				// between 0.1 and 10 km it has one decimal, e.g. "3.2\nKM"; from 10 km it is whole
				// kilometres.
				if (temp1 < 0.1) {
					setDistanceText(String.format("%.0f", (temp1 * 1000)) + "\nmeters");
				} else if (temp1 > 0.1 && temp1 < 10) {
					setDistanceText(String.format("%.1f", temp1) + "\nKM");

				} else {
					setDistanceText(String.format("%.0f", temp1) + "\nKM");

				}

				directionContainerRight.setVisibility(View.VISIBLE);
				directionImage.setVisibility(View.VISIBLE);
				directionImage.setImageResource(R.drawable.flag);
			} else {
				// The instruction shown is for the next step. On step 0 it moves ahead only once
				// the user is inside the first step per isBetweenStepEnds, so the starting "head"
				// instruction shows first.
				if (currentStepNo == 0) {
					if (isBetweenStepEnds(currentLatLng)) {
						if (currentStepNo < lastStepNo) {
							drawStepNo++;
						}
					}
				} else {
					if (currentStepNo < lastStepNo) {
						drawStepNo++;
					}
				}

				LatLng ptLatLng = routes.get(selectedRoute).getLegs().get(0).getSteps().get(drawStepNo).getStart();
				Double temp1 = haversineKm(currentLatLng.latitude, currentLatLng.longitude, ptLatLng.latitude, ptLatLng.longitude);
				String direction = routes.get(selectedRoute).getLegs().get(0).getSteps().get(drawStepNo).getInstructions();
				// A turn more than 0.5 km away is announced as "Continue straight" with 0.5 km
				// taken off the shown distance; e.g. a turn 1.3 km ahead shows "Continue straight"
				// and "1.3" minus 0.5, i.e. "0.8\nKM". Instructions that already say head or
				// continue are kept.
				if (temp1 > 0.5 && !direction.toLowerCase().contains("head") && !direction.toLowerCase().contains("continue straight") && !direction.toLowerCase().contains("continue onto")) {
					direction = "Continue straight";
					temp1 -= 0.5;
				}
				directionChanged = !directionText.getText().toString().equals(Html.fromHtml(direction).toString());
				directionText.setText(Html.fromHtml(direction));

				directionImage.setVisibility(View.VISIBLE);
				directionImage.setImageResource(Navigator.directionIcon(Html.fromHtml(direction).toString(), "white"));

				// Still showing step 0 means no distance is shown; the right-hand panel is hidden.
				if (drawStepNo == 0) {
					directionContainerRight.setVisibility(View.GONE);
				} else {
					if (temp1 < 0.1) {
						setDistanceText(String.format("%.0f", (temp1 * 1000)) + "\nmeters");
					} else if (temp1 > 0.1 && temp1 < 10) {
						setDistanceText(String.format("%.1f", temp1) + "\nKM");
					} else {
						setDistanceText(String.format("%.0f", temp1) + "\nKM");
					}
				}
			}
			// Only a changed instruction is passed on to showNotice, together with the distance
			// text when it is visible, so repeated fixes on the same step are not announced again.
			if (directionChanged) {
				String text = "";
				if (distanceText.getVisibility() == View.VISIBLE) {
					text = distanceText.getText().toString();
				}
				showNotice(Navigator.speechText(directionText.getText().toString(), text));
			}
			updateEtaText(currentStep, lastStepNo, currentLatLng);
		} else {
			// The re-route prompt blinks when the user first goes off route, or, after dismissing
			// it with back, once more than 10 fixes have come in since it was last shown. The
			// counter is reset whenever it is shown, and it never appears after arrival.
			if (((!offRouteFlag) || (offRouteFlag && offRouteCount > 10)) && !arrivedFlag) {
				Animation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(500);
				animation.setInterpolator(new LinearInterpolator());
				animation.setRepeatCount(Animation.INFINITE);
				animation.setRepeatMode(Animation.REVERSE);
				// The check-in prompt is cleared first so the two blinking buttons never show
				// together.
				if (checkInBlinkButton.isShown()) {
					checkInBlinkButton.setVisibility(View.GONE);
					checkInBlinkButton.clearAnimation();
					show_hide_remainingDistance(null);
				}
				reRouteBlinkButton.setVisibility(View.VISIBLE);
				reRouteBlinkButton.startAnimation(animation);
				offRouteFlag = false;
				offRouteCount = 0;
			}
		}
	}

	/**
	 * Remaining distance and time are the sums for every step after the current one, plus the
	 * unfinished part of the current step. That part is estimated from the straight-line distance
	 * to the step's start as a share of its length, capped at 100%.
	 */
	void updateEtaText(Integer currentStepX, Integer lastStepX, LatLng currentLatLng) {
		Double remDist = 0.0;
		Double remTime = 0.0;
		if (currentStepX != -1) {
			if (currentStepX < lastStepX) {
				for (Integer stepNo = currentStepX + 1; stepNo <= lastStepX; stepNo++) {
					remDist += routes.get(selectedRoute).getLegs().get(0).getSteps().get(stepNo).getDistance().getValue();
					remTime += routes.get(selectedRoute).getLegs().get(0).getSteps().get(stepNo).getDuration().getValue();
				}
			}
			LatLng stepStart = steps.get(0).getSteps().get(currentStepX).getStart();
			LatLng stepEnd = steps.get(0).getSteps().get(currentStepX).getEnd();
			long stepLength = steps.get(0).getSteps().get(currentStepX).getDistance().getValue();
			long stepDuration = steps.get(0).getSteps().get(currentStepX).getDuration().getValue();

			Double distBetweenPtAndStart = haversineKm(currentLatLng.latitude, currentLatLng.longitude, stepStart.latitude, stepStart.longitude) * 1000;
			Double distBetweenPtAndEnd = haversineKm(currentLatLng.latitude, currentLatLng.longitude, stepEnd.latitude, stepEnd.longitude) * 1000;
			// Example: a 400 m, 120 s step with the user 100 m from its start is 25% done, adding
			// 300 m and 90 s.
			Double percentage = (distBetweenPtAndStart / stepLength) * 100;
			if (percentage > 100.0) {//if we are way out of route, percentage will go > 100.
				percentage = 100.0;
			}
			Double remStepDist = stepLength - (stepLength * (percentage / 100));
			Double remStepDuration = stepDuration - (stepDuration * (percentage / 100));
			remDist += remStepDist;
			remTime += remStepDuration;

			// Step values are metres and seconds, so they are turned into km and minutes before
			// formatting.
			remDist = remDist / 1000;//meters to km
			remTime = remTime / 60;//seconds to min's
			String remDistString = "";
			String remTimeString = "";
			if (remDist < 0.1) {
				remDistString = String.format("%.0f", (remDist * 1000)) + "m";
			} else if (remDist > 0.1 && remDist < 10) {
				remDistString = String.format("%.1f", remDist) + "km";
			} else {
				remDistString = String.format("%.0f", remDist) + "km";
			}

			// Anything under one minute shows as "1min". Over 60 minutes shows hours and minutes,
			// e.g. 95 becomes "1hr 35min".
			if (remTime < 1) {
				remTime = 1.0;
			}
			if (remTime >= 1 && remTime <= 60) {
				remTimeString = String.format("%.0f", remTime) + "min";
			} else {
				remTimeString = String.format("%.0f", Math.floor(remTime / 60)) + "hr " + String.format("%.0f", Double.valueOf(String.format("%.0f", remTime % 60))) + "min";
			}

			remainingText.setText(remDistString + " / " + remTimeString);
		}
	}

	/**
	 * Uses the currentStep field, not a parameter. It is true when the point is at least 15% of
	 * the step's length from its start and no more than 85% from its end, both measured as
	 * straight lines. Example for a 1000 m step: 300 m from the start and 700 m from the end gives
	 * true; 100 m from the start gives false.
	 */
	Boolean isBetweenStepEnds(LatLng currentLatLng) {
		Boolean isBetweenStepEnds = false;
		LatLng stepStart = steps.get(0).getSteps().get(currentStep).getStart();
		LatLng stepEnd = steps.get(0).getSteps().get(currentStep).getEnd();
		long stepLength = steps.get(0).getSteps().get(currentStep).getDistance().getValue();

		Double distBetweenPtAndStart = haversineKm(currentLatLng.latitude, currentLatLng.longitude, stepStart.latitude, stepStart.longitude) * 1000;
		Double distBetweenPtAndEnd = haversineKm(currentLatLng.latitude, currentLatLng.longitude, stepEnd.latitude, stepEnd.longitude) * 1000;


		Double percentage = (distBetweenPtAndStart / stepLength) * 100;

		if (percentage >= 15 && (distBetweenPtAndEnd / stepLength) * 100 <= 85) {
			isBetweenStepEnds = true;
		}

		return isBetweenStepEnds;
	}

	/**
	 * Tries steps near lastStep first, in the order +1, 0, -1, +2, -2, and moves lastStep to any
	 * hit, so forward progress is found before backtracking. If none matches, every step not yet
	 * tried is scanned in order. Returns the step index, or -1 when none lies within radius.
	 */
	Integer findNearestStep(LatLng currentLatLng, Double radius) {
		ArrayList<Integer> searchedSteps = new ArrayList<Integer>();

		Boolean found = false;
		Integer targetStepIndex = -1;
		Integer lastStepIndex = steps.get(0).getSteps().size() - 1;

		if (!found && ((lastStep + 1 <= lastStepIndex))) {
			searchedSteps.add(lastStep + 1);
			found = isOnStep(lastStep + 1, currentLatLng, radius);
			if (found) {
				lastStep = lastStep + 1;
				targetStepIndex = lastStep;
			}
		}
		if (!found && (lastStep != -1)) {
			searchedSteps.add(lastStep);
			found = isOnStep(lastStep, currentLatLng, radius);
			if (found) {
				targetStepIndex = lastStep;
			}
		}
		// Lower neighbours must be above 0, so with lastStep at 1 or 2 step 0 is reached only
		// through the full scan.
		if (!found && (lastStep - 1 > 0)) {
			searchedSteps.add(lastStep - 1);
			found = isOnStep(lastStep - 1, currentLatLng, radius);
			if (found) {
				lastStep = lastStep - 1;
				targetStepIndex = lastStep;
			}
		}
		if (!found && ((lastStep + 2 <= lastStepIndex))) {
			searchedSteps.add(lastStep + 2);
			found = isOnStep(lastStep + 2, currentLatLng, radius);
			if (found) {
				lastStep = lastStep + 2;
				targetStepIndex = lastStep;
			}
		}
		if (!found && (lastStep - 2 > 0)) {
			searchedSteps.add(lastStep - 2);
			found = isOnStep(lastStep - 2, currentLatLng, radius);
			if (found) {
				lastStep = lastStep - 2;
				targetStepIndex = lastStep;
			}
		}
		if (!found) {

			Double p1Lat = 0.0, p1Lng = 0.0;
			Double p2Lat = 0.0, p2Lng = 0.0;
			Double distBetweenp1p2 = 0.0;
			Double distBetweenp1p3 = 0.0;
			Double distBetweenp2p3 = 0.0;
			Integer polyPointNo = 0;

			// search every step not checked above
			loop1:
			for (Integer stepNo = 0; stepNo < steps.get(0).getSteps().size(); stepNo++) {
				if (targetStepIndex == -1) {
					if (!searchedSteps.contains(stepNo)) {
						for (polyPointNo = 0; polyPointNo < steps.get(0).getSteps().get(stepNo).getPoints().size() - 1; polyPointNo++) {
							if (targetStepIndex != -1) {
								break loop1;
							}
							LatLng point1 = steps.get(0).getSteps().get(stepNo).getPoints().get(polyPointNo);
							p1Lat = point1.latitude;
							p1Lng = point1.longitude;
							LatLng point2 = steps.get(0).getSteps().get(stepNo).getPoints().get(polyPointNo + 1);
							p2Lat = point2.latitude;
							p2Lng = point2.longitude;

							distBetweenp1p2 = planarDistance(p1Lat, p1Lng, p2Lat, p2Lng) * 1000;
							distBetweenp1p3 = planarDistance(p1Lat, p1Lng, currentLatLng.latitude, currentLatLng.longitude) * 1000;
							distBetweenp2p3 = planarDistance(p2Lat, p2Lng, currentLatLng.latitude, currentLatLng.longitude) * 1000;

							// Same segment test as isOnStep, inlined so the scan can stop at the
							// first matching segment of the first matching step.
							if ((distBetweenp1p2 >= distBetweenp1p3 + distBetweenp2p3 - radius) && (distBetweenp1p2 <= distBetweenp1p3 + distBetweenp2p3 + radius)) {
								targetStepIndex = stepNo;
								lastStep = targetStepIndex;
								break loop1;
							}
						}
					}
				}
			}
		}else{
			// A probe hit has already moved lastStep onto the matched step, so the result is that
			// step.
			targetStepIndex=lastStep;
		}
		return targetStepIndex;
	}


	/**
	 * radius is slack on the distance sum in scaled degrees, not a perpendicular distance.
	 * Example: for a segment from (0,0) to (0,0.002) the length is 2.0; the point (0.0001,0.001)
	 * is about 1.005 from each end, a sum of 2.010, which is within 0.15 of 2.0, so it matches.
	 * Steps with fewer than two points never match.
	 */
	Boolean isOnStep(Integer stepNo, LatLng currentLatLng, Double radius) {
		Boolean found = false;
		Double p1Lat = 0.0, p1Lng = 0.0;
		Double p2Lat = 0.0, p2Lng = 0.0;
		Double distBetweenp1p2 = 0.0;
		Double distBetweenp1p3 = 0.0;
		Double distBetweenp2p3 = 0.0;
		Integer polyPointNo = 0;
		// the point lies on a segment when the distances to its ends add up to the segment length
		for (polyPointNo = 0; polyPointNo < steps.get(0).getSteps().get(stepNo).getPoints().size() - 1 && !found; polyPointNo++) {
			LatLng point1 = steps.get(0).getSteps().get(stepNo).getPoints().get(polyPointNo);
			p1Lat = point1.latitude;
			p1Lng = point1.longitude;
			LatLng point2 = steps.get(0).getSteps().get(stepNo).getPoints().get(polyPointNo + 1);
			p2Lat = point2.latitude;
			p2Lng = point2.longitude;

			distBetweenp1p2 = planarDistance(p1Lat, p1Lng, p2Lat, p2Lng) * 1000;
			distBetweenp1p3 = planarDistance(p1Lat, p1Lng, currentLatLng.latitude, currentLatLng.longitude) * 1000;
			distBetweenp2p3 = planarDistance(p2Lat, p2Lng, currentLatLng.latitude, currentLatLng.longitude) * 1000;

			if ((distBetweenp1p2 >= distBetweenp1p3 + distBetweenp2p3 - radius) && (distBetweenp1p2 <= distBetweenp1p3 + distBetweenp2p3 + radius)) {
				found = true;
			}
		}

		return found;
	}

	/**
	 * Reuses the listOfRoutes ListView with a DirectionAdapter over the first leg's steps, and
	 * hides the remaining-distance text while it is open.
	 */
	void showDirectionList(Integer selectedRoute) {
		if (steps != null) {
			showOptionsIcon.setVisibility(View.GONE);
			directionAdapter = new DirectionAdapter(Maps.this, steps.get(0), "listOfRoutes");
			directionListView = (ListView) findViewById(R.id.listOfRoutes);
			directionListView.setVisibility(View.VISIBLE);
			remainingText.setVisibility(View.INVISIBLE);
			Animation slide_in = AnimationUtils.loadAnimation(Maps.this, R.anim.slide_in_top);
			directionListView.startAnimation(slide_in);
			directionListView.clearChoices();
			directionListView.setAdapter(directionAdapter);

			directionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
					showOptionsIcon.setVisibility(View.GONE);
					directionListView.setVisibility(View.GONE);
					directionListView = null;
				}

			});
		}
	}


	/**
	 * address must not be null; an empty one makes the address line invisible, which keeps its
	 * space in the layout.
	 */
	public void setPlaceInfo(String name, String address, Boolean showStar) {

		if (showStar) {
			favouriteIcon.setVisibility(View.VISIBLE);
		} else {
			favouriteIcon.setVisibility(View.GONE);
		}
		poiNameText.setText(name);
		if (!address.equals("")) {
			poiAddressText.setText(address);
		} else {
			poiAddressText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * mapSettingsOn decides whether onLocationUpdate moves the camera to follow each fix; the
	 * button icon shows the new state.
	 */
	public void map_Settings(View view) {
		if (optionsContainer.isShown()) {
			openCloseOptions(view);
		}
		if (mapSettingsOn) {
			mapSettingsOn = false;
			settingsButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.map_settings_off), null, null);
		} else {
			mapSettingsOn = true;
			settingsButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.map_settings_on), null, null);
		}
	}


	/**
	 * Back undoes one layer at a time, in this order: cancel add-place in checkin_addplace mode,
	 * hide the add-place icon, close the route list, close the options panel, close the direction
	 * list, dismiss a blinking re-route or check-in prompt, leave guidance, and finally leave the
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		if (addPlaceIcon.isShown() && category.equalsIgnoreCase("checkin_addplace")) {
			Toast.makeText(this, "Action cancelled.", Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
		} else if (addPlaceIcon.isShown()) {
			addPlaceIcon.setVisibility(View.GONE);
		} else {
			// A non-null but hidden route list makes back do nothing at all; none of the later
			// branches run.
			if (routeListView != null) {
				if (routeListView.isShown()) {
					routeListView.setVisibility(View.GONE);
					routeListView.post(new Runnable() {
						public void run() {
							fitRouteAndFetchPois();
						}
					});
					routeListView = null;
					if (reRouteNeeded) {
						reRouteNeeded = false;
					}
				}
			} else if (directionContainer.isShown()) {
				if (transparentContainer.isShown()) {
					openCloseOptions(new TextView(getApplicationContext()));
				} else {
					if (directionListView != null) {
						if (directionListView.isShown()) {
							showOptionsIcon.setVisibility(View.GONE);
							directionListView.setVisibility(View.GONE);
							remainingText.setVisibility(View.VISIBLE);
							directionListView = null;
						}
					} else {
						if(reRouteBlinkButton.isShown()){
							// Setting offRouteFlag keeps updateDirection from showing the re-route
							// prompt again until more than 10 further fixes arrive.
							offRouteFlag=true;
							reRouteBlinkButton.setVisibility(View.GONE);
							show_hide_remainingDistance(null);
							reRouteBlinkButton.clearAnimation();
						}else if(checkInBlinkButton.isShown()){
							// Marking checkedIn stops both the check-in blink and the check-in
							// button from coming back on later steps.
							checkedIn=true;
							checkInBlinkButton.setVisibility(View.GONE);
							show_hide_remainingDistance(null);
							checkInBlinkButton.clearAnimation();
						}else {
							// Leaving guidance restores the heading and report icons only if
							// startNavigation recorded them as visible, and returns the camera to
							// the target and zoom saved there.
							remainingText.setVisibility(View.GONE);
							directionContainer.setVisibility(View.GONE);
							if (headingVisible) {
								headingContainer.setVisibility(View.VISIBLE);
							}
							if (reportBugVisible) {
								reportBugIcon.setVisibility(View.VISIBLE);
							}
							showOptionsIcon.setVisibility(View.GONE);
							buttonContainer.setVisibility(View.VISIBLE);
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, cameraZoom));
						}
					}
				}
			} else {
				// In FetchFavorites mode a place that was un-favorited on this screen is removed
				// from the shared list at selectedIndex before leaving.
				if (category.equalsIgnoreCase("FetchFavorites")) {
					if (!destinationPlace.isFavorite()) {
						Navigator.places.remove(Navigator.selectedIndex);
					}
				}
				super.onBackPressed();
			}
		}

	}

	ImageView showOptionsIcon;
	ImageView reportBugIcon;
	ImageView changeViewIcon;
	Button settingsButton;
	TextView poiNameText;
	TextView poiAddressText;
	ImageView favouriteIcon;
	ImageView addPlaceIcon;
	RelativeLayout directionContainer;
	TextView directionText;
	TextView distanceText;
	ImageView directionImage;
	/**
	 * Route end markers added by drawRoute; the marker click listener in onCreate consumes taps on
	 * poiMarker.
	 */
	public Marker startMarker;
	public Marker endMarker;
	public Marker poiMarker;
	Dialog addPlaceDialog;
	String placeName;

	/**
	 * Without a Navigator session the splash is opened and this screen finishes without building
	 * any views. Otherwise the map starts at the last position stored in Navigator.serverResponse
	 * at zoom 14, and the category extra picks the mode.
	 */
	@Override
	protected void onCreate(Bundle saved_instance_state) {
		super.onCreate(saved_instance_state);
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.map_activity);
			Navigator.currentActivity = this;
			mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
			googleMap = mapFragment.getMap();
			MainActivity.refreshFlag = 1L;
			// TextToSpeech starts asynchronously and reports back through onInit; onDestroy shuts
			// it down.
			tts = new TextToSpeech(this, this);
			if (googleMap != null) {
				currentLocation = new LatLng(Double.valueOf(Navigator.serverResponse.latitude), Double.valueOf(Navigator.serverResponse.longitude));
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 14.0f));
				googleMap.setMyLocationEnabled(true);
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				clearOverlays();
				showHomeMarker();
				googleMap.getUiSettings().setAllGesturesEnabled(true);
			}

			initViews();

			Button goHome_Button = (Button) findViewById(R.id.map_Home);
			goHome_Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goHome();

				}

			});

			showOptionsIcon = (ImageView) findViewById(R.id.map_ShowOptions);
			reportBugIcon = (ImageView) findViewById(R.id.map_reportBug);
			changeViewIcon = (ImageView) findViewById(R.id.map_changeView);
			Button shareLocation_Button = (Button) findViewById(R.id.map_share);
			reRouteButton = (Button) findViewById(R.id.map_ReRoute);
			reRouteBlinkButton = (Button) findViewById(R.id.map_ReRouteBlink);
			checkInBlinkButton = (Button) findViewById(R.id.map_CheckInBlink);
			remainingText = (TextView) findViewById(R.id.map_Remaining);
			checkInButton = (Button) findViewById(R.id.map_CheckIn);
			settingsButton = (Button) findViewById(R.id.map_Settings);
			startNavigationButton = (Button) findViewById(R.id.map_StartNavigation);

			// Every position fix is turned into a LatLng and handled by onLocationUpdate.
			googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

				@Override
				public void onMyLocationChange(Location arg0) {
					LatLng newLocation = new LatLng(arg0.getLatitude(), arg0.getLongitude());
					onLocationUpdate(newLocation);
				}
			});

			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker arg0) {
					// Returning true for poiMarker consumes the tap, so the map's default info
					// window and camera move do not run for it; other markers keep the default
					// handling.
					if (arg0.equals(poiMarker)) {
						return true;
					}
					return false;
				}
			});
			addPlaceIcon = (ImageView) findViewById(R.id.map_addPlace);
			Intent intent = getIntent();
			category = intent.getStringExtra("category");
			poiNameText = (TextView) findViewById(R.id.map_POIName);
			poiAddressText = (TextView) findViewById(R.id.map_POIAddress);
			favouriteIcon = (ImageView) findViewById(R.id.map_favourite);
			directionContainerRight = (LinearLayout) findViewById(R.id.map_DirectionContainerRight);
			transparentContainer = (RelativeLayout) findViewById(R.id.map_transparentContainer);
			transparentContainer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openCloseOptions(new TextView(getApplicationContext()));
				}

			});
			directionContainer = (RelativeLayout) findViewById(R.id.map_DirectionContainer);
			headingContainer = (RelativeLayout) findViewById(R.id.map_HeadingContainer);
			buttonContainer = (LinearLayout) findViewById(R.id.map_buttonContainer);
			optionsContainer = (RelativeLayout) findViewById(R.id.map_OptionsContainer);
			directionText = (TextView) findViewById(R.id.map_directionText);
			directionImage = (ImageView) findViewById(R.id.map_directionImage);
			distanceText = (TextView) findViewById(R.id.map_distanceTo);
			// The add-place and set-home modes only show the add-place icon and zoom to the
			// current position; the user then moves the map to choose the point.
			if (category.equalsIgnoreCase("checkin_addplace")) {
				showPlaceMarker(currentLocation, "Place marker by moving with your finger", "", R.drawable.marker_addplace);
				setPlaceInfo("Add Place", "", false);

			} else if (category.equalsIgnoreCase("addplace")) {
				showPlaceMarker(currentLocation, "Place marker by moving with your finger", "", R.drawable.marker_addplace);
				setPlaceInfo("Add Place", "", false);

			} else if (category.equalsIgnoreCase("showmap")) {
				String title = "Current Location";
				showNearbyPlaces(currentLocation, "0.5", title, 0);
			} else if (category.equalsIgnoreCase("drawRoute")) {
				poiNameText.setText(intent.getStringExtra("name"));
				poiAddressText.setText(intent.getStringExtra("address"));
				favouriteIcon.setVisibility(View.INVISIBLE);
				destinationName = intent.getStringExtra("name");
				// In drawRoute mode the destination comes from the "lat" and "long" string extras,
				// which must parse as doubles; the click below runs the re-route button's handler
				// as if the user had tapped it.
				destination = new LatLng(Double.parseDouble(intent.getStringExtra("lat")), Double.parseDouble(intent.getStringExtra("long")));
				reRouteButton.performClick();
				((TextView) findViewById(R.id.map_etHeading)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.map_etfooter)).setVisibility(View.GONE);
				buttonContainer.setVisibility(View.VISIBLE);
				headingContainer.setVisibility(View.VISIBLE);

			} else if (category.equalsIgnoreCase("house")) {
				poiNameText.setText(intent.getStringExtra("houseNo"));
				poiAddressText.setText(intent.getStringExtra("address"));
				favouriteIcon.setVisibility(View.INVISIBLE);
				if (Navigator.places.size() > 0) {
					destinationPlace = new FavoritePlace();
					destinationPlace = Navigator.places.get(0);
					if (!destinationPlace.getType().equals("")) {
						favouriteIcon.setVisibility(View.VISIBLE);
						if (destinationPlace.isFavorite()) {
							favouriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24_added));
						} else {
							favouriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24));
						}
					}
				}
				destinationName = "Destination";
				// In house mode the destination is read from the destination strings stored in
				// Navigator.serverResponse.
				destination = new LatLng(Double.parseDouble(Navigator.serverResponse.destinationLat), Double.parseDouble(Navigator.serverResponse.destinationLng));
				reRouteButton.performClick();
			} else if (category.equalsIgnoreCase("sethome")) {
				showPlaceMarker(currentLocation, "Place marker by moving with your finger", "", R.drawable.marker_addplace);
				setPlaceInfo("Set Current Location", "", false);

			} else if (category.equalsIgnoreCase("gohome")) {
				goHome();
			} else {
				destinationPlace = new FavoritePlace();
				destinationPlace = Navigator.places.get(Navigator.selectedIndex);
				selectedPlace = Navigator.places.get(Navigator.selectedIndex);
				destinationName = selectedPlace.getName();
				// Any other category routes to the selected place, whose getLatLng value is
				// "lat,lng" split on the comma, e.g. "24.86,67.01" gives 24.86 and 67.01.
				destination = new LatLng(Double.parseDouble(selectedPlace.getLatLng().split(",")[0]), Double.parseDouble(selectedPlace.getLatLng().split(",")[1]));
				poiNameText.setText(destinationPlace.getName());
				poiAddressText.setText(destinationPlace.getAddress());

				if (destinationPlace.isFavorite()) {
					favouriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24_added));
				} else {
					favouriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24));
				}
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)reportBugIcon.getLayoutParams();
				reportBugIcon.setLayoutParams(layoutParams);
				reportBugIcon.setVisibility(View.VISIBLE);

				reRouteButton.performClick();

			}

			((Navigator) getApplication()).getTracker(Navigator.TrackerName.APP_TRACKER);
		}
	}

	/**
	 * Home is read from the HOME_LAT and HOME_LONG strings in the location prefs; both must be
	 * non-empty. A stored current latitude or longitude of "0" is treated as no fix. The start
	 * button stays disabled until the fetched routes are drawn.
	 */
	public void goHome() {
		setPlaceInfo("My Home", "", false);
		if (!Navigator.locationPrefs.getString("HOME_LAT", "").equals("") && !Navigator.locationPrefs.getString("HOME_LONG", "").equals("")) {
			Navigator.homeLocation = new LatLng(Double.valueOf(Navigator.locationPrefs.getString("HOME_LAT", "")), Double.valueOf(Navigator.locationPrefs.getString("HOME_LONG", "")));
		} else {
			Navigator.homeLocation = null;
		}
		if (Navigator.homeLocation == null || Navigator.serverResponse.latitude.equals("0") || Navigator.serverResponse.longitude.equals("0")) {
			if (Navigator.homeLocation == null) {
				Toast.makeText(getApplicationContext(), "Home address is not set.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Your current location is not available.  Please check GPS settings.", Toast.LENGTH_SHORT).show();
			}
		} else {
			googleMap.clear();
			startNavigationButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.start_orange), null, null);
			startNavigationButton.setEnabled(false);
			clearOverlays();
			if (routeListView != null) {
				if (routeListView.isShown()) {
					routeListView.setVisibility(View.GONE);
					routeListView = null;
				}
			}
			destinationName = "My Home";
			destination = Navigator.homeLocation;
			currentLocation = new LatLng(Double.valueOf(Navigator.serverResponse.latitude), Double.valueOf(Navigator.serverResponse.longitude));
			// Routing goes from the stored position to home, and RouteFetchTask.onPostExecute
			// draws the result through showRoutes.
			Navigator.routeTask = new RouteFetchTask().execute(currentLocation, Navigator.homeLocation);
		}
	}

	/**
	 * Only makes the remaining-distance text visible; it never hides it.
	 */
	public void show_hide_remainingDistance(View view) {
		remainingText.setVisibility(View.VISIBLE);
	}

	/**
	 * Toggles the options panel together with the transparent overlay behind it; tapping the
	 * overlay calls this again to close it. Only the horizontal slide animation is started on the
	 * panel.
	 */
	public void openCloseOptions(View view) {
		AnimationSet set = new AnimationSet(false);

		if (optionsContainer.isShown()) {
			Animation slide_out_down = AnimationUtils.loadAnimation(Maps.this, R.anim.slide_out_bottom);
			Animation slide_out_left = AnimationUtils.loadAnimation(Maps.this, R.anim.slide_out_left);
			set.addAnimation(slide_out_down);
			set.addAnimation(slide_out_left);
			transparentContainer.setVisibility(View.GONE);
			optionsContainer.setVisibility(View.GONE);
			optionsContainer.startAnimation(slide_out_left);
		} else {
			Animation slide_in_up = AnimationUtils.loadAnimation(Maps.this, R.anim.slide_in_bottom);
			Animation slide_in_left = AnimationUtils.loadAnimation(Maps.this, R.anim.slide_in_left);
			set.addAnimation(slide_in_up);
			set.addAnimation(slide_in_left);
			transparentContainer.setVisibility(View.VISIBLE);
			optionsContainer.setVisibility(View.VISIBLE);
			optionsContainer.startAnimation(slide_in_left);
		}
	}

	/**
	 * Shares the current coordinates as plain text through ACTION_SEND; currentLocation must be
	 * set.
	 */
	public void shareLocation(View view) {
		if (directionContainer.isShown()) {
			openCloseOptions(view);
		}
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		LatLng mylocation = currentLocation;
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://www.location-share.example/location/my/?lat=" + String.valueOf(mylocation.latitude) + "&lng=" + String.valueOf(mylocation.longitude));
		sharingIntent.setType("text/plain");
		startActivity(sharingIntent);
	}

	/**
	 * Re-routing from guidance hides the blinking prompt and sets reRouteNeeded, which makes
	 * onLocationUpdate ignore fixes until routes are drawn or the fetch fails.
	 */
	public void reRoute(View view) {
		if (directionContainer.isShown()) {
			if (optionsContainer.isShown()) {
				openCloseOptions(view);
			}
			if (reRouteBlinkButton.isShown()) {
				reRouteNeeded = true;
				reRouteBlinkButton.setVisibility(View.GONE);
				reRouteBlinkButton.clearAnimation();
				show_hide_remainingDistance(null);
			}

		}

		// The origin is always the position last stored in Navigator.serverResponse.
		currentLocation = new LatLng(Double.valueOf(Navigator.serverResponse.latitude), Double.valueOf(Navigator.serverResponse.longitude));

		if (routeOrigin != null) {

			Double temp1 = haversineKm(currentLocation.latitude, currentLocation.longitude, routeOrigin.latitude, routeOrigin.longitude);
			// Cached routes are reused without a network call when the user is within 200 m of
			// where they were fetched, more than one route exists and guidance is off. Example:
			// 150 m away with three routes shows the route list again.
			if ((temp1 < 0.200) && (routes.size() > 1) && (!directionContainer.isShown())) {
				currentStep = 0;
				lastStep = 0;
				googleMap.clear();
				startNavigationButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.start_orange), null, null);
				startNavigationButton.setTextColor(getResources().getColor(R.color.blue_theme_disable));
				startNavigationButton.setEnabled(false);
				showHomeMarker();
				clearOverlays();
				showRoutes();
			} else {
				Navigator.routeTask = new RouteFetchTask().execute(currentLocation, destination);
			}
		} else {
			Navigator.routeTask = new RouteFetchTask().execute(currentLocation, destination);
		}
	}

	/**
	 * Needs the GPS provider to be enabled and routes to be loaded; otherwise it shows a message
	 * or does nothing.
	 */
	public void startNavigation(View view) {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Navigator.showMessage(Maps.this, true, getResources().getString(R.string.GPS_not_found));

		} else {
			if (routes != null) {
				// Records which header icons were visible, so leaving guidance through back can
				// restore them.
				if (headingContainer.isShown() || headingVisible) {
					headingVisible = true;
				} else {
					headingVisible = false;
				}
				if (reportBugIcon.isShown() || reportBugVisible) {
					reportBugVisible = true;
				} else {
					reportBugVisible = false;
				}
				arrivedFlag=false;
				headingContainer.setVisibility(View.GONE);
				reportBugIcon.setVisibility(View.GONE);
				changeViewIcon.setVisibility(View.GONE);
				showOptionsIcon.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.GONE);
				directionContainer.setVisibility(View.VISIBLE);
				Boolean isHomeVisible = true;
				if (category.equalsIgnoreCase("house")) {
					if (Navigator.places.size() > 0) {
						destinationPlace = new FavoritePlace();
						destinationPlace = Navigator.places.get(0);
						if (!destinationPlace.getReference().equals("")) {
							isHomeVisible = true;
						} else {
							isHomeVisible = false;
						}
					} else {
						isHomeVisible = false;
					}
				}
				if (!checkedIn && !poiNameText.getText().toString().equals("Navigate here") && !poiNameText.getText().toString().equals("My Home") && isHomeVisible) {
					checkInButton.setVisibility(View.VISIBLE);
				}

				directionContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDirectionList(selectedRoute);

					}

				});
				addPlaceIcon.setVisibility(View.GONE);
				// The camera position is saved before zooming to 16 so that leaving guidance can
				// return to the overview.
				cameraZoom = googleMap.getCameraPosition().zoom;
				cameraTarget = googleMap.getCameraPosition().target;
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16.0f));
				// Unlike the other step searches, this one falls back to step 0 when neither
				// radius matches, so guidance always starts on a step.
				Integer newStep = findNearestStep(currentLocation, nearbyRadius);
				if (newStep == -1) {
					newStep = findNearestStep(currentLocation, secondaryRadius);
					if (newStep == -1) {
						newStep = 0;
					}
				}
				currentStep = newStep;
				updateDirection(currentStep, steps.get(0).getSteps().size() - 1, currentLocation);

				show_hide_remainingDistance(null);
			}
		}
	}

	/**
	 * Brings MainActivity forward with CLEAR_TOP and SINGLE_TOP, so an existing instance is reused
	 * rather than stacked, and marks checkedIn so the check-in prompts stop. The place lookups
	 * need Navigator.places to hold an entry at index 0 for house, or at selectedIndex otherwise.
	 */
	public void checkIn(View view) {
		Double temp1;
		LatLng destination = Maps.destination;
		temp1 = haversineKm(currentLocation.latitude, currentLocation.longitude, destination.latitude, destination.longitude);
		if (directionContainer.isShown()) {
			if (optionsContainer.isShown()) {
				openCloseOptions(view);
			}
			if (checkInBlinkButton.isShown()) {
				checkInBlinkButton.setVisibility(View.GONE);
				show_hide_remainingDistance(null);
				checkInBlinkButton.clearAnimation();
			}
		}

		Intent intent = new Intent(Maps.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		if (category.equalsIgnoreCase("house")) {
			Navigator.places.get(0).getAddress();
			Navigator.places.get(0).getReference();
		} else {
			if (Navigator.places.get(Navigator.selectedIndex).getType().equals("house")) {
				Navigator.places.get(Navigator.selectedIndex).getAddress();
			} else {
				Navigator.places.get(Navigator.selectedIndex).getName();
			}
			Navigator.places.get(Navigator.selectedIndex).getReference();
			Navigator.places.get(Navigator.selectedIndex).getDetails();
		}
		checkedIn = true;
		checkInBlinkButton.setVisibility(View.GONE);
		checkInBlinkButton.clearAnimation();
		show_hide_remainingDistance(null);
	}

	/**
	 * The route must have at least one point, because the start and end markers use its first and
	 * last points. Clearing the map removes every marker and line, so the home marker is added
	 * again. routeBounds is rebuilt here for fitRouteAndFetchPois to use.
	 */
	public void drawRoute(Integer routeNo) {

		ArrayList<LatLng> routeLatLng = routes.get(routeNo).getPoints();
		// Line width comes from a string resource that must hold an integer.
		int routeWidth = Integer.valueOf(getResources().getString(R.string.route_width));
		PolylineOptions routePolyLines = new PolylineOptions().width(routeWidth).color(getResources().getColor(R.color.yellow_theme));
		BitmapDescriptor seperatorIcon = BitmapDescriptorFactory.fromResource(R.drawable.path_seperator);
		Integer polyPointNo = 0;

		selectedRoute = routeNo;
		poiPointsJson = new JSONObject();
		routeBounds = new LatLngBounds.Builder();
		googleMap.clear();
		showHomeMarker();
		clearOverlays();
		routePolyLines.addAll(routeLatLng);
		BitmapDescriptor startMarkerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_start));
		MarkerOptions startMarkerOptions = new MarkerOptions().icon(startMarkerIcon).position(routeLatLng.get(0)).title("Current Location");
		startMarker = googleMap.addMarker(startMarkerOptions);
		startMarker.setSnippet("");
		BitmapDescriptor endMarkerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_end));
		MarkerOptions endMarkerOptions = new MarkerOptions().icon(endMarkerIcon).position(routeLatLng.get(routeLatLng.size() - 1)).title(destinationName);
		endMarker = googleMap.addMarker(endMarkerOptions);
		endMarker.setSnippet("");
		for (polyPointNo = 0; polyPointNo < routeLatLng.size(); polyPointNo++) {
			routeBounds.include(routeLatLng.get(polyPointNo));
		}
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(routeBounds.build(), 20));
		googleMap.addPolyline(routePolyLines);

	}

	/**
	 * An iconID of 0, as used by the showmap mode, leaves the map and buttons as they are and adds
	 * no centre marker; any other value resets the map and disables navigation until a route
	 * exists.
	 */
	public void showNearbyPlaces(LatLng centerLatLng, String radius, String title, Integer iconID) {
		setPlaceInfo("Nearby Places", "", false);
		if (iconID != 0) {
			if (addPlaceIcon.isShown()) {
				addPlaceIcon.setVisibility(View.GONE);
			}
			googleMap.clear();
			startNavigationButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.start_orange), null, null);
			startNavigationButton.setTextColor(getResources().getColor(R.color.blue_theme_disable));
			startNavigationButton.setEnabled(false);
			reRouteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.re_route_p), null, null);
			reRouteButton.setEnabled(false);
			showHomeMarker();
			clearOverlays();
			MarkerOptions pesOpts = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(iconID)).position(centerLatLng).title(title).snippet("Lat=" + String.format("%.4f", centerLatLng.latitude) + ", Long=" + String.format("%.4f", centerLatLng.longitude));
			Marker pesMarker = googleMap.addMarker(pesOpts);
		}
		try {
			Navigator.currentAction = getResources().getString(R.string.soap_action_GetPOIs).split("/")[3];

			JSONObject points = new JSONObject();
			try {
				points.put(String.valueOf(0), String.valueOf(centerLatLng.latitude) + "@" + String.valueOf(centerLatLng.longitude));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
			requestBody.addPart("Poi_Points", new StringBody(points.toString()));
			requestBody.addPart("Radius", new StringBody(radius, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// poiLoading tells PoiFetchTask to send this body unchanged instead of replacing it with
		// points sampled from the route; the task clears the flag.
		poiLoading=true;
		Navigator.requestTask = new PoiFetchTask().execute(requestBody);
		// PoiFetchTask shows no progress for GetPOIs, so the dialog is shown here, and cancelling
		// it cancels the request task.
		Navigator.showProgress(this, "", true);
		Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				Navigator.requestTask.cancel(true);
			}
		});

	}

	Button reRouteButton;
	Button reRouteBlinkButton;
	Button checkInButton;
	Button checkInBlinkButton;
	Button startNavigationButton;
	JSONObject poiPointsJson;
	TextView remainingText;

	/**
	 * Also refreshes Navigator.homeLocation from the prefs, or sets it to null; it is called after
	 * each map clear because clearing removes this marker.
	 */
	public void showHomeMarker() {
		if (!Navigator.locationPrefs.getString("HOME_LAT", "").equals("") && !Navigator.locationPrefs.getString("HOME_LONG", "").equals("")) {
			Navigator.homeLocation = new LatLng(Double.valueOf(Navigator.locationPrefs.getString("HOME_LAT", "")), Double.valueOf(Navigator.locationPrefs.getString("HOME_LONG", "")));
		} else {
			Navigator.homeLocation = null;
		}
		if (Navigator.homeLocation != null) {
			googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_home)).position(Navigator.homeLocation).title("My Home").snippet("Lat=" + String.format("%.4f", Navigator.homeLocation.latitude) + ", Long=" + String.format("%.4f", Navigator.homeLocation.longitude)));
		}
	}

	/**
	 * Stores the start point for the add-place flow in pendingLocation and zooms to it;
	 * onActivityResult and the add-place dialog later read that field.
	 */
	public void showPlaceMarker(LatLng latLng, String title, String snippet, Integer iconID) {
		addPlaceIcon.setVisibility(View.VISIBLE);
		pendingLocation = latLng;
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pendingLocation, 16.0f));
	}

	/**
	 * Each fix increments offRouteCount, which updateDirection uses to space out off-route
	 * prompts. While reRouteNeeded is set the fix is dropped entirely, including the stored
	 * position.
	 */
	void onLocationUpdate(LatLng newLocation) {
		offRouteCount = offRouteCount + 1;
		if (!reRouteNeeded) {
			// The position is stored as strings in Navigator.serverResponse, where reRoute, goHome
			// and onCreate read it back.
			Navigator.serverResponse.latitude = String.valueOf(newLocation.latitude);
			Navigator.serverResponse.longitude = String.valueOf(newLocation.longitude);
			currentLocation = new LatLng(Double.valueOf(Navigator.serverResponse.latitude), Double.valueOf(Navigator.serverResponse.longitude));
			if (directionContainer.isShown()) {
				float zoom = googleMap.getCameraPosition().zoom;
				if (mapSettingsOn) {
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(newLocation.latitude, newLocation.longitude), zoom));
				}
				if (steps != null) {
					// A new step search runs when the step is unknown or the fix is no longer
					// within nearbyRadius of it. Step 0 and the last step go through
					// updateDirection for their special cases, and middle steps are handled inline
					// below.
					if (currentStep == -1) {
						Integer newStep = findNearestStep(newLocation, nearbyRadius);
						currentStep = newStep == -1 ? findNearestStep(newLocation, secondaryRadius) : newStep;
						updateDirection(currentStep, steps.get(0).getSteps().size() - 1, newLocation);
					} else if (!isOnStep(currentStep, newLocation, nearbyRadius)) {
						Integer newStep = findNearestStep(newLocation, nearbyRadius);
						currentStep = newStep == -1 ? findNearestStep(newLocation, secondaryRadius) : newStep;
						updateDirection(currentStep, steps.get(0).getSteps().size() - 1, newLocation);
					} else if (currentStep == 0) {
						updateDirection(currentStep, steps.get(0).getSteps().size() - 1, newLocation);
					} else if (currentStep == steps.get(0).getSteps().size() - 1) {
						updateDirection(currentStep, steps.get(0).getSteps().size() - 1, newLocation);
					} else {
						// still on the current step: show the next step's instruction
						Integer drawStepNo = currentStep;
						if (drawStepNo == 0) {
							if (isBetweenStepEnds(newLocation) && drawStepNo < steps.get(0).getSteps().size() - 1) {
								drawStepNo++;
							}
						} else if (drawStepNo < steps.get(0).getSteps().size() - 1) {
							drawStepNo++;
						}
						LatLng ptLatLng = routes.get(selectedRoute).getLegs().get(0).getSteps().get(drawStepNo).getStart();
						Double temp1 = haversineKm(newLocation.latitude, newLocation.longitude, ptLatLng.latitude, ptLatLng.longitude);
						String direction = routes.get(selectedRoute).getLegs().get(0).getSteps().get(drawStepNo).getInstructions();
						if (temp1 > 0.5 && !direction.toLowerCase().contains("head") && !direction.toLowerCase().contains("continue straight") && !direction.toLowerCase().contains("continue onto")) {
							temp1 -= 0.5;
							direction = "Continue straight";
						}
						Boolean directionChanged = !directionText.getText().toString().equals(Html.fromHtml(direction).toString());
						directionText.setText(Html.fromHtml(direction));
						directionImage.setVisibility(View.VISIBLE);
						directionImage.setImageResource(Navigator.directionIcon(Html.fromHtml(direction).toString(), "white"));
						if (temp1 < 0.1) {
							setDistanceText(String.format("%.0f", (temp1 * 1000)) + "\nmeters");
						} else if (temp1 > 0.1 && temp1 < 10) {
							setDistanceText(String.format("%.1f", temp1) + "\nKM");
						} else {
							setDistanceText(String.format("%.0f", temp1) + "\nKM");
						}
						updateEtaText(currentStep, steps.get(0).getSteps().size() - 1, newLocation);
						if (directionChanged) {
							String text = "";
							if (distanceText.getVisibility() == View.VISIBLE) {
								text = distanceText.getText().toString();
							}
							showNotice(Navigator.speechText(directionText.getText().toString(), text));
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any speech and releases the engine tied to this activity.
		if (this.tts != null) {
			this.tts.stop();
			this.tts.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {

			// Uses US English; missing data or an unsupported language is only logged, and the
			// engine object is kept.
			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			}

		} else {
			Log.e("TTS", "Initilization Failed!");
		}
	}

	private void showNotice(String text) {
	}

	/**
	 * Great-circle (haversine) distance in km on a sphere of radius 6371 km. Example: 0.01 degrees
	 * of latitude gives c of about 0.0001745 rad, so about 1.112 km. The value is logged and
	 * returned.
	 */
	public double haversineKm(Double lat1, Double lng1, Double lat2, Double lng2) {
		double R = 6371; // km
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lng2 - lng1);
		double lat1R = Math.toRadians(lat1);
		double lat2R = Math.toRadians(lat2);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
				Math.cos(lat1R) * Math.cos(lat2R) *
						Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.asin(Math.sqrt(a));

		Double d = R * c;

		DecimalFormat df = new DecimalFormat("####");
		Double kilometers = (d / 1);
		Integer km = Integer.valueOf(df.format(kilometers));

		Double meters = d % 1000;
		Integer m = Integer.valueOf(df.format(meters));

		Log.i("Radius Value", d + "   KM  " + km + " Meter   " + m);
		return d;
	}

	/**
	 * Sends multipart requests to the API on a background thread; the action in
	 * Navigator.currentAction decides how the request is built and what happens with the reply.
	 */
	protected class PoiFetchTask extends AsyncTask<MultipartEntity, Integer, ServerResponse> {
		public ServerResponse response;

		@Override
		protected void onPreExecute() {
			// Point-of-interest lookups run without a blocking progress dialog; other actions show
			// one whose cancel cancels Navigator.requestTask.
			if (!Navigator.currentAction.contains("GetPOIs")) {
				Navigator.showProgress(Maps.this, "", true);
				Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						Navigator.requestTask.cancel(true);
					}
				});
			}
			super.onPreExecute();
		}

		@Override
		protected ServerResponse doInBackground(MultipartEntity... params) {
			try {
				response = new ServerResponse(Maps.this);
				// The response starts as an error, so any path that does not return a server reply
				// reports a failure.
				response.hasError = true;
				response.setMessage("invalid response from server");
				// For route POI lookups the passed body is ignored and a new one is built from the
				// selected route's points.
				if (Navigator.currentAction.contains("GetPOIs") && !poiLoading) {
					ArrayList<LatLng> routeLatLng = routes.get(selectedRoute).getPoints();
					Integer lastPolyPointNo = 0;
					Double temp1;
					poiPointsJson = new JSONObject();
					// sample route points roughly every kilometre
					loop:
					for (Integer polyPointNo = 0; polyPointNo < routeLatLng.size(); polyPointNo++) {
						if (isCancelled()) {
							break loop;
						}
						temp1 = haversineKm(routeLatLng.get(polyPointNo).latitude, routeLatLng.get(polyPointNo).longitude, routeLatLng.get(lastPolyPointNo).latitude, routeLatLng.get(lastPolyPointNo).longitude);
						// Keeps the first point and then every point more than 1 km from the last
						// kept one. Example with points at 0, 0.6, 1.2, 1.9 and 2.5 km: it keeps
						// 0, 1.2 and 2.5, since 1.9 is only 0.7 km past 1.2.
						if (polyPointNo == 0 || (haversineKm(routeLatLng.get(polyPointNo).latitude, routeLatLng.get(polyPointNo).longitude, routeLatLng.get(lastPolyPointNo).latitude, routeLatLng.get(lastPolyPointNo).longitude) > 1)) {
							try {
								poiPointsJson.put(String.valueOf(polyPointNo), String.valueOf(routeLatLng.get(polyPointNo).latitude) + "@" + String.valueOf(routeLatLng.get(polyPointNo).longitude));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							lastPolyPointNo = polyPointNo;
						}
					}
					requestBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
					requestBody.addPart("Poi_Points", new StringBody(poiPointsJson.toString()));
					requestBody.addPart("Radius", new StringBody("0.3", Charset.forName("UTF-8")));
					return ApiClient.post(requestBody);
				}else{
					// Clears the flag set by showNearbyPlaces so later GetPOIs calls go back to
					// sampling the route.
					poiLoading=false;
					return ApiClient.post(params);
				}
			} catch (ParseException error) {
			} catch (SocketTimeoutException e1) {
				// A timeout and any other failure give different messages; a ParseException keeps
				// the default message.
				response.setMessage("Server response Timed out");
			} catch (Exception localException) {
				response.setMessage("Failed to Connect to Server");
			}
			return response;
		}

		@Override
		protected void onCancelled() {
			// Cancelling also aborts the HTTP request held in Navigator.currentRequest.
			Navigator.currentRequest.abort();
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(ServerResponse response) {
			// Dismissed in a loop until the shared wait dialog reports it is no longer showing.
			while (Navigator.waitDialog.isShowing()) {
				Navigator.waitDialog.dismiss();
			}
			if (response != null) {
				if (response.hasError) {
					// Failures are reported to the user only for MyFavorite; the error flag is
					// cleared afterwards.
					if (response.action.equalsIgnoreCase("MyFavorite")) {
						Toast.makeText(getApplicationContext(), "Favorites could not be updated.", Toast.LENGTH_SHORT).show();
					}
					response.hasError = false;
				} else {
					if (Navigator.currentAction.contains("GetPOIs")) {
						onPoisLoaded();
					}
					// A successful MyFavorite reply flips the star and the stored flag, matching
					// the "1" or "0" value toggleFavorite queued.
					if (response.action.equalsIgnoreCase("MyFavorite")) {
						if (destinationPlace.isFavorite()) {
							favouriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24));
							destinationPlace.setFavorite(0);
						} else {
							favouriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24_added));
							destinationPlace.setFavorite(1);
						}

					}
				}
			}
			super.onPostExecute(response);
		}
	}

	public void onPoisLoaded(){

	}

	public void clearOverlays() {
	}

	/**
	 * Fetches driving routes off the main thread. On success it stores them together with the
	 * origin used for reRoute's 200 m reuse check.
	 */
	private class RouteFetchTask extends AsyncTask<LatLng, Void, Boolean> {
		@Override
		protected Boolean doInBackground(LatLng... destinations) {
			ArrayList<Route> result = fetchRoutes(destinations[0], destinations[1]);
			if (result != null) {
				routes = result;
				// routeOrigin is whatever currentLocation holds when the fetch ends.
				routeOrigin = currentLocation;
				return true;
			}
			return false;
		}

		@Override
		protected void onPreExecute() {
			Navigator.showProgress(Maps.this, "", true);
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					// Cancelling the wait dialog cancels this task and enables the re-route button
					// again.
					Navigator.routeTask.cancel(true);
					reRouteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.reroute), null, null);
					reRouteButton.setEnabled(true);

				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean results) {
			super.onPostExecute(null);
			// cancel rather than dismiss also runs the cancel listener set in onPreExecute, which
			// re-enables the re-route button.
			if (Navigator.waitDialog.isShowing())
				Navigator.waitDialog.cancel();

			// On success the step indices go back to 0, the map is cleared and the start button is
			// disabled until showRoutes draws and enables it.
			if (results) {
				selectedRoute = 0;
				currentStep = 0;
				lastStep = 0;
				googleMap.clear();
				startNavigationButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.start_orange), null, null);
				startNavigationButton.setEnabled(false);
				showHomeMarker();
				clearOverlays();
				showRoutes();
			} else {
				// On failure location updates resume, and setting offRouteFlag and checkedIn holds
				// back the re-route and check-in prompts.
				if(reRouteNeeded){
					reRouteNeeded=false;
				}
				offRouteFlag=true;
				checkedIn=true;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	DirectionAdapter directionAdapter;
	RouteAdapter routeAdapter;
	ListView routeListView;
	ListView directionListView;
	String destinationName;
	Boolean mapSettingsOn = true;
	/**
	 * Step tolerances in scaled degrees as used by isOnStep: 0.15 is 0.00015 degrees, about 17 m
	 * along a meridian (0.00015 times 111.2 km), and 0.3 is about 33 m. The wider one is tried
	 * only when the first finds no step.
	 */
	Double nearbyRadius = 0.15;
	Double secondaryRadius = 0.3;
	Integer earthRadius = 6378137;
	Integer radiusScale = 100;
	Boolean poiLoading = false;
	Boolean reRouteNeeded = false;
	Boolean offRouteFlag = false;
	Boolean checkedIn = false;
	Boolean arrivedFlag = false;
	/**
	 * Number of location fixes since the off-route prompt was last shown; updateDirection compares
	 * it against 10.
	 */
	Integer offRouteCount = 0;
	private LatLng currentLocation = null;
	private LatLng routeOrigin = null;
	Boolean headingVisible = false;
	Boolean reportBugVisible = false;
	float cameraZoom = 14;
	public LatLng pendingLocation = null;
	/**
	 * Routes from the last successful fetch; steps holds the legs of the selected route, and all
	 * step logic reads only its first leg.
	 */
	ArrayList<Route> routes = null;
	List<Leg> steps = null;
	Integer selectedRoute = 0;
	/**
	 * Index of the step the user is on, or -1 when off route; lastStep anchors the probe order in
	 * findNearestStep.
	 */
	Integer currentStep = 0;
	Integer lastStep = 0;
	LatLngBounds.Builder routeBounds;
	FavoritePlace destinationPlace;
	String category;
	DirectionsApi routeClient;

	/**
	 * A window y offset of 10 positions the dialog; an empty title keeps the layout's own text. OK
	 * routes to pendingLocation under placeName, and both buttons clear pendingLocation.
	 */
	public void showAddPlaceDialog(String dialogTitle, String dialogMessage) {
		addPlaceDialog = new Dialog(this);
		addPlaceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addPlaceDialog.setContentView(R.layout.custom_dialog_message);
		addPlaceDialog.getWindow().getAttributes().y = 10;
		TextView title = (TextView) addPlaceDialog.findViewById(R.id.customDialog_titleText);
		if (!dialogTitle.equals("")) {
			title.setText(dialogTitle);
		}
		TextView message = (TextView) addPlaceDialog.findViewById(R.id.movie_name);
		message.setText(dialogMessage);
		Button ok = (Button) addPlaceDialog.findViewById(R.id.customDialog_okBtn);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addPlaceDialog.dismiss();
				destinationName = placeName;
				// pendingLocation must still be set here, because the destination is copied from
				// it before it is cleared.
				destination = new LatLng(pendingLocation.latitude, pendingLocation.longitude);
				reRouteButton.performClick();
				pendingLocation = null;
				setPlaceInfo(placeName, "", false);
			}
		});
		Button cancel = (Button) addPlaceDialog.findViewById(R.id.customDialog_cancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addPlaceDialog.dismiss();
				pendingLocation = null;
			}
		});
		addPlaceDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the session check from onCreate each time the screen comes back to the
		// foreground.
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request 1 returning OK adds a marker at pendingLocation named by the "place_name"
			// extra and offers to navigate there.
			if (requestCode == 1) {
				if (resultCode == Activity.RESULT_OK) {
					googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_other))).position(pendingLocation).title(data.getStringExtra("place_name"))).setSnippet("New place added, needs approval");
					placeName = data.getStringExtra("place_name");
					showAddPlaceDialog("Let's go!", getResources().getString(R.string.map_navigateToNewPlace));
				} else {

					Toast.makeText(this, "Action cancelled.", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == 1) {
				if (resultCode == Activity.RESULT_CANCELED) {
				} else {
					Toast.makeText(this, "Action cancelled.", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 2) {
				if (resultCode == Activity.RESULT_CANCELED) {

					Toast.makeText(this, "Action cancelled.", Toast.LENGTH_SHORT).show();
					setResult(Activity.RESULT_CANCELED, new Intent());
					finish();
				} else {
					Toast.makeText(this, "Action cancelled.", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		} else {
			// Analytics start and stop reporting are paired with this activity's visible lifetime.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Called from RouteFetchTask's background thread; any exception while getting routes is
	 * printed and null is returned, which the task treats as failure.
	 */
	public ArrayList<Route> fetchRoutes(LatLng origin, LatLng destination) {
		routeClient = new DirectionsApi();
		String uri = routeClient.buildUrl(origin, destination, "driving");
		try {
			return routeClient.getRoutes(uri, this, origin, destination);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * text must contain a newline: the part from the last newline on, the unit, is drawn at half
	 * size and in italics. E.g. in "3.2\nKM" the "\nKM" part is styled.
	 */
	void setDistanceText(String text) {
		directionContainerRight.setVisibility(View.VISIBLE);
		SpannableString str = new SpannableString(text);
		str.setSpan(new RelativeSizeSpan(0.5f), text.lastIndexOf("\n"), text.length(), 0);
		str.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), text.lastIndexOf("\n"), text.length(), 0);
		distanceText.setText(str);
	}


	/*----------------------Nested Classes--------------------*/

	public class RouteAdapter extends BaseAdapter {
		ArrayList<Route> routes = new ArrayList<Route>();
		private LayoutInflater mInflater;

		/**
		 * Row count comes from the list passed in, while getView reads the outer routes field;
		 * showRoutes passes that same list.
		 */
		public RouteAdapter(Context context, ArrayList<Route> results, String tag) {
			mInflater = LayoutInflater.from(context);
			routes = results;
		}

		@Override
		public int getCount() {
			return routes.size();
		}


		@Override
		public Object getItem(int position) {
			return "";
		}


		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RouteViewHolder holder;
			// New rows are inflated once and their views cached in a holder on the tag; recycled
			// rows reuse them.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.route_list_item, null);
				holder = new RouteViewHolder();
				holder.summaryText = (TextView) convertView.findViewById(R.id.routeSummary);
				holder.infoText = (TextView) convertView.findViewById(R.id.routeInfo);

				convertView.setTag(holder);
			} else {

				holder = (RouteViewHolder) convertView.getTag();
			}
			// An empty summary becomes a 1-based label, so the second route shows "Route 2".
			String summary = (Maps.this.routes.get(position).getSummary().equals("")) ? ("Route " + (position + 1)) : Maps.this.routes.get(position).getSummary();
			holder.summaryText.setText(summary);
			String info = Maps.this.routes.get(position).getLegs().get(0).getDistance().getText() + " / " + Maps.this.routes.get(position).getLegs().get(0).getDuration().getText();
			holder.infoText.setText(info);
			// The selected route gets a plain highlight colour, and every other row keeps the
			// normal gray selector.
			if (position == selectedRoute) {
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_lighter));

			} else {
				convertView.setBackgroundResource(R.drawable.selector_list_item_gray);
			}
			return convertView;
		}

		class RouteViewHolder {
			TextView summaryText;
			TextView infoText;
		}

	}

	public class DirectionAdapter extends BaseAdapter {
		ArrayList<Step> steps = new ArrayList<Step>();
		private LayoutInflater mInflater;

		/**
		 * Lists the steps of one leg; showDirectionList passes the first leg of the selected
		 * route.
		 */
		public DirectionAdapter(Context context, Leg result, String tag) {
			mInflater = LayoutInflater.from(context);
			this.steps = result.getSteps();
		}

		@Override
		public int getCount() {
			return steps.size();
		}


		@Override
		public Object getItem(int position) {
			return "";
		}


		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DirectionViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.direction_list_item, null);
				holder = new DirectionViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.directionImage);
				holder.summaryText = (TextView) convertView.findViewById(R.id.directionSummary);
				holder.infoText = (TextView) convertView.findViewById(R.id.directionInfo);
				convertView.setTag(holder);
			} else {
				holder = (DirectionViewHolder) convertView.getTag();
			}
			String direction = steps.get(position).getInstructions();
			holder.summaryText.setText(Html.fromHtml(direction));
			String info = steps.get(position).getDistance().getText() + " / " + steps.get(position).getDuration().getText();
			holder.infoText.setText(info);
			// The icon is picked from the instruction text with HTML removed, in the blue style.
			holder.imageView.setImageResource(Navigator.directionIcon(Html.fromHtml(direction).toString(), "blue"));
			// The row for the current guidance step is highlighted.
			if (position==currentStep) {
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_lighter));
			} else {
				convertView.setBackgroundResource(R.drawable.selector_list_item_gray);
			}
			return convertView;
		}

		class DirectionViewHolder {
			ImageView imageView;
			TextView summaryText;
			TextView infoText;
		}

	}
}
