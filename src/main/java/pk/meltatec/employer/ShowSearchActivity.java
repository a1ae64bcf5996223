/*
 * Runs a search form that collects a keyword and optional filters, writes each choice into the
 * shared Navigator.searchCriteria object, and sends them as one GET request from a background
 * task. The form has a simple mode (keyword plus a city of the default country) and an advance
 * mode (degree, age, career level, industry, country, city, experience, functional area, gender);
 * the add-more row and back presses switch between them. onCreate must bind the views and build
 * both forms before it picks a mode, because the mode switchers use views that those builders
 * assign. When a reply arrives, SearchTask reads shared Navigator state to decide whether to open
 * the applicants screen, show the server message or offer credit packages. The same screen serves
 * a plain CV search and the filtering of one job's applicants, chosen by the searchType and
 * filterType intent extras.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Expects the intent extra searchType ("job" or "cv"); for "job" it also reads filterType, jid and
 * jobTitle. The optional isAdvanceSearchFlag opens the screen directly in advance mode. In that
 * case the add-more row is hidden and back closes the screen.
 */
public class ShowSearchActivity extends Activity {

    Spinner citySpinner;
    /**
     * Focus target that takes focus away from the keyword box when a spinner is touched, so the
     * soft keyboard can be hidden through its window token.
     */
    EditText hiddenEdit;
    EditText keywordEdit;
    Spinner countrySpinner;
    Spinner ageFromSpinner;
    Spinner ageToSpinner;
    Spinner degreeSpinner;
    Spinner genderSpinner;
    Spinner industrySpinner;
    EditText cityEdit;
    TextView cityDividerView;
    Spinner careerLevelSpinner;
    /**
     * City picker of the simple form. It lists the default country's cities and writes the same
     * criteria city field as the advance citySpinner.
     */
    private Spinner basicCitySpinner;
    RelativeLayout searchMainView;
    TextView headingView;
    private TextView subHeadingView;
    private ImageButton rightIconButton;
    private LinearLayout addMoreLayout;
    private TextView advanceSearchLabel;
    Spinner functionalAreaSpinner;
    Spinner experienceToSpinner;
    Spinner experienceFromSpinner;
    /**
     * Copies of Navigator.experienceLabels with a header at row 0 and two labels dropped; spinner
     * row p stands for p - 1 years.
     */
    ArrayList<String> experienceToOptions;
    ArrayList<String> experienceFromOptions;
    /**
     * Which form is showing. showSimpleMode and showAdvanceMode keep the two flags opposite, and
     * both stay false until one of those methods first runs.
     */
    private boolean isSimpleMode;
    private boolean isAdvanceMode;
    /**
     * Container of every advance filter. The add-more click tests its visibility to decide which
     * mode to switch to.
     */
    private View advanceFormLayout;
    RelativeLayout simpleSearchView;
    RelativeLayout advanceSearchView;
    ArrayList<String> ageToOptions;
    
    /**
     * searchType picks the endpoint family. filterType is read only for job searches and picks the
     * job sub-search.
     */
    String searchType, filterType;
	SlidingMenu slidingMenu;
	/**
	 * Stay empty for a CV search; they are filled from intent extras only when searchType is
	 * "job".
	 */
	String jobId = "", jobTitle = "";
	Integer pageStart = 0;
	Boolean advanceSpinnersShown = false;
	/**
	 * Read from the isAdvanceSearchFlag extra. When true, the screen opens in advance mode, back
	 * leaves the screen instead of returning to simple mode, and lastRequestUrl is set to
	 * "fromSearch".
	 */
	boolean isAdvanceSearch;
	
