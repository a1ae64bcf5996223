/*
 * Builds the side menu in onCreateView: it finds the views, fills the company spinner and
 * preselects the default company, shows the profile and one row per navigation item, and only then
 * attaches the spinner listener. A user pick starts restWebService with a PUT. On status 11 the
 * session default flags are rewritten and MainActivity is restarted; on failure or cancel the
 * spinner returns to setCompanyIndex. firstTime and Navigator.companySelectionEnabled each let one
 * spinner callback pass without a request, so selections made by code send nothing.
 */
package pk.ixrerix.widgets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.Company;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import pk.meltatec.employer.ApiClient;
import pk.meltatec.employer.ApiResponse;
import pk.meltatec.employer.BitmapUtils;
import pk.meltatec.employer.MainActivity;
import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.R;
import pk.meltatec.employer.adapter.MenuListAdapter;

/**
 * Side menu showing the profile, a company spinner built from Navigator.session.companies, and
 * rows from Navigator.navItems. Picking a company sends a PUT that makes it the default.
 */
public class SlidingMenuFragmentNew extends Fragment {
	private MenuListAdapter	menuListAdapter;
	/**
	 * Holds the inflated menu rows; setAdapter appends to it and updateCartCount empties it first.
	 */
	private LinearLayout menuScrollView;
	private ImageView		profilePic;
	private TextView			name;
	private TextView			designation;
	private Activity			activity;
	protected int	CAMERA_PICTURE			= 1;
	protected int	GALLERY_PICTURE		= 2;
	protected String	picType	= "image";
	private String	imagePath	= "";
	private String	imageOrientation	= "0";
	private String				URLString;
	Integer image_Count = 0;
	private Spinner companySpinner;
	/**
	 * Company names in the same order as Navigator.session.companies, so a spinner position is
	 * also an index into that list.
	 */
	private ArrayList<String> companyList = new ArrayList<String>();
	private ArrayAdapter<String> spinnerCompanyAdapter;
	/**
	 * The position the user last picked; onPostExecute makes that company the default on success.
	 */
	protected Integer selectedIndex;
	private SlidingMenu menu;
	/**
	 * The position of the company currently marked default, where the failure and cancel paths put
	 * the spinner back. It starts at 0 and keeps its old value when no company is marked default.
	 */
	private int setCompanyIndex;
	/**
	 * While false, the next onItemSelected call only sets it to true, so the spinner's first
	 * callback after creation, or after a revert, sends no request.
	 */
	private boolean firstTime ;
	int index;

	
	
