/*
 * Wraps org.json so that reading a draft never throws. parse turns the stored text into an object
 * and falls back to an empty one. The getters read keys with defaults of "", 0 or false, so a
 * missing or fresh draft reads as blank values and callers need no try block.
 */
package app.jobs.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the post-job drafts kept as JSON text in the preferences.
 */
public class JsonHelper {

	/**
	 * Parses a JSON object. Empty or unreadable text gives an empty object, so a missing draft
	 * starts as a new one.
	 */
	public static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * The value as text, or "" when the key is missing (a fresh draft's sections read as blank).
	 */
	public static String getString(JSONObject json, String key) {
		return json.optString(key);
	}

	/**
	 * The value as a number, or 0 when the key is missing or not a number.
	 */
	public static int getInt(JSONObject json, String key) {
		// A numeric string such as "12" is coerced to 12, and a double such as 2.9 is truncated to
		// 2.
		return json.optInt(key);
	}

	/**
	 * The value as a boolean, or false when the key is missing or not a boolean.
	 */
	public static boolean getBoolean(JSONObject json, String key) {
		return json.optBoolean(key);
	}
}
