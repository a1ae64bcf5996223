/*
 * Turns screen searches into place-server calls and folds the replies into state that Navigator
 * holds for every screen. sendRequest names its positional arguments, adds the stored position and
 * the next page number, and passes the form to post. post sends it and builds a fresh
 * ServerResponse for the outcome. Page numbers and places are written into the shared Navigator
 * objects instead of the returned one. Navigator.currentAction, the position and the session must
 * be set before a call. The call blocks on the network, so on Android it must run off the main
 * thread.
 */
package data.api.model;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.R;

/**
 * Client of the places server. A request is a multipart form POSTed to the API base URL, then
 * rest_places, then the action named in Navigator.currentAction (such as "searchNearest"), with
 * the signed-in user's id as the user_id header. The reply is JSON: action, error, msg and, for
 * lists, page ("current:total") and places, which are appended to Navigator.places.
 */
public class ApiClient {
	/**
	 * One charset instance is shared by the multipart entity and every StringBody, so all parts
	 * are encoded the same way.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** The names the search arguments are sent under, in the order the screens pass them. */
	private static final String[] SEARCH_FIELDS = {"Category", "SubCategory", "Keyword", "Area", "InCurrentCity", "CityId"};

	/**
	 * A search of the places nearest the user's position, or the favourites list: category,
	 * sub-category, keyword, area, in-current-city flag and city id, of which the later ones may be
	 * left off. The position and the next page go with them. The category and sub-category are
	 * kept for the requests of later pages.
	 */
	public static ServerResponse sendRequest(String... args) throws IOException, JSONException {
		// "~~~" is passed as the multipart boundary that separates the parts of the body.
		MultipartEntity form = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", UTF8);
		// The loop stops at the shorter of the two lengths: three arguments send only Category,
		// SubCategory and Keyword, and arguments after the sixth are dropped.
		for (int i = 0; i < args.length && i < SEARCH_FIELDS.length; i++) {
			form.addPart(SEARCH_FIELDS[i], new StringBody(args[i], UTF8));
		}
		form.addPart("Lat", new StringBody(Navigator.serverResponse.latitude, UTF8));
		form.addPart("Lng", new StringBody(Navigator.serverResponse.longitude, UTF8));
		// The page asked for is one past the stored page. A fresh response (page 0) asks for page
		// 1, and after a reply of "1:3" the next call asks for page 2.
		form.addPart("Page", new StringBody(Integer.toString(Navigator.serverResponse.currentPage + 1), UTF8));
		// At least one argument is required, since args[0] is read here without a length check.
		Navigator.lastCategory = args[0];
		Navigator.lastSubCategory = args.length > 1 ? args[1] : "";
		return post(form);
	}

	/** Sends the first form as it is. */
	public static ServerResponse post(MultipartEntity... forms) throws IOException, JSONException {
		// The action is read once, so the URL and response.action agree even if
		// Navigator.currentAction changes while the call runs.
		String action = Navigator.currentAction;
		HttpPost request = new HttpPost(Navigator.apiUrl + Navigator.appContext.getString(R.string.rest_places) + action);
		request.setEntity(forms[0]);
		// Every request is sent with the session's user id in the user_id header.
		request.addHeader("user_id", Navigator.session.getUserId());
		// The request is stored on Navigator before it runs, so code outside this method can reach
		// it while it runs.
		Navigator.currentRequest = request;
		HttpParams params = new BasicHttpParams();
		// Connecting and each read are limited to 30 seconds. A slower server ends in an
		// IOException thrown to the caller, not in an error response.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpResponse reply = new DefaultHttpClient(params).execute(request);

		// The response starts with the server-unreachable message, which stays if no later step
		// replaces it.
		ServerResponse response = new ServerResponse(Navigator.appContext);
		response.action = action;
		// For any status but 200, the reason phrase becomes the message and the body is not read,
		// so the page info and Navigator.places stay as they were.
		if (reply.getStatusLine().getStatusCode() != 200) {
			response.hasError = true;
			response.setMessage(reply.getStatusLine().getReasonPhrase());
			return response;
		}
		// A body that is not a JSON object throws a JSONException out of post.
		JSONObject json = new JSONObject(EntityUtils.toString(reply.getEntity(), "UTF-8"));
		// A reply without an "error" key counts as success, and one without "msg" gives an empty
		// message.
		response.hasError = json.optBoolean("error");
		response.setMessage(json.optString("msg"));
		if (json.has("page")) {
			// Goes into the shared Navigator.serverResponse, so the next sendRequest asks for the
			// page after this one.
			Navigator.serverResponse.setPageInfo(json.getString("page"));
		}
		JSONArray places = json.optJSONArray("places");
		// Places are added to the existing list and never cleared here, so successive pages build
		// up in Navigator.places; a missing "places" array adds nothing.
		for (int i = 0; places != null && i < places.length(); i++) {
			Navigator.places.add(FavoritePlace.fromJson(places.getJSONObject(i)));
		}
		return response;
	}
}
