/*
 * Draws the inside of the map's marker pop-ups. The adapter keeps the map's default frame and
 * returns a two-line view built fresh for each marker shown.
 */
package pk.meltatec.employer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The info windows of the place finder's map markers.
 */
public class MapInfoWindows {

	/**
	 * Keeps the map's own window frame and fills it with the place name over its address, the
	 * marker's title and snippet.
	 */
	public static class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private final LayoutInflater inflater;

		public InfoWindowAdapter(LayoutInflater inflater, Context context) {
			this.inflater = inflater;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null tells the map to draw its default frame and to call getInfoContents
			// for the inside.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// The view is inflated without a parent because the map takes it as it is and attaches
			// it nowhere. A new view is built for each call.
			View view = inflater.inflate(android.R.layout.simple_list_item_2, null);
			((TextView) view.findViewById(android.R.id.text1)).setText(marker.getTitle());
			((TextView) view.findViewById(android.R.id.text2)).setText(marker.getSnippet());
			return view;
		}
	}
}