	/**
	 * The listener is attached after populateData has already set the initial selection.
	 */
	private void addEvents(){
		
		
		companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selections made by code are skipped once
				if (Navigator.companySelectionEnabled) {
					// firstTime false marks the first callback since creation or a revert, which
					// is absorbed without a request.
					if (firstTime) {
						selectedIndex = Integer.valueOf(position);
						// The position indexes the session companies directly because companyList
						// was built in the same order.
						final Company selectedCompany = Navigator.session.companies.get(selectedIndex);
						
						callChangeEmployerDefaultCompany(selectedCompany.getId());
						
					}else {
						firstTime= true;
					}
				} else {
					// updateProfileImage cleared the flag before moving the spinner; restoring it
					// here lets the next user pick through.
					Navigator.companySelectionEnabled = true;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	private void intilization(View view){
		profilePic			= (ImageView) view.findViewById(R.id.profile_pic_leftmenu);
		name				= (TextView) view.findViewById(R.id.personName);
		designation			= (TextView) view.findViewById(R.id.personDesig);
		URLString = "";
		
		companySpinner = (Spinner)view.findViewById(R.id.companySpinner);
		menuScrollView = (LinearLayout)view.findViewById(R.id.menuLayout);
	}
	/**
	 * Rebuilds the navigation items and the spinner; with no session companies the spinner gets no
	 * adapter. If several companies are flagged default, the last one wins. For companies [A, B
	 * default, C] the spinner opens on position 1.
	 */
	private void populateData(){
		Navigator.buildMenuItems();
		companyList.clear();
		if (Navigator.session.companies.size() != 0)
		{
			for (int companyIndex = 0; companyIndex < Navigator.session.companies.size(); companyIndex++) {
				Company currentComp = new Company();
				currentComp = Navigator.session.companies.get(companyIndex);
				final String compName = currentComp.getName();
				final Boolean isDefault = currentComp.isDefault();
				if(isDefault){
					setCompanyIndex = companyIndex;
				}
				companyList.add(compName);
			}
			spinnerCompanyAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_withoutbg_smalltext,companyList);
			spinnerCompanyAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			companySpinner.setAdapter(spinnerCompanyAdapter);
			companySpinner.setSelection(setCompanyIndex);
		}
	}
	
	private void intializeAdapter(){
	}
	
	/**
	 * Inflates row_menu_item once per Navigator.navItems entry and appends it without clearing, so
	 * a second call without removeAllViews doubles the rows.
	 */
	private void setAdapter(){
		for ( index = 0; index < Navigator.navItems.size(); index++) {
				LayoutInflater  mInflater = null;
				final ViewHolderItem viewHolder = new ViewHolderItem();
				mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View vi = mInflater.inflate(R.layout.row_menu_item, null);
				viewHolder.main_container = (RelativeLayout) vi.findViewById(R.id.main_container);
				viewHolder.textMenu = (TextView) vi.findViewById(R.id.titleMenu);
				viewHolder.counterMenu = (TextView) vi.findViewById(R.id.counter);				
				viewHolder.logoMenu = (ImageView) vi.findViewById(R.id.iconMenu);
				viewHolder.counterLayout = (RelativeLayout) vi.findViewById(R.id.counterLayout);
				viewHolder.sepratorMenu = (View) vi.findViewById(R.id.sepratorMenu);
				vi.setTag(Navigator.navItems.get(index).getSubtitle()); // tag is label
				// ensure needed for item on click to its correct position
				vi.setId(index);
				
				// type 0 is a separator row
				if(Navigator.navItems.get(index).getId() == 0){
					// runOnUiThread runs the action at once when already on the UI thread, as it
					// is from onCreateView, so the visibility changes apply before the row is
					// added.
					getActivity().runOnUiThread( new Runnable() {
						@Override
						public void run() {
							viewHolder.main_container.setClickable(false);
							viewHolder.textMenu.setVisibility(View.GONE);
							viewHolder.logoMenu.setVisibility(View.GONE);
							viewHolder.counterLayout.setVisibility(View.GONE);							
							viewHolder.sepratorMenu.setVisibility(View.VISIBLE);
						}
					});
				}else{
					// The counter badge shows only counts above zero: 3 shows "3", and 0 hides the
					// badge.
					final int count = Navigator.navItems.get(index).getCount();
					getActivity().runOnUiThread( new Runnable() {
						@Override
						public void run() {
							viewHolder.textMenu.setVisibility(View.VISIBLE);
							viewHolder.logoMenu.setVisibility(View.VISIBLE);
							viewHolder.sepratorMenu.setVisibility(View.INVISIBLE);
							if (count > 0) {
								viewHolder.counterMenu.setText(Integer.toString(count));
								viewHolder.counterLayout.setVisibility(View.VISIBLE);
							} else {
								viewHolder.counterLayout.setVisibility(View.GONE);
							}
						}
					});
				}
				viewHolder.textMenu.setText(Navigator.navItems.get(index).getTitle());
				viewHolder.logoMenu.setImageDrawable(Navigator.navItems.get(index).getIcon());
				viewHolder.textMenu.setTypeface(Navigator.regularFont);
				menuScrollView.addView(vi);
		}
		
	}
	
	/**
	 * Shows the rounded bundled avatar first and calls Navigator.loadImage only when the profile
	 * image URL is non-empty. The view argument only reaches setFont, which ignores it, so
	 * updateProfileImage can pass null.
	 */
	private void setData(View view){
		name.setText(Navigator.session.profile.getName());
		designation.setText(Navigator.session.profile.getDesignation());
		URLString = Navigator.session.profile.getImageUrl();		
		Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_avatar);
		imageBitmap = BitmapUtils.getRoundedBitmap(imageBitmap, 120);
		profilePic.setTag("rounded");
		profilePic.setImageBitmap(imageBitmap);		
		if (!URLString.equals("")) Navigator.loadImage(URLString,profilePic);
		setFont(view);
	}
	
	/**
	 * Sends the change as a PUT to the configured endpoint with the id and a slash appended, so id
	 * 42 gives the base URL plus "42/". The task is kept in Navigator.currentTask so that the
	 * progress dialog's cancel listener can stop it.
	 */
	public void callChangeEmployerDefaultCompany(final String id) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appKey", Navigator.appKey));
		params.add(new BasicNameValuePair("appId", Navigator.appId));
		
		String currentCompaniesUrl = getResources().getString(R.string.rest_employer_change_default_company);
		String userCompaniesUrl = currentCompaniesUrl+id+"/";

		params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
		params.add(new BasicNameValuePair("isDefault", "Y"));
		params.add(new BasicNameValuePair("rows", Navigator.pageSize));
		
