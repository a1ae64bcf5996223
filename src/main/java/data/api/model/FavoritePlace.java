/*
 * Holds one place read from a server reply. fromJson copies each known key into a string field,
 * with "" for a missing key and 0 for a missing favourite flag. The getters then hand these values
 * to lists and to map markers. setFavorite changes the flag afterwards, and isFavorite reads it as
 * a yes-or-no value.
 */
package data.api.model;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * A place as the places server lists it: a search result, a favourite or a point of interest.
 * latLng holds "lat,lng" as one string, such as "31.5204,74.3587".
 */
public class FavoritePlace {
	private String id = "";
	private String name = "";
	private String address = "";
	private String latLng = "";
	private String distance = "";
	private String phone = "";
	private String type = "";
	private String reference = "";
	private String details = "";
	/**
	 * Starts at 0, so a place counts as not a favourite until a reply or setFavorite says
	 * otherwise.
	 */
	private Integer favorite = 0;
	private Bitmap icon;

	/** Reads one entry of a reply's "places" list; missing keys stay empty. */
	static FavoritePlace fromJson(JSONObject json) {
		// Each field is read from the key of the same name, and optString gives "" when the key is
		// absent.
		FavoritePlace place = new FavoritePlace();
		place.id = json.optString("id");
		place.name = json.optString("name");
		place.address = json.optString("address");
		place.latLng = json.optString("latLng");
		place.distance = json.optString("distance");
		place.phone = json.optString("phone");
		place.type = json.optString("type");
		place.reference = json.optString("reference");
		place.details = json.optString("details");
		// The default of 0 keeps a missing flag as not a favourite; a numeric string such as "1"
		// is coerced to 1.
		place.favorite = json.optInt("favorite", 0);
		return place;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getLatLng() {
		return latLng;
	}

	public String getDistance() {
		return distance;
	}

	public String getPhone() {
		return phone;
	}

	public String getType() {
		return type;
	}

	public String getReference() {
		return reference;
	}

	public String getDetails() {
		return details;
	}

	/** The server's flag is 1 for a favourite and 0 otherwise. */
	public boolean isFavorite() {
		// The comparison unboxes the stored Integer. Any value but 1, such as 2, reads as not a
		// favourite.
		return favorite == 1;
	}

	public void setFavorite(Integer favorite) {
		this.favorite = favorite;
	}

	/** A marker image of the place's own; null means the numbered marker is used. */
	public Bitmap getIcon() {
		return icon;
	}
}
