/*
 * Tracks the device location through the GPS and network providers and publishes each accepted fix
 * into Navigator's shared location fields. onCreate builds the listener and seeds
 * Navigator.locationInfo and the "Lat"/"Long" preferences from the last known fix. onBind starts
 * updates on both providers and onUnbind removes them. Bound clients register a Handler with a
 * return code through LocalBinder. After each accepted fix, every handler registered with code 111
 * gets a message with what 111 and obj 100.
 */
package pk.meltatec.employer;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LocationService extends Service {

	/**
	 * Static and assigned in onCreate, which Android runs before onBind, so the update requests in
	 * onBind and onUnbind find it set.
	 */
	public static LocationManager  locationManager;
	/**
	 * Most recent accepted fix. It stays null until the first fix passes isBetterLocation, and
	 * that first fix always triggers a locality lookup.
	 */
	private Location lastLocation = null;
    private LocationListener locationListener;
    /**
     * Static, so registrations are shared across service instances. Registering the same handler
     * again replaces its code, and a HashMap is not synchronized.
     */
    static Map<Handler, Integer> handlerCodes = new HashMap<Handler, Integer>();
    
    public class LocalBinder extends Binder {
        LocationService getService() {
            return LocationService.this;
        }

        public void registerHandler(Handler h, int returnCode) {
            handlerCodes.put(h, returnCode);
        }

        public void unregisterHandler(Handler h) {
            handlerCodes.remove(h);
        }

    }
    
	private final IBinder binder = new LocalBinder();
	
	@Override
	public IBinder onBind(Intent arg0) {
        // Both providers feed one listener with minTime and minDistance 0, so every fix from
        // either reaches onLocationChanged, where Navigator.isBetterLocation decides whether to
        // keep it.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		return binder;
	}

    @Override
    public void onCreate() {
        super.onCreate();

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                if (Navigator.isBetterLocation(location, lastLocation)) {
                    if (lastLocation == null) {
                        Navigator.fetchLocality(LocationService.this, location);
                    } else {
                        // distanceTo returns meters, so a new lookup happens only after moving
                        // more than 5 km; for example, a fix 4000 m from the last one updates the
                        // coordinates but not the locality.
                        if (location.distanceTo(lastLocation) > 5000) {
                            Navigator.fetchLocality(LocationService.this, location);
                        }
                    }
                    lastLocation = location;
                    Navigator.locationInfo.latitude = String.valueOf(Location.convert(lastLocation.getLatitude(), Location.FORMAT_DEGREES));
                    Navigator.locationInfo.longitude = String.valueOf(Location.convert(lastLocation.getLongitude(), Location.FORMAT_DEGREES));
                    // Notify every handler registered for location updates (code 111)
                    Set<Handler> set = handlerCodes.keySet();
                    for (Handler h: set) {
                        // The stored Integer is unboxed and compared with 111, and handlers with
                        // any other code are skipped. fetchLocality is called again for each
                        // matching handler.
                        if (handlerCodes.get(h) == 111) {
                            Navigator.fetchLocality(LocationService.this, location);
                            h.sendMessage(h.obtainMessage(111, Integer.valueOf(100)));
                        }
                    }
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        Location location;
        // The last GPS fix is preferred and the network fix is the fallback; if both are null,
        // nothing is seeded and locality waits for the first live fix.
        if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } else {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (location != null) {
            Navigator.locationInfo.latitude = String.valueOf(Location.convert(location.getLatitude(), Location.FORMAT_DEGREES));
            Navigator.locationInfo.longitude = String.valueOf(Location.convert(location.getLongitude(), Location.FORMAT_DEGREES));
            Log.e("synchronized", "locationPrefs - onCreate LocationService");
            // Locks the shared preferences object so this write is ordered with other code that
            // locks it; commit writes synchronously.
            synchronized (Navigator.locationPrefs) {
                Navigator.locationPrefs.edit().putString("Lat", Navigator.locationInfo.latitude).putString("Long", Navigator.locationInfo.longitude).commit();
            }
            Navigator.fetchLocality(this, location);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // super.onUnbind returns false, so a later bind goes through onBind again and re-requests
        // updates.
        locationManager.removeUpdates(locationListener);
        return super.onUnbind(intent);
    }

}