		try {
			Navigator.RequestParams companyRepParams = new Navigator.RequestParams();
			companyRepParams.method = "PUT";
			companyRepParams.url = userCompaniesUrl;
			companyRepParams.params = params;
			companyRepParams.body = null;
			
			Navigator.lastRequestUrl = userCompaniesUrl;
			Navigator.currentTask = new restWebService().execute(companyRepParams);
		} catch (Exception e) {
			Toast.makeText(getActivity(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Views must be found before populateData and setData fill them, and addEvents runs last.
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View view = null;
		view = layoutInflater.inflate(R.layout.leftmenu_new, null);
		intilization(view);
		populateData();
		intializeAdapter();
		setData(view);
		setAdapter();
		addEvents();
		
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();	
	}
	
	void setFont(View view){
		name.setTypeface(Navigator.boldFont);
		designation.setTypeface(Navigator.regularFont);
	}	
	
	static class ViewHolderItem
	{
		RelativeLayout main_container;
		TextView textMenu;
		TextView counterMenu;
		RelativeLayout counterLayout;
		ImageView logoMenu;
		View  sepratorMenu;
	}
	
	/**
	 * Old rows are removed first because setAdapter only appends; the rebuild then shows the
	 * current counters.
	 */
	public void updateCartCount()
	{
		Navigator.buildMenuItems();
		menuScrollView.removeAllViews();
		this.setAdapter();
	}
	
	/**
	 * Refreshes the header and moves the spinner to the first company flagged default.
	 */
	public void updateProfileImage()
	{
		setData(null);
		if(Navigator.session.companies == null) return; // exit if array is not populated
		Integer compIndex = 0;
		
		// Select default company in SlidingMenu
		for (compIndex = 0; compIndex < Navigator.session.companies.size(); compIndex++) {
			
			final Company currentComp = Navigator.session.companies.get(compIndex);
			if(currentComp.isDefault){
				// The flag is cleared only when the spinner actually moves, because without the
				// resulting callback a cleared flag would swallow the user's next pick.
				if (companySpinner.getSelectedItemPosition() != compIndex) {
					Navigator.companySelectionEnabled = false;
					companySpinner.setSelection(compIndex, false);
				}
				break;
			}
		}
	}
	
	protected class restWebService extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
		public ProgressDialog	aSyncProgress;
		public ApiResponse		tempResponse;
		
		@Override
		protected void onCancelled() {
			HttpPost postReq = Navigator.postRequest;
			// A cancel puts the spinner back on the current default, and firstTime false makes the
			// callback from that move send nothing.
			companySpinner.setSelection(setCompanyIndex, false);
			firstTime = false;
			if(Navigator.pendingTasks.size() == 0) super.onCancelled();
		}
		
		@Override
		protected void onPreExecute() {
			Navigator.showProgress(getActivity(), "", false);
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// mechanism for
					// cancellation or fail
					if (Navigator.currentTask != null)
						Navigator.currentTask.cancel(true);
				}
			});
			super.onPreExecute();
		}
		
		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			try {
				// A fallback with status 0 and the unreachable message is prepared first, so a
				// timeout, an unknown host or any other exception returns it instead of null.
				tempResponse = new ApiResponse(getActivity());
				tempResponse.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				tempResponse.status = 0; // zero too means error
				return new ApiClient().execute(params[0].method, params[0].url, params[0].params, params[0].body);
			} catch (SocketTimeoutException e) {
				return tempResponse;
			} catch (UnknownHostException e) {
				return tempResponse;
			} catch (Exception e) {
				return tempResponse;
			}
		}
		
		@Override
		protected void onPostExecute(final ApiResponse result) {
			// Keeps dismissing until the shared dialog reports that it is hidden.
			while(Navigator.waitDialog.isShowing())
				Navigator.waitDialog.dismiss();
			if (result != null) {
				// Only status 11 counts as success, so the status-0 fallback from doInBackground
				// goes to the failure branch.
				if (result.status == 11) {
					// handle dataResponse
					if(Navigator.apiResponse.apiName.equals("employerCompany")){
						if(Navigator.session.companies.size() > 0 && Navigator.waitDialog != null) {
							while(Navigator.waitDialog.isShowing())
								Navigator.waitDialog.dismiss();
						}
					}
					else if(Navigator.apiResponse.apiName.equals("updateDefaultCompany")){
						CharSequence text = result.message;
						int duration = Toast.LENGTH_LONG;
						Toast toast = Toast.makeText(getActivity(), text, duration);
						toast.show();
						Integer companyIndex;
						// Sets Y on the company at selectedIndex and N on the others, and records
						// that index as the new setCompanyIndex for later reverts.
						for (companyIndex = 0; companyIndex < Navigator.session.companies.size(); companyIndex++) {
							
							final Company currentComp = Navigator.session.companies.get(companyIndex);
							
							setCompanyIndex = selectedIndex;
							if(companyIndex != selectedIndex){
								currentComp.setDefault("N");
								Navigator.session.companies.set(companyIndex, currentComp);
							}else {
								currentComp.setDefault("Y");
								Navigator.session.companies.set(companyIndex, currentComp);
							}
						}
						
						// The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
						// needed to start MainActivity from it.
						Intent intent = new Intent(Navigator.appContext, MainActivity.class);
						intent.putExtra("slidingMenu", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Navigator.appContext.startActivity(intent);
					}
				}
				
				else {
					Toast.makeText(getActivity(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
					// Failure restores the previous default in the spinner, and firstTime false
					// makes the resulting callback do nothing.
					companySpinner.setSelection(setCompanyIndex, false);
					firstTime = false;
				}
			}
			super.onPostExecute(result);
		}
	}
}