	 // show extra filter like in cv search
    private void setupAddMoreButton() {
        // A GONE advance container means the simple form is showing, so a click opens advance
        // mode; any other visibility returns to simple mode.
        addMoreLayout = (LinearLayout) findViewById(R.id.linear_layout_add_more);
        addMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advanceFormLayout.getVisibility() == View.GONE) {
                	showAdvanceMode();
                } else {
                	showSimpleMode();
                }
            }
        });
    }
    
    /**
     * Most filter spinners are found inside advanceFormLayout, so that container is looked up
     * first. basicCitySpinner and rightIconButton are not set here; showSimpleSearch and
     * setupActionBar assign them.
     */
    private void bindViews() {
        advanceFormLayout = findViewById(R.id.show_search_layout);
        hiddenEdit = (EditText) findViewById(R.id.edt_hide);
        headingView = (TextView) findViewById(R.id.heading);
        subHeadingView = (TextView) findViewById(R.id.subHeading);

        // layout 1
        keywordEdit = (EditText) findViewById(R.id.searchKeyowrd);
        degreeSpinner = (Spinner) advanceFormLayout.findViewById(R.id.searchDegreeSpinner);
        ageFromSpinner = (Spinner) advanceFormLayout.findViewById(R.id.searchAgeFromSpinner);
        ageToSpinner = (Spinner) advanceFormLayout.findViewById(R.id.searchAgeToSpinner);
        advanceSearchLabel = (TextView) findViewById(R.id.advanceSearch);
        // layout 2
        careerLevelSpinner = (Spinner) advanceFormLayout.findViewById(R.id.searchCareerLevelSpinner);
        industrySpinner = (Spinner) advanceFormLayout.findViewById(R.id.searchIndutrySpinner);
        citySpinner = (Spinner) advanceFormLayout.findViewById(R.id.searchCitySpinner);
        cityEdit = (EditText) advanceFormLayout.findViewById(R.id.searchCityEt);
        cityDividerView = (TextView) advanceFormLayout.findViewById(R.id.tv_searchCitydivider);
        countrySpinner = (Spinner) advanceFormLayout.findViewById(R.id.searchCountrySpinner);
        experienceFromSpinner = (Spinner) advanceFormLayout.findViewById(R.id.searchExperienceFromSpinner);
        experienceToSpinner = (Spinner) advanceFormLayout.findViewById(R.id.searchExperienceToSpinner);
        functionalAreaSpinner = (Spinner) advanceFormLayout.findViewById(R.id.searchFunctionalAreaSpinner);
        genderSpinner = (Spinner) advanceFormLayout.findViewById(R.id.searchGenderSpinner);

        searchMainView = (RelativeLayout) findViewById(R.id.searchMainView);
        simpleSearchView = (RelativeLayout) findViewById(R.id.show_search_view);
        advanceSearchView = (RelativeLayout) findViewById(R.id.show_search_advance_view);
    }
    
    /**
     * Recolors the action bar blue, the search button text white and the clear button background
     * yellow. It dereferences rightIconButton, so setupActionBar must have run first, which
     * onCreate ensures.
     */
    @SuppressLint("NewApi")
	private void applyThemeColors() {
    	int color = R.color.blue;
		findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(color));
		
		((Button)findViewById(R.id.searchBtn)).setTextColor(getResources().getColor(R.color.white));
		
		rightIconButton.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));
	}
    
    // show extra in filter in cv search
    private void showAdvanceMode() {
        // The flags are set first so that onBackPressed, onResume and search() see advance mode.
        // The "advance" search mode makes startSearchRequest send every filter.
        isAdvanceMode = true;
        isSimpleMode = false;
        basicCitySpinner.setVisibility(View.GONE); // hide simple mode 1st
        Navigator.searchCriteria.setSearchMode("advance");
        advanceFormLayout.setVisibility(View.VISIBLE); // show advance mode
        advanceSearchLabel.setText(getResources().getString(R.string.basic_search_upper_case));
        // The top heading is hidden only when the screen was opened directly as an advance search.
        if (isAdvanceSearch){
        	headingView.setVisibility(View.GONE);
        }
        subHeadingView.setText(getResources().getString(R.string.please_enter_one_or_more));
        subHeadingView.setVisibility(View.VISIBLE);
		rightIconButton.setVisibility(View.VISIBLE);
		// Restores the stored country or falls back to the default. For example, a stored country
		// of "" is not in countryIds, so indexOf gives -1; the default country is then selected,
		// written back into the criteria, and its cities are loaded.
		int countryIndex = Navigator.countryIds.indexOf(Navigator.searchCriteria.getCountry());
		if (countryIndex != -1) {
			countrySpinner.setSelection(countryIndex);
			Navigator.loadCities(Navigator.searchCriteria.getCountry());
		} else { // select the default country
			int defaultCountryIndex = Navigator.countryIds.indexOf(Navigator.defaultCountryId);
			countrySpinner.setSelection(defaultCountryIndex);
			Navigator.searchCriteria.setCountry(Navigator.defaultCountryId);
			Navigator.loadCities(Navigator.defaultCountryId);
		}
		// A stored city that is missing from cityCodes selects row 0, the hint entry of the city
		// list.
		int cityIndex = Navigator.cityCodes.indexOf(Navigator.searchCriteria.getCity());
		if (cityIndex != -1) 
			citySpinner.setSelection(cityIndex);
		else
			citySpinner.setSelection(0);
    }
    
    private void showSimpleMode() {
    	// The "simple" mode makes startSearchRequest send only the keyword, the default country
    	// and the city.
    	Navigator.searchCriteria.setSearchMode("simple");
        advanceFormLayout.setVisibility(View.GONE); // hide advance mode
        basicCitySpinner.setVisibility(View.VISIBLE); // show simple mode

        // change views titles
        advanceSearchLabel.setText(getResources().getString(R.string.advance_search_cv_search));

        isSimpleMode = true;
        isAdvanceMode = false;
        // In simple mode the subheading shows the formatted CV count from the session, followed by
        // a label string.
        subHeadingView.setText(Navigator.formatCount(Navigator.session.getCvCount())+ " "+getResources().getString(R.string.registered_professional_cv_search));
        rightIconButton.setVisibility(View.GONE);
        // The simple city picker is synced to the shared criteria city, with row 0 as the fallback
        // when the city is not listed.
        Integer cityIndex = Navigator.cityCodes.indexOf(Navigator.searchCriteria.getCity());
		if (cityIndex != -1) 
			basicCitySpinner.setSelection(cityIndex);
		else
			basicCitySpinner.setSelection(0);
    }
	    
    /**
     * Closes the screen with the slide-in-left / slide-out-right transition.
     */
    public void close(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
    
 // start search request
    public void startSearchRequest(String searchType, String jid, String start) {  	
    	
    	// The keyword box is copied into the criteria again so the request uses the current text
    	// even if no text-change callback has run.
    	Navigator.searchCriteria.setKeyword(keywordEdit.getText().toString());
    	
    	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String requestName = "";
		// For job searches, filterType picks the endpoint and the job parameters. "applicant" and
		// "shortlist" share the applicant-search endpoint, and "shortlist" adds isShortlist=Y.
		// "instamatch" uses its own endpoint and the jid argument instead of the jobId field. Any
		// other filterType leaves requestName empty.
		if (searchType.equals("job")) {
			if(filterType.equals("applicant")){
				requestName = getResources().getString(R.string.rest_employer_applicantSearch);
				nameValuePairs.add(new BasicNameValuePair("jid", jobId));
				nameValuePairs.add(new BasicNameValuePair("isSearch", "Y"));
			}else if(filterType.equals("shortlist")){
				requestName = getResources().getString(R.string.rest_employer_applicantSearch);
				nameValuePairs.add(new BasicNameValuePair("jid", jobId));
				nameValuePairs.add(new BasicNameValuePair("isSearch", "Y"));
				nameValuePairs.add(new BasicNameValuePair("isShortlist", "Y"));
			}else if(filterType.equals("instamatch")){
				requestName = getResources().getString(R.string.rest_employer_get_job_instamatch_applicants);
				nameValuePairs.add(new BasicNameValuePair("jid", jid));
				nameValuePairs.add(new BasicNameValuePair("isSearch", "Y"));
			}		
		} else {
			// Every searchType other than "job" goes to the CV search endpoint with no job
			// parameters.
			requestName = getResources().getString(R.string.rest_employer_cvsearch);
		}
		
		// App identity, paging and user parameters are added to every request. start is the offset
		// passed in, which search() always gives as "0", and rows comes from Navigator.pageSize.
		nameValuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
		nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
		nameValuePairs.add(new BasicNameValuePair("start", start));
		nameValuePairs.add(new BasicNameValuePair("rows", Navigator.pageSize));
		nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));

    	// Only simple mode URL-encodes the keyword as UTF-8, so "sales manager" becomes
    	// "sales+manager". The country sent is always the default country, not the criteria
    	// country.
    	if(Navigator.searchCriteria.getSearchMode().equals("simple"))
		{
    		try {
				nameValuePairs.add(new BasicNameValuePair("kw", URLEncoder.encode(Navigator.searchCriteria.getKeyword(), "utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			nameValuePairs.add(new BasicNameValuePair("country", Navigator.defaultCountryId));
			nameValuePairs.add(new BasicNameValuePair("city", Navigator.searchCriteria.getCity()));
		}
		else if(Navigator.searchCriteria.getSearchMode().equals("advance"))
		{
			// Advance mode sends the raw keyword and every filter. A filter whose spinner sits on
			// its hint row is sent as an empty string.
			nameValuePairs.add(new BasicNameValuePair("kw", Navigator.searchCriteria.getKeyword()));
			nameValuePairs.add(new BasicNameValuePair("eduLevel", Navigator.searchCriteria.getEduLevel()));
			nameValuePairs.add(new BasicNameValuePair("ageFrom", Navigator.searchCriteria.getAgeFrom()));
			nameValuePairs.add(new BasicNameValuePair("ageTo", Navigator.searchCriteria.getAgeTo()));
			nameValuePairs.add(new BasicNameValuePair("careerLevel", Navigator.searchCriteria.getCareerLevel()));
			nameValuePairs.add(new BasicNameValuePair("industry", Navigator.searchCriteria.getIndustry()));
			nameValuePairs.add(new BasicNameValuePair("experienceFrom", Navigator.searchCriteria.getExperienceFrom()));
			nameValuePairs.add(new BasicNameValuePair("experienceTo", Navigator.searchCriteria.getExperienceTo()));
			nameValuePairs.add(new BasicNameValuePair("gender", Navigator.searchCriteria.getGender()));
			nameValuePairs.add(new BasicNameValuePair("country", Navigator.searchCriteria.getCountry()));
			nameValuePairs.add(new BasicNameValuePair("city", Navigator.searchCriteria.getCity()));
			nameValuePairs.add(new BasicNameValuePair("category", Navigator.searchCriteria.getCategory()));			
		}
        
        // Both branches reduce to: the mode is simple or advance, and the keyword is not empty. An
        // empty keyword therefore sends nothing and only shows the please-enter toast, even when
        // advance filters are chosen.
        if((Navigator.searchCriteria.getSearchMode().equals("simple") && !Navigator.searchCriteria.getKeyword().equals("")) || (Navigator.searchCriteria.getSearchMode().equals("advance") && !Navigator.searchCriteria.getKeyword().equals("")))
        {
        	try {
				// Bundles method, endpoint and parameters for the task; a GET carries no body.
				Navigator.RequestParams rp = new Navigator.RequestParams();
				rp.method = "GET";
				rp.url = requestName;
				rp.params = nameValuePairs;
				rp.body = null;
				// Records in shared state whether this search came from the direct advance-search
				// entry ("fromSearch") or not.
				if(isAdvanceSearch)
					Navigator.lastRequestUrl = "fromSearch";
				else
					Navigator.lastRequestUrl = "fromSearchWithoutFilter";
				// The running task is kept in Navigator.currentTask so the wait dialog's cancel
				// listener can cancel it.
				Navigator.currentTask = new SearchTask().execute(new Navigator.RequestParams[]{rp});
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
        }
        else
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_one_or_more), Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Runs the request off the UI thread and routes the reply. The background step does not let
     * exceptions escape: on a failure it returns a preset response whose status is 0 and whose
     * message is the server-unreachable text.
     */
    protected class SearchTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse>
    {
    	public ApiResponse result;
		
		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			try {
				
				// The fallback response is built before the call, so each caught exception below
				// returns it unchanged.
				result = new ApiResponse(ShowSearchActivity.this);
				result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				result.status = 0;
				
				ApiClient client = new ApiClient();
				// Only params[0] is used; any further request objects are ignored.
				return client.execute(params[0].method, params[0].url, params[0].params, params[0].body);
			} catch (SocketTimeoutException ex) {}
			catch (UnknownHostException ex) {}
			catch (ParseException ex) {}
			catch (IOException ex) {}
			catch (Exception ex) {
				ex.printStackTrace();
				System.out.print(ex.toString());
			}
			return result;
		}
    	
		@Override
	    protected void onPostExecute(ApiResponse result) {
			
			// Dismisses the shared wait dialog repeatedly until it no longer reports itself
			// showing.
			while(Navigator.waitDialog.isShowing())
				Navigator.waitDialog.dismiss();
			
			// A null result skips all routing, but super.onPostExecute still runs.
			if(result != null){
				
				// Only status 11 goes on to routing. Any other status, including the fallback 0,
				// shows the server-unreachable toast.
				if(result.status.toString().equals("11"))
				{
					// Whether results exist is judged from shared Navigator state, namely the api
					// name in Navigator.apiResponse and its matching list, not from this result
					// object. cvSearch and jobApplicants both check Navigator.applicants.
					boolean toShowApplicatns = false;
					if(Navigator.apiResponse.apiName.equals("cvSearch") && Navigator.applicants.size() > 0)
						toShowApplicatns = true;
					else if(Navigator.apiResponse.apiName.equals("jobApplicants") && Navigator.applicants.size() > 0)
						toShowApplicatns = true;
					else if(Navigator.apiResponse.apiName.equals("instamatch") && Navigator.instamatchApplicants.size() > 0)
						toShowApplicatns = true;
					else if(Navigator.apiResponse.apiName.equals("shortlist") && Navigator.shortlistedApplicants.size() > 0)
						toShowApplicatns = true;
					
					if(toShowApplicatns)
					{
						// The applicantsNotFound flag shows the server message instead of opening
						// results. It is then cleared so it does not affect the next reply.
						if(Navigator.apiResponse.flag.equals("applicantsNotFound"))
						{
							Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
							Navigator.apiResponse.flag = "";
						}
						else
						{
							// Copies the activity's job id and title into locals for the extras of
							// the results intent.
							String jobId = ShowSearchActivity.this.jobId;
							String jobTitle = ShowSearchActivity.this.jobTitle;
							
							Intent applicantsIntent = new Intent(ShowSearchActivity.this, ShowApplicants.class);
							// CLEAR_TOP with NEW_TASK starts the applicants screen, passing the
							// search type, filter type, job details and a fromSearch marker.
							applicantsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							applicantsIntent.putExtra("applicantType", searchType);
							applicantsIntent.putExtra("filterType", filterType);
							applicantsIntent.putExtra("jobTitle", jobTitle);
							applicantsIntent.putExtra("jid", jobId);
							applicantsIntent.putExtra("fromSearch", true);
							
							startActivity(applicantsIntent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							// After the results open, a job search whose matching list is
							// non-empty finishes this screen. A CV search stays open beneath the
							// results.
							if(searchType.equals("job") && ((Navigator.apiResponse.apiName.equals("jobApplicants") && Navigator.applicants.size() > 0) || (Navigator.apiResponse.apiName.equals("instamatch") && Navigator.instamatchApplicants.size() > 0) || (Navigator.apiResponse.apiName.equals("shortlist") && Navigator.shortlistedApplicants.size() > 0)))
								finish();
						}
					}
					else
					{
						// With no results to show, a CV search resets the shared result count to
						// 0.
						if(Navigator.apiResponse.apiName.equals("cvSearch"))
							Navigator.resultCount = 0;
						
						// When the session right isProduct is "N", a two-button dialog offers to
						// buy credits. Otherwise the server message is shown as a toast.
						if(Navigator.session.rights.get("isProduct").equals("N"))
						{
							Navigator.showMessageDialog(ShowSearchActivity.this, getResources().getString(R.string.cv_search_heading), result.message, 
									getResources().getString(R.string.buy_creadit_heading), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Opens the package detail screen for the CV search
											// feature, passing its name, code and icon URL, and
											// closes this screen.
											Intent i = new Intent(ShowSearchActivity.this, ShowProductPackagesListDetail.class);
											i.putExtra("featureName", "CV Search Engine");
											i.putExtra("featureCode", "CSE");
											i.putExtra("featureIcon", "https://secure.jobportal.example/demo/i/mob_app/ico/cv_search_icon.png");
											startActivity(i);
											overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
											finish();
										}
									}, getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}, true);
						}
						else
							Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
					}
				}
				else
					Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
			
			super.onPostExecute(result);
	    }
		
		@Override
	    protected void onPreExecute(){
			// Shows the shared wait dialog before the request. Cancelling the dialog cancels
			// Navigator.currentTask, which leads to onCancelled.
			Navigator.showWaitDialog(ShowSearchActivity.this, "");
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(Navigator.currentTask != null)
						Navigator.currentTask.cancel(true);
				}
			});
			super.onPreExecute();
		}
		
		@Override
		protected void onCancelled() {
			// On cancel, the shared HTTP client is shut down through Navigator.
			Navigator.shutdownClient(Navigator.httpClient);
			super.onCancelled();
		}
    }
    
    /**
     * Resets the keyword and every advance spinner to row 0, the hint. When a spinner's row
     * actually changes, its item listener clears the matching criteria field; a spinner already at
     * row 0 fires nothing, and its criteria field keeps its value.
     */
    protected void clearFilters() {
        keywordEdit.setText("");
        degreeSpinner.setSelection(0);
        ageToSpinner.setSelection(0);
        ageFromSpinner.setSelection(0);
        careerLevelSpinner.setSelection(0);
        industrySpinner.setSelection(0);
        countrySpinner.setSelection(0);
        citySpinner.setSelection(0);
        experienceToSpinner.setSelection(0);
        experienceFromSpinner.setSelection(0);
        functionalAreaSpinner.setSelection(0);
        genderSpinner.setSelection(0);
    }
    
    // set touch listenners on spinners
    protected void setTouchListeners() {
        // spinner1
        degreeSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the first touch of a spinner, focus moves from the keyword box to the hidden
                // edit and the keyboard is closed. Returning false lets the spinner still handle
                // the touch and open its list. Each spinner below gets the same handler.
                if ((event != null) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    if (keywordEdit.isFocused()) {
                        hiddenEdit.requestFocus();
                        // Hide soft keyboard
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                hiddenEdit.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        ageFromSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event != null) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    if (keywordEdit.isFocused()) {
                        hiddenEdit.requestFocus();
                        // Hide soft keyboard
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                hiddenEdit.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        ageToSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event != null) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    if (keywordEdit.isFocused()) {
                        hiddenEdit.requestFocus();
                        // Hide soft keyboard
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                hiddenEdit.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        // spinner2
        careerLevelSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event != null) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    if (keywordEdit.isFocused()) {
                        hiddenEdit.requestFocus();
                        // Hide soft keyboard
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                hiddenEdit.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        industrySpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event != null) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    if (keywordEdit.isFocused()) {
                        hiddenEdit.requestFocus();
                        // Hide soft keyboard
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                hiddenEdit.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        countrySpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event != null) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    if (keywordEdit.isFocused()) {
                        hiddenEdit.requestFocus();
                        // Hide soft keyboard
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                hiddenEdit.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        citySpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event != null) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    if (keywordEdit.isFocused()) {
                        hiddenEdit.requestFocus();
                        // Hide soft keyboard
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                hiddenEdit.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
    }
    
    
    void findHeaderViews() {
        TextView headingView = (TextView) findViewById(R.id.heading);
        TextView subHeadingView = (TextView) findViewById(R.id.subHeading);
        EditText editText = (EditText) findViewById(R.id.searchKeyowrd);
        TextView searchButton = (TextView) findViewById(R.id.searchBtn);
    }
    
    /**
     * Sets the action bar title, a back button that runs onBackPressed, and a clear button, then
     * builds a sliding menu. It is called from onCreate, showSimpleSearch and showAdvanceSearch,
     * and each call reassigns rightIconButton and attaches a new SlidingMenu.
     */
    public void setupActionBar(View view, String anchor){
		ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
		rightIconButton = (ImageButton) findViewById(R.id.ab_right_icon);
		((TextView) findViewById(R.id.ab_heading)).setText(anchor);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The clear icon is tinted for the theme. It shows only if advance mode is already active;
		// on the early calls from onCreate both mode flags are still false, so it starts INVISIBLE
		// until showAdvanceMode makes it VISIBLE.
		rightIconButton.setImageResource(R.drawable.clear_button);
		Navigator.tintIconForTheme(rightIconButton);
		if(isAdvanceMode)
			rightIconButton.setVisibility(View.VISIBLE);
		else
			rightIconButton.setVisibility(View.INVISIBLE);
		rightIconButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clear button resets every filter through clearFilters.
				clearFilters();				
			}
		}); 
		
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		// Sliding is turned off, and the second setTouchModeAbove replaces the margin mode set
		// above. The menu object is what leftMenuClick passes to the Navigator open helpers.
		slidingMenu.setSlidingEnabled(false);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
    
    /**
     * Returns to MainActivity with CLEAR_TOP and finishes this screen, then opens the destination
     * chosen by the clicked view's id. An id not listed below does nothing beyond the return.
     */
    public void leftMenuClick(View v)
	{
		Intent i = new Intent(ShowSearchActivity.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		
		switch (v.getId()) {
		case R.id.postJobsMenuOption:
			Navigator.openPostJob(ShowSearchActivity.this, slidingMenu);
			break;
		case R.id.myJobsMenuOption:
			Navigator.openShowJobs(ShowSearchActivity.this, slidingMenu);
			break;
		case R.id.cvSearchMenuOption:
			Navigator.openSearchCv(ShowSearchActivity.this, slidingMenu);
			break;
		case R.id.showInvoices:
			Navigator.openInvoices(ShowSearchActivity.this, slidingMenu);
			break;
		case R.id.buyCreditOption:
			Navigator.openPackages(ShowSearchActivity.this, slidingMenu);
			break;
		case R.id.updateCompanyMenuOption:
			Navigator.openCompanyList(ShowSearchActivity.this, slidingMenu);
			break;
		case R.id.showCartOption:
			Navigator.openCart(ShowSearchActivity.this, slidingMenu);
			break;
		case R.id.logOutMenuOption:
			Navigator.logoutToLogin(ShowSearchActivity.this, slidingMenu);
			break;
		}
	}
    
    @Override
    public void onBackPressed() {    	
        // Three cases. If the advance form was opened from the simple form, back returns to the
        // simple form and the screen stays. If the screen was opened directly as an advance
        // search, it closes. Otherwise a normal back runs. Both exits play the slide-right
        // transition.
        if (isAdvanceMode && !isAdvanceSearch) {
            showSimpleMode();
        } else {
        	if(isAdvanceSearch){
        		super.onBackPressed();
        		finish();
        		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        	}
        	else{
        		super.onBackPressed();
        		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        	}
        }
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Without a session the screen sends the user to the splash screen and returns before any
    	// view or criteria is touched.
    	if(Navigator.session == null)
		{
			Navigator.openSplash(ShowSearchActivity.this);
			finish();
			return;
		}
		
		setContentView(R.layout.show_search);

        // The flag is read before the forms are built, because showAdvanceSearch tests it to hide
        // the add-more row.
        isAdvanceSearch = getIntent().getBooleanExtra("isAdvanceSearchFlag", false);
        bindViews();
        setupAddMoreButton();
		// searchType must be set before showSimpleSearch and showAdvanceSearch, which call equals
		// on it.
		searchType = getIntent().getStringExtra("searchType");
		
		// first set views then call method 
		showSimpleSearch(null);
		// showSimpleSearch assigns basicCitySpinner and, through setupActionBar, rightIconButton;
		// showAdvanceSearch fills the advance spinners. The mode switch below uses all of these,
		// so this order has to stay.
		showAdvanceSearch(null);
		
		if(isAdvanceSearch)
			showAdvanceMode();
		else
			showSimpleMode();
		// Leaves the default country's cities loaded last, even when showAdvanceMode loaded the
		// cities of the stored country.
		Navigator.loadCities(Navigator.defaultCountryId);
		
		// For job searches the job extras are read and the action bar is rebuilt with the
		// candidate-filter title.
		if(searchType.equals("job"))
		{
			filterType = getIntent().getStringExtra("filterType");
			jobId = getIntent().getStringExtra("jid");
			jobTitle = getIntent().getStringExtra("jobTitle");
			setupActionBar(searchMainView, getResources().getString(R.string.filter_candidate_cv_search));
		}
		else
			setupActionBar(searchMainView, getResources().getString(R.string.cv_search_heading));
		
		// The alternate colors apply for one brand value or when the stored language preference is
		// "ar".
		if(Navigator.getBrand(ShowSearchActivity.this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar"))
			applyThemeColors();
		
        // Another keyword watcher, in addition to the one showSimpleSearch installs. Both write
        // the same criteria field on each change.
        keywordEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Navigator.searchCriteria.setKeyword(keywordEdit.getText().toString());
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			public void afterTextChanged(Editable s) {}
        });
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Resets the direct-advance flag when the activity is destroyed.
    	isAdvanceSearch = false;
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
    	
    	// The session is checked again on every resume, since it may be gone when the screen comes
    	// back.
    	if(Navigator.session == null)
		{
			Navigator.openSplash(ShowSearchActivity.this);
			finish();
			return;
		}
    	// When the screen resumes in simple mode, the advance-only criteria are wiped so they do
    	// not linger in the shared search criteria.
    	if(isSimpleMode){
    		Navigator.searchCriteria.ageFrom = "";
    		Navigator.searchCriteria.ageTo = "";
    		Navigator.searchCriteria.careerLevel = "";
    		Navigator.searchCriteria.eduLevel = "";
    		Navigator.searchCriteria.experienceFrom = "";
    		Navigator.searchCriteria.experienceTo = "";
    		Navigator.searchCriteria.category = "";
    		Navigator.searchCriteria.gender = "";
    		Navigator.searchCriteria.industry = "";
    	}
    }
    
    @Override
	protected void onStart() {
    	super.onStart();
    	
    	if(Navigator.session == null)
		{
			Navigator.openSplash(ShowSearchActivity.this);
			finish();
			return;
		}
    }
    
    @Override
	protected void onStop() {    	
    	super.onStop();
    	
    }
	 
	 /**
	     * Runs the search for the current search type.
	     *
	     * @param view
	     *            the clicked view.
	     */
	    public void search(View view) {
	        // simple search
	        if (searchType.equals("job")) {	        	
	        	// A job search passes the jobId field as jid and always starts at offset "0".
	        	startSearchRequest(searchType, jobId, "0");		           
			} else if (searchType.equals("cv")) {
				startSearchRequest(searchType, "", "0");
				// Clearing advance criteria after starting a simple CV search does not change the
				// request in flight, because startSearchRequest has already copied the values into
				// its parameter list.
				if(!isAdvanceMode){
					Navigator.searchCriteria.ageFrom = "";
					Navigator.searchCriteria.ageTo = "";
					Navigator.searchCriteria.careerLevel = "";
					Navigator.searchCriteria.eduLevel = "";
					Navigator.searchCriteria.experienceFrom = "";
					Navigator.searchCriteria.experienceTo = "";
					Navigator.searchCriteria.category = "";
					Navigator.searchCriteria.gender = "";
					Navigator.searchCriteria.industry = "";
				}
			}
	    }

	    /**
	     * Sets up the advance search view with more filters.
	     */
	    public void showAdvanceSearch(View v) {
	    	// The action bar title depends on searchType: candidate filtering for "job", CV search
	    	// for anything else.
	    	if(searchType.equals("job")){
	    		setupActionBar(searchMainView, getResources().getString(R.string.filter_candidate_cv_search));
	    	}
			else{
				setupActionBar(searchMainView, getResources().getString(R.string.cv_search_heading));
			}
			// In a direct advance search the add-more row is made INVISIBLE, which keeps its space
			// but removes the way back to the simple form.
			if(isAdvanceSearch){
				((LinearLayout)findViewById(R.id.linear_layout_add_more)).setVisibility(View.INVISIBLE);
			}
			advanceSpinnersShown = true;
			
			// Restores the shared keyword into the box before the spinners are set up.
			keywordEdit.setText(Navigator.searchCriteria.getKeyword());
			
			
	        // ///////////////////////////////////// DEGREE SPINNER //////////////////////////////////////
			ArrayAdapter<String> educationLevels = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, Navigator.degreeLevelLabels);
			educationLevels.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			degreeSpinner.setAdapter(educationLevels);
			degreeSpinner.setSelection(0);
			// A stored degree code selects its row in the parallel code list; an unknown code
			// selects row 0.
			Integer cindex = Navigator.degreeLevelCodes.indexOf(Navigator.searchCriteria.getEduLevel());
			if (cindex != -1) 
				degreeSpinner.setSelection(cindex);
			else
				degreeSpinner.setSelection(0);
			degreeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					degreeSpinner.setSelection(pos);
					// Row 0 is the hint. The spinner's child 0 is the shown item, colored black
					// for a real choice and gray for the hint. The criteria gets the code at the
					// same index, since labels and codes are parallel lists. The spinners below
					// follow the same pattern.
					if (pos > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black)); // set text color
						Navigator.searchCriteria.setEduLevel(Navigator.degreeLevelCodes.get(pos));
					}
					else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray)); // set hint color
						Navigator.searchCriteria.setEduLevel("");
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			// ///////////////////////////////////// AGE-FROM SPINNER //////////////////////////////////////
			ArrayAdapter<String> ageFromOptions = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, Navigator.experienceYearLabels);
			ageFromOptions.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			ageFromSpinner.setAdapter(ageFromOptions);
			
			// Stored ages map back to rows by subtracting 14, the inverse of pos + 15 - 1 below:
			// age "17" selects row 3. An empty age selects the hint row.
			Integer selectedAge = Navigator.searchCriteria.getAgeFrom().equals("")? -1 : Integer.valueOf(Navigator.searchCriteria.getAgeFrom());
			if(selectedAge != -1)
				ageFromSpinner.setSelection(selectedAge - 14);
			else
				ageFromSpinner.setSelection(0);
			ageFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					ageFromSpinner.setSelection(pos);
					if (pos > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
						// Row pos maps to the age pos + 14: row 1 gives "15" and row 3 gives "17".
						Navigator.searchCriteria.setAgeFrom("" + (pos + 15 - 1));
					}
					else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
						Navigator.searchCriteria.setAgeFrom("");
					}

				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			// ///////////////////////////////////// AGE-TO SPINNER //////////////////////////////////////
			ageToOptions = (ArrayList<String>) Navigator.experienceYearLabels.clone();
			ageToOptions.set(0, Navigator.appContext.getResources().getString(R.string.to));
			ArrayAdapter<String> ageToOptionsAdapter = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, ageToOptions);
			ageToOptionsAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			ageToSpinner.setAdapter(ageToOptionsAdapter);
			selectedAge = Navigator.searchCriteria.getAgeTo().equals("")? -1 : Integer.valueOf(Navigator.searchCriteria.getAgeTo());
			if(selectedAge != -1)
				ageToSpinner.setSelection(selectedAge - 14);
			else
				ageToSpinner.setSelection(0);
			ageToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					ageToSpinner.setSelection(position);
					if (position > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
						Navigator.searchCriteria.setAgeTo("" + (position + 15 - 1));
					}
					else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
						Navigator.searchCriteria.setAgeTo("");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			// ///////////////////////////////////// CAREER LEVEL SPINNER //////////////////////////////////////
			ArrayAdapter<String> careerLevelsAdapter = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, Navigator.careerLevelLabels);
			careerLevelsAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			careerLevelSpinner.setAdapter(careerLevelsAdapter);
			cindex = Navigator.careerLevelCodes.indexOf(Navigator.searchCriteria.getCareerLevel());
			if (cindex != -1) 
				careerLevelSpinner.setSelection(cindex);
			else
				careerLevelSpinner.setSelection(0);
			careerLevelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					careerLevelSpinner.setSelection(pos);
					if (pos > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
						Navigator.searchCriteria.setCareerLevel(Navigator.careerLevelCodes.get(pos));
					}
					else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
						Navigator.searchCriteria.setCareerLevel("");
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			// ///////////////////////////////////// INDUSTRY SPINNER //////////////////////////////////////
			ArrayAdapter<String> industryListAdapter = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, Navigator.industryNames);
			industryListAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			industrySpinner.setAdapter(industryListAdapter);
			cindex = Navigator.industryCodes.indexOf(Navigator.searchCriteria.getIndustry());
			if (cindex != -1) 
				industrySpinner.setSelection(cindex);
			else
				industrySpinner.setSelection(0);
			industrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					industrySpinner.setSelection(pos);
					if (pos > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
						Navigator.searchCriteria.setIndustry(Navigator.industryCodes.get(pos));
					}
					else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
						Navigator.searchCriteria.setIndustry("");
					}

				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			// ///////////////////////////////////// COUNTRY SPINNER //////////////////////////////////////
			// countrySpinner
			final ArrayAdapter<String> countryListAdapter = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, Navigator.countryNames);
			countryListAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			countrySpinner.setAdapter(countryListAdapter);
			// Restores the stored country in the same way as showAdvanceMode, falling back to the
			// default country and writing it into the criteria.
			cindex = Navigator.countryIds.indexOf(Navigator.searchCriteria.getCountry());
			if (cindex != -1) {
				countrySpinner.setSelection(cindex);
				Navigator.loadCities(Navigator.searchCriteria.getCountry());
			}
			else { // select the default country
				cindex = Navigator.countryIds.indexOf(Navigator.defaultCountryId);
				countrySpinner.setSelection(cindex);
				Navigator.searchCriteria.setCountry(Navigator.defaultCountryId);
				Navigator.loadCities(Navigator.defaultCountryId);
			}
			countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					countrySpinner.setSelection(pos);
					if (pos > 0) {
						// Choosing a country other than the stored one resets the city to its hint
						// row, since the old city belongs to another country.
						if(!Navigator.searchCriteria.getCountry().equals(String.valueOf(Navigator.countryIds.get(pos)))){
							citySpinner.setSelection(0); // country changed, reset the city selection
						}
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
						Navigator.searchCriteria.setCountry(Navigator.countryIds.get(pos));
					}
					else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
						Navigator.searchCriteria.setCountry("");
					}

					// The city widgets follow the chosen country, even for row 0. An id other than
					// "-100" loads its cities and shows the spinner when the city list has more
					// than one entry, otherwise the free-text city box. "-100" hides both and
					// resets the city.
					String countryCode = Navigator.countryIds.get(pos);
					if (!countryCode.equals("-100")) {
						Navigator.loadCities(countryCode);
						if (Navigator.cityNames.size() > 1) {
							citySpinner.setVisibility(View.VISIBLE);
							cityEdit.setVisibility(View.GONE);
							cityDividerView.setVisibility(View.GONE);
						}
						else {
							citySpinner.setVisibility(View.GONE);
							cityEdit.setVisibility(View.VISIBLE);
							cityDividerView.setVisibility(View.VISIBLE);
						}
					}
					else {
						cityEdit.setVisibility(View.GONE);
						cityDividerView.setVisibility(View.GONE);
						citySpinner.setSelection(0); // reset the city selection
						citySpinner.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			// ///////////////////////////////////// CITY SPINNER //////////////////////////////////////
			// citySpinner
			ArrayAdapter<String> cityListAdapter = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, Navigator.cityNames);
			cityListAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			citySpinner.setAdapter(cityListAdapter);
			// A stored city code selects its row in cityCodes; an unknown code selects the hint
			// row.
			cindex = Navigator.cityCodes.indexOf(Navigator.searchCriteria.getCity());
			if (cindex != -1)
				citySpinner.setSelection(cindex);
			else
				citySpinner.setSelection(0);
			citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

					citySpinner.setSelection(pos);
					if (pos > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
						Navigator.searchCriteria.setCity(Navigator.cityCodes.get(pos));
					}
					else { // clear the city
						Navigator.searchCriteria.setCity("");
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// ///////////////////////////////////// EXPERIENCE-FROM SPINNER //////////////////////////////////////
			experienceFromOptions = (ArrayList<String>) Navigator.experienceLabels.clone();
			// The header becomes the "from" string. Then the label at row 1 is removed, followed
			// by the label now at row 2 (originally row 3).
			experienceFromOptions.set(0, Navigator.appContext.getResources().getString(R.string.from));
			experienceFromOptions.remove(experienceFromOptions.get(1));
			experienceFromOptions.remove(experienceFromOptions.get(2));
			ArrayAdapter<String> experienceFromOptionsAdapter = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, experienceFromOptions);
			experienceFromOptionsAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			experienceFromSpinner.setAdapter(experienceFromOptionsAdapter);
			// A stored count maps to row count + 1: "3" selects row 4.
			Integer experienceSelected = Navigator.searchCriteria.getExperienceFrom().equals("")? -1 : Integer.valueOf(Navigator.searchCriteria.getExperienceFrom());
			if(experienceSelected != -1)
				experienceFromSpinner.setSelection(experienceSelected + 1); // skip the header option
			else
				experienceFromSpinner.setSelection(0);
			experienceFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					experienceFromSpinner.setSelection(pos);
					if (pos > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
						// Row pos stores pos - 1 years: row 1 gives "0" and row 4 gives "3".
						Navigator.searchCriteria.setExperienceFrom("" + (pos - 1));
					}
					else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
						Navigator.searchCriteria.setExperienceFrom("");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// ///////////////////////////////////// EXPERIENCE-TO SPINNER //////////////////////////////////////
			experienceToOptions = (ArrayList<String>) Navigator.experienceLabels.clone();
			// Built like the experience-from list, but with the "to" string as the header.
			experienceToOptions.set(0, Navigator.appContext.getResources().getString(R.string.to));
			experienceToOptions.remove(experienceToOptions.get(1));
			experienceToOptions.remove(experienceToOptions.get(2));
			ArrayAdapter<String> experienceToOptionsAdapter = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, experienceToOptions);
			experienceToOptionsAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			experienceToSpinner.setAdapter(experienceToOptionsAdapter);
			experienceSelected = Navigator.searchCriteria.getExperienceTo().equals("")? -1 : Integer.valueOf(Navigator.searchCriteria.getExperienceTo());
			if(experienceSelected != -1)
				experienceToSpinner.setSelection(experienceSelected + 1);
			else
				experienceToSpinner.setSelection(0);
			experienceToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					experienceToSpinner.setSelection(pos);
					if (pos > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
						// Uses the same row-to-years rule: row 6 gives "5".
						Navigator.searchCriteria.setExperienceTo("" + (pos - 1));
					}
					else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
						Navigator.searchCriteria.setExperienceTo("");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// ///////////////////////////////////// FUNCTIONAL AREA SPINNER //////////////////////////////////////
			ArrayAdapter<String> functionalAreaListAdapter = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, Navigator.functionalAreaLabels);
			functionalAreaListAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			functionalAreaSpinner.setAdapter(functionalAreaListAdapter);
			// The functional area is kept in the criteria category field and restored from
			// functionalAreaCodes.
			cindex = Navigator.functionalAreaCodes.indexOf(Navigator.searchCriteria.getCategory());
			if (cindex != -1) 
				functionalAreaSpinner.setSelection(cindex);
			else
				functionalAreaSpinner.setSelection(0);
			functionalAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					functionalAreaSpinner.setSelection(pos);
					if (pos > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
						Navigator.searchCriteria.setCategory(Navigator.functionalAreaCodes.get(pos));
					}
					else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
						Navigator.searchCriteria.setCategory("");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});

			// ///////////////////////////////////// GENDER SPINNER //////////////////////////////////////
			ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, Navigator.genderLabels.toArray(new String[Navigator.genderLabels.size()]));
			// The gender adapter is built from an array copy of genderLabels; rows match
			// genderCodes by index.
			genderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			genderSpinner.setAdapter(genderAdapter);
			cindex = Navigator.genderCodes.indexOf(Navigator.searchCriteria.getGender());
			if (cindex != -1) 
				genderSpinner.setSelection(cindex);
			else
				genderSpinner.setSelection(0);
			genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					genderSpinner.setSelection(pos);
					if (pos > 0) { // don't update for please-select =0
						// set gender text color
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
						Navigator.searchCriteria.setGender(Navigator.genderCodes.get(pos));
					}
					else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
						Navigator.searchCriteria.setGender(""); // Reset to empty
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
			findHeaderViews();
			// Touch handlers are added after every spinner has been bound above.
			setTouchListeners();
	    }

	    /**
	     * Sets up the basic search view with the keyword and city.
	     */
	    public void showSimpleSearch(View v) {
	    	
	    	TextView subHeadingText = (TextView) findViewById(R.id.subHeading);
	    	// For job searches the subheading is hidden. For a CV search it shows the formatted
	    	// registered-CV count.
	    	if(searchType.equals("job")){
	    		subHeadingText.setVisibility(View.INVISIBLE);
	    		setupActionBar(searchMainView, getResources().getString(R.string.filter_candidate_cv_search));
	    	}
			else{
				setupActionBar(searchMainView, getResources().getString(R.string.cv_search_heading));
				((TextView)findViewById(R.id.subHeading)).setText(Navigator.formatCount(Navigator.session.getCvCount())+ " "+getResources().getString(R.string.registered_professional_cv_search));
			}
			
	        keywordEdit = (EditText) findViewById(R.id.searchKeyowrd);
	        hiddenEdit = (EditText) findViewById(R.id.edt_hide);
	        
	        // This watcher writes the keyword on both onTextChanged and afterTextChanged, so the
	        // criteria always holds the box's final text.
	        keywordEdit.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Navigator.searchCriteria.setKeyword(keywordEdit.getText().toString());
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s) {
					Navigator.searchCriteria.setKeyword(keywordEdit.getText().toString());
				}
	        });
	        
	         // /////////////////////////////////// CITY SPINNER //////////////////////////////////////
			basicCitySpinner = (Spinner) findViewById(R.id.searchCitySpinnerBasic);
			// The simple city picker always lists the default country's cities, matching the
			// country that simple-mode requests send.
			Navigator.loadCities(Navigator.defaultCountryId); // load the cities of the default country
			ArrayAdapter<String> cityListAdapter = new ArrayAdapter<String>(ShowSearchActivity.this,
					R.layout.spinner_item_centered_withoutbg, Navigator.cityNames);
			cityListAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			basicCitySpinner.setAdapter(cityListAdapter);
			// Restores the stored city, with row 0 when the code is not found.
			Integer cindex = Navigator.cityCodes.indexOf(Navigator.searchCriteria.getCity());
			if (cindex != -1) 
				basicCitySpinner.setSelection(cindex);
			else
				basicCitySpinner.setSelection(0);
			basicCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

					basicCitySpinner.setSelection(pos);
					if (pos > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
						Navigator.searchCriteria.setCity(Navigator.cityCodes.get(pos));
					}
					else { // clear the city
						Navigator.searchCriteria.setCity("");
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
	        
			keywordEdit.setText(Navigator.searchCriteria.getKeyword());
	        // A stored non-empty city is selected again after the keyword is restored into the
	        // box.
	        if(!Navigator.searchCriteria.getCity().equals(""))
	        	basicCitySpinner.setSelection(Navigator.cityCodes.indexOf(Navigator.searchCriteria.getCity()));
	        // The same focus-and-keyboard handling as the advance spinners, applied to the simple
	        // city picker.
	        basicCitySpinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event != null && event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if(keywordEdit.isFocused())
						{
							hiddenEdit.requestFocus();
							((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(hiddenEdit.getWindowToken(), 0);  // Hide soft keyboard
						}
					}
					return false;
				}
			});

	        findHeaderViews();
	    }

}
