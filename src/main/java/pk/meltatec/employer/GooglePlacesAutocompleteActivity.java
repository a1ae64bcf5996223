/*
 * Looks up Google Places autocomplete suggestions as the user types in a single
 * AutoCompleteTextView and toasts the chosen description. PlacesAdapter's filter calls
 * fetchPredictions off the UI thread for each typed constraint. fetchPredictions queries the
 * Places autocomplete JSON endpoint and returns the description of each prediction. publishResults
 * then stores the list and refreshes the dropdown. Without a session, onCreate, onResume and
 * onStop send the user back to login.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlacesAutocompleteActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Navigator.session == null) {
            Navigator.restartToLogin(this);
            finish();
        } else {
            setContentView(R.layout.activity_google_places_autocomplete);
            AutoCompleteTextView autoCompView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
            autoCompView.setAdapter(new PlacesAdapter(this, R.layout.list_item_auto_complete_text));
            autoCompView.setOnItemClickListener(this);
        }
    }

    static final String LOG_TAG = "Google Places Autocomplete";

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";

    private static final String API_KEY = "YOUR_PLACES_API_KEY";

    /**
     * Returns null when the URL is bad, the connection fails, or the JSON lacks a "predictions"
     * array. If a later entry fails to parse, it returns the descriptions read so far. The result
     * is always a list of String descriptions. It blocks on the network, so it must not run on the
     * UI thread.
     */
    public static ArrayList fetchPredictions(String input) {
        ArrayList resultList = null;

        HttpURLConnection conn = null;

        StringBuilder jsonResults = new StringBuilder();
        try {

            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?key=" + API_KEY);
            // Limits predictions to the country code gr through the components parameter.
            sb.append("&components=country:gr");
            // The typed text is URL-encoded, so "new york" is sent as new+york.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            // Reads the body in 1024-character chunks until read returns -1.
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to Places API", e);
            return resultList;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns, so each connection is closed.
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
                System.out.println("============================================================");
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Cannot process JSON results", e);
        }

        return resultList;
    }


    class PlacesAdapter extends ArrayAdapter implements Filterable {
        /**
         * Null until the first filter result arrives. getCount treats null as empty, and getItem
         * assumes a non-null list.
         */
        private ArrayList predictions;

        public PlacesAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return predictions == null ? 0 : predictions.size();
        }

        @Override
        public Object getItem(int pos) {
            return predictions.get(pos);
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        ArrayList fetched = fetchPredictions(constraint.toString());
                        filterResults.values = fetched;
                        // A null fetch, meaning an error, counts as zero results.
                        filterResults.count = fetched == null ? 0 : fetched.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (constraint != null && results != null) {
                        // The list is replaced only for a non-null constraint. The dropdown is
                        // refreshed when there are results and invalidated when the count is zero.
                        predictions = (ArrayList) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Items are the description strings added by fetchPredictions, so the cast holds.
        String str = (String) adapterView.getItemAtPosition(position);
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Navigator.session == null) {
            Navigator.restartToLogin(this);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Navigator.session == null) {
            Navigator.restartToLogin(this);
            finish();
        }
    }
}
