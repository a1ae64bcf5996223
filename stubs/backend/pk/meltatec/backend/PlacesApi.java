/*
 * Part of the stand-in for the backend (see Backend): the place finder's places server, which the
 * Maps and ShowListOfPOIs screens reach through data.api.model.ApiClient. A request is a
 * multipart form POSTed to rest_places followed by its action; the reply is JSON: action, error,
 * msg and, for lists, page ("current:total") and places. The places are data.json "places";
 * favourites are kept per user_id header.
 */
package pk.meltatec.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PlacesApi {
    private static final int PAGE_SIZE = 10;
    private final JSONArray places;
    private final Map<String, Set<String>> favorites = new HashMap<>();

    PlacesApi(Store store) {
        places = store.data.optJSONArray("places");
    }

    JSONObject handle(String action, String userId, String contentType, String body) throws JSONException {
        Map<String, String> form = parts(contentType, body);
        Set<String> mine = favorites.computeIfAbsent(String.valueOf(userId), k -> new HashSet<>());
        JSONObject reply = new JSONObject().put("action", action).put("error", false).put("msg", "");
        List<JSONObject> found = new ArrayList<>();
        double lat = num(form.get("Lat"));
        double lng = num(form.get("Lng"));
        switch (action) {
            case "searchNearest":
            case "FetchFavorites":
                // The sub-category, when given, narrows the category, as the screen reads them.
                String type = form.getOrDefault("SubCategory", "").isEmpty() ? form.getOrDefault("Category", "") : form.get("SubCategory");
                for (int i = 0; i < places.length(); i++) {
                    JSONObject p = places.getJSONObject(i);
                    boolean wanted = action.equals("FetchFavorites") ? mine.contains(p.getString("id"))
                            : type.isEmpty() || type.equalsIgnoreCase(p.getString("type"));
                    if (wanted) {
                        double km = km(lat, lng, p.getString("latLng"));
                        found.add(new JSONObject(p.toString()).put("favorite", mine.contains(p.getString("id")) ? 1 : 0)
                                .put("km", km).put("distance", String.format("%.1f km", km)));
                    }
                }
                found.sort(Comparator.comparingDouble(p -> p.optDouble("km")));
                int page = Math.max(1, (int) num(form.getOrDefault("Page", "1")));
                int pages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
                    list.put(found.get(i));
                }
                return reply.put("page", page + ":" + pages).put("places", list);
            case "MyFavorite":
                JSONObject changes = new JSONObject(form.getOrDefault("Places", "{}"));
                for (String id : changes.keySet()) {
                    if (changes.getString(id).equals("1")) {
                        mine.add(id);
                    } else {
                        mine.remove(id);
                    }
                }
                return reply;
            case "GetPOIs":
                // Places within Radius km of any of the points, sent as {"0": "lat@lng", ...}.
                JSONObject points = new JSONObject(form.getOrDefault("Poi_Points", "{}"));
                JSONArray pois = new JSONArray();
                for (int i = 0; i < places.length(); i++) {
                    JSONObject p = places.getJSONObject(i);
                    for (String key : points.keySet()) {
                        String[] at = points.getString(key).split("@");
                        if (km(num(at[0]), num(at[1]), p.getString("latLng")) <= num(form.get("Radius"))) {
                            pois.put(p);
                            break;
                        }
                    }
                }
                return reply.put("pois", pois);
            default:
                return reply.put("error", true).put("msg", "Unknown action " + action);
        }
    }

    /** The fields of a multipart form, by name; a name sent twice keeps its last value. */
    private static Map<String, String> parts(String contentType, String body) {
        Map<String, String> form = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!boundary.find()) {
            return form;
        }
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (name.find() && start >= 0) {
                form.put(name.group(1), part.substring(start + 4).replaceAll("\r\n$", ""));
            }
        }
        return form;
    }

    private static double num(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Great-circle kilometres from a point to a "lat,lng" place. */
    private static double km(double lat, double lng, String latLng) {
        String[] at = latLng.split(",");
        double lat2 = num(at[0]);
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(num(at[1]) - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
