/*
 * Android screen that lists the employer's companies held in Navigator.session.companies and lets
 * the user open one or make it the default. onCreate either fetches the list with loadCompanies or
 * draws it at once with showCompanies. Both server calls run through RequestTask. Its
 * onPostExecute either redraws the list or rewrites every company's default flag, depending on
 * Navigator.apiResponse.apiName. CompanyAdapter reads rows straight from the shared session list,
 * so updates to that list appear after notifyDataSetChanged. setupActionBar must run before
 * showCompanies, because showCompanies uses slidingMenu, and onCreate sets profileParent before
 * the first showCompanies call.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.Company;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShowCompanyList extends FragmentActivity {
	/**
	 * Built only by showCompanies; onPostExecute calls notifyDataSetChanged on it after a default
	 * change.
	 */
	private CompanyAdapter adapter;
	public ArrayList<RegistrationFormData> companies = new ArrayList<>();
	/**
	 * selectedIndex is the row whose default link was tapped last; onPostExecute marks exactly
	 * that row as the default.
	 */
	Integer					companyCount 	= 0,
			selectedIndex = 0;
	/**
	 * Stays null until showCompanies finds the list view, which is why the scroll-restore post
	 * checks it first.
	 */
	private ListView		listView;
	/**
	 * Created in setupActionBar; showCompanies and leftMenuClick use it, so they must run after
	 * setupActionBar.
	 */
	SlidingMenu             slidingMenu;

	String 					userName 		= "",
			userEmail 		= "",
			userPhone 		= "",
			userCity 		= "",
			sortOrder 		= "",
			filterText 		= "",
			searchText 		= "",
			startDate 		= "",
			endDate 		= "",
			statusText		= "";

	Boolean 				isLoading 		= false;

	EditText 				searchInput 	= null;

	/**
	 * Assigned in onCreate before showCompanies first runs, because showCompanies makes it visible
	 * straight away.
	 */
	RelativeLayout 			profileParent;

	Bitmap 					logoBitmap 		= null;

	String[] sectionNames = new String[] { "featureJob", "premiumSelect", "topJobs", "cvSearch" };

	static final CharSequence[] dialogOptions = new CharSequence[] { "Show Details", "Get Directions", };
	HashMap<Marker, Integer> markerIndex = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;

    /**
     * Swaps the action bar background to the blue color and shows the sub-heading with the
     * companies message; onCreate calls this only for one brand or when the saved language is
     * Arabic.
     */
    @SuppressLint("NewApi")
	private void applyHeaderStyle() {
    	// set background
    	findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
    	
    	TextView subHeading = (TextView) findViewById(R.id.subHeading);
    	subHeading.setVisibility(View.VISIBLE);
    	subHeading.setText(getResources().getString(R.string.my_companies_message));
    }
	
    /**
     * Opens the cart screen with the same slide-in-from-right animation used for company details.
     */
    public void addToCart(View view) {
        Intent intent = new Intent(getApplicationContext(), ShowCart.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends a PUT that marks one company as the user's default. The company id becomes the last
     * path segment, followed by a trailing slash. The task stored in Navigator.currentTask is what
     * the wait dialog's cancel listener cancels.
     */
    public void setDefaultCompany(String companyId) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        Navigator.RequestParams requestParams = new Navigator.RequestParams();

        nameValuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
        nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));

        final String destination = this.getResources().getString(R.string.rest_employer_change_default_company) + companyId + "/";
		nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("isDefault", "Y"));
		nameValuePairs.add(new BasicNameValuePair("rows", Navigator.pageSize));

        try {
			requestParams.method 	= "PUT";
			requestParams.url 	= destination;
			requestParams.params 	= nameValuePairs;
			requestParams.body 	= null;

            Navigator.lastRequestUrl = destination;
			Navigator.currentTask = new RequestTask().execute(requestParams);
        } catch (Exception e) {
            // Shows the unreachable message if building or starting the task throws; network
            // failures inside the task are handled in doInBackground instead.
            Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
        } 
    }

    /**
     * Fetches the company list with a GET request. It starts at row 0 and asks for as many rows as
     * the session's company count, so one request covers every company the session reports.
     */
    public void loadCompanies() {
    	ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
	    Navigator.RequestParams requestParams = new Navigator.RequestParams();
	    
	    nameValuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
		nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
	    
		String destination = getResources().getString(R.string.rest_employer_get_companies);
		
		nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("start", "0"));
		nameValuePairs.add(new BasicNameValuePair("rows", Navigator.session.getCompanyCount()));
		
		try {
			requestParams.method 	= "GET";
			requestParams.url 	= destination;
			requestParams.params 	= nameValuePairs;
			requestParams.body 	= null;
			
			Navigator.lastRequestUrl = destination;
			Navigator.currentTask = new RequestTask().execute(requestParams);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
    }

    void findHeadingViews() {
	    TextView heading = (TextView) findViewById(R.id.heading);
	    TextView headingCount = (TextView) findViewById(R.id.headingCount);
	    TextView headingDetail = (TextView) findViewById(R.id.subHeading);
    }

	/**
	 * Before routing, this starts MainActivity with CLEAR_TOP and finishes this screen. The switch
	 * then opens the chosen section. Contact us, invoices and credit details close the sliding
	 * menu first; the cart entry is the last case.
	 */
	public void leftMenuClick(View view) {
	    Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

		switch (view.getId()) {
			case R.id.myJobsMenuOption:
				Navigator.openShowJobs(this, slidingMenu);
				return;
			case R.id.updateCompanyMenuOption:
				Navigator.openCompanyList(this, slidingMenu);
				return;
			case R.id.postJobsMenuOption:
				Navigator.openPostJob(this, slidingMenu);
				return;
			case R.id.cvSearchMenuOption:
				Navigator.openSearchCv(this, slidingMenu);
				return;
			case R.id.contactUsMenuOption:
				slidingMenu.toggle();
				Navigator.openFeedback(this, slidingMenu);
				return;
			case R.id.logOutMenuOption:
				Navigator.logoutToLogin(this, slidingMenu);
				return;
			case R.id.buyCreditOption:
				Navigator.openPackages(this, slidingMenu);
				return;
			case R.id.showInvoices:
				slidingMenu.toggle();
				Navigator.openInvoices(this, slidingMenu);
				return;
			case R.id.showCreditDetails:
				slidingMenu.toggle();
				Navigator.openCreditDetails(this, slidingMenu);
				return;
			case R.id.showCartOption:
				Navigator.openCart(this, slidingMenu);
		}
	}

	/**
	 * Sets the heading and makes the left icon act as back. The right icon is hidden but still
	 * gets an add image and a toast listener. The sliding menu is attached with swiping turned
	 * off.
	 */
	public void setupActionBar() {
		ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView heading = (TextView) findViewById(R.id.ab_heading);
	      
		heading.setText(getResources().getString(R.string.my_companies_heading));
	      leftIcon.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View view) { onBackPressed(); }
	      });
	      rightIcon.setVisibility(Button.INVISIBLE);
	      rightIcon.setImageResource(R.drawable.add_action);
	      rightIcon.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  Toast.makeText(getApplicationContext(),
	    				  getResources().getString(R.string.add_company_my_companies), Toast.LENGTH_LONG).show(); }
	      });

	      slidingMenu = new SlidingMenu(this);
	      slidingMenu.setMode(SlidingMenu.LEFT);
	      slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	      slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
	      slidingMenu.setShadowDrawable(R.drawable.shadow);
	      slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	      slidingMenu.setFadeDegree(0.35F);
	      slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
	      slidingMenu.setSlidingEnabled(false);
	}
	
	/**
	 * Draws the company list. A full rebuild happens only when Navigator.locationInfo.status is 0;
	 * otherwise only an existing adapter is refreshed. The local profileParent inside the branch
	 * shadows the field, which was already made visible above.
	 */
	void showCompanies() {
		profileParent.setVisibility(View.VISIBLE);
		if (Navigator.locationInfo.status == 0) {
			final RelativeLayout profileParent = (RelativeLayout) findViewById(R.id.profileParent);
			
			profileParent.setVisibility(View.VISIBLE);
			// With no companies, the user gets a message, a visible log-out button and a hidden
			// left icon, and the menu's touch mode is set to none.
			if (Navigator.session.companies.size() == 0) {
                TextView subHeading = (TextView) findViewById(R.id.subHeading);
                subHeading.setText("No company is associated with your account.");
                
                ImageView logo = (ImageView) findViewById(R.id.ab_left_icon);
                logo.setVisibility(RelativeLayout.GONE);
                
                Button logOut = (Button) findViewById(R.id.logOut);
                logOut.setVisibility(Button.VISIBLE);
                logOut.setOnClickListener(new View.OnClickListener() {
                	public void onClick(View view) {
                        Navigator.logoutToLogin(ShowCompanyList.this, slidingMenu);
                    }
                });
                
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
			
			TextView headingCount = (TextView) findViewById(R.id.headingCount);
			// The count in brackets comes from the session's reported count, not from the list
			// size; for example, a count of 3 shows "(3)".
			String countBracket = "("+Navigator.session.getCompanyCount()+")";
			headingCount.setText(countBracket);
			
			adapter = new CompanyAdapter(this);
			listView = (ListView) findViewById(R.id.listOfCompanies);
			listView.clearChoices();
			listView.setSelected(true);
			listView.setAdapter(adapter);
			// RequestTask.doInBackground reads Navigator.appContext to load its fallback error
			// message.
			Navigator.appContext = this;
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View clickedView, int pos, long id) {}
			});
		
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Any scroll movement sets Navigator.scrollIdle to false; the empty
					// scroll-state callback never sets it back.
					Navigator.scrollIdle = false;
				}
			});
		} else if (adapter != null) { adapter.notifyDataSetChanged(); }
		
		// Posted so it runs after the list lays out the new data, which puts the list back at its
		// first visible row.
		if (listView != null) listView.post(new Runnable() {
            public void run() {
                listView.setSelection(listView.getFirstVisiblePosition());
            }
        });

		// Keeps dismissing until the shared wait dialog reports it is no longer showing.
		if (Navigator.waitDialog != null)
		    while (Navigator.waitDialog.isShowing()) { Navigator.waitDialog.dismiss(); }
	}
	
	/**
	 * Serves rows straight from Navigator.session.companies, so its count and items always match
	 * that list at the moment of each call.
	 */
	public class CompanyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public CompanyAdapter(Context context) { inflater = LayoutInflater.from(context); }

	    class ViewHolder {
            TextView 		nameView,
                    dateView,
                    defaultView;
            RelativeLayout 	containerView;
            ImageView       statusView;
	    }

	    @Override
		public Object getItem(int position) { return Navigator.session.companies.get(position); }
	    /**
	     * Returns 0 for every row; positions are tracked through view tags instead.
	     */
	    public long getItemId(int position) { return 0; }
		public int getCount() { return Navigator.session.companies.size(); }
		/**
		 * Reuses recycled row views through ViewHolder tags. Because a row view can carry another
		 * company's state, every text, color and tag is set again on each call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView 		= inflater.inflate(R.layout.show_companylistitem, null);
				holder 			    = new ViewHolder();
				holder.nameView 	= (TextView) convertView.findViewById(R.id.companyName);
				holder.dateView 	= (TextView) convertView.findViewById(R.id.companyDate);
				holder.defaultView 	= (TextView) convertView.findViewById(R.id.companydefault);
				holder.containerView = (RelativeLayout) convertView.findViewById(R.id.topContainer);
				holder.statusView   = (ImageView) convertView.findViewById(R.id.companyStatusAction);	
				convertView.setTag(holder);
			} else {
                holder = (ViewHolder) convertView.getTag();
            }
			
			Company singleCompany = Navigator.session.companies.get(position);
			
			holder.nameView.setText(singleCompany.getName() );
			
			// A value shaped like "yyyy-MM-dd HH:mm:ss" splits on "-" into three parts. Its text
			// before the first space is then formatted by Navigator.formatDate; any other shape is
			// shown unchanged.
			if (singleCompany.getCreatedDate().split("-").length == 3){
			    holder.dateView.setText(Navigator.formatDate(singleCompany.getCreatedDate().split(" ")[0], "date") );
			}else{
			    holder.dateView.setText(singleCompany.getCreatedDate() );
			}
			// The color is reset to black first because a recycled row may still carry the white
			// default color; the non-default branch then applies the theme color.
			holder.defaultView.setTextColor(getResources().getColor(R.color.black));

			if (!singleCompany.isDefault){
				holder.defaultView.setText(getResources().getString(R.string.make_default_my_companies));
				holder.defaultView.setEnabled(true);
                Navigator.setTextColorForTheme(holder.defaultView);
			}else{
                holder.defaultView.setEnabled(false);
                holder.defaultView.setText(getResources().getString(R.string.default_my_companies));
                holder.defaultView.setTextColor(getResources().getColor(R.color.white));
			}
			
			// Only "Y" counts as verified and sets a position tag; any other value shows the
			// unverified icon, which opens a verification dialog when tapped.
			if (singleCompany.getVerifiedStatus().equals("Y")){
                holder.statusView.setImageResource(R.drawable.verified);
                holder.statusView.setTag(position);
            }else{
                holder.statusView.setImageResource(R.drawable.unverified);
                holder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.showVerificationDialog(ShowCompanyList.this,
                                ShowCompanyList.this.getResources().getString(R.string.unverified_company_title),
                                getResources().getString(R.string.unverified_company_msg), 2);
                    }
                });
            }
			
			// Stores the row position on the view, so the listener can find its company when
			// tapped instead of capturing the position.
			holder.defaultView.setTag(position);
			holder.defaultView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                    Integer index = Integer.valueOf(v.getTag().toString() );
                    Company company = Navigator.session.companies.get(index);

                    // selectedIndex is set before the request starts, because onPostExecute reads
                    // it to decide which row becomes the default.
                    selectedIndex = index;
                    setDefaultCompany(company.getId());
				}
			});

			holder.containerView.setTag(position);
			holder.containerView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
                    Integer index = Integer.valueOf(view.getTag().toString() );
                    Intent intent = new Intent(ShowCompanyList.this, ShowCompanyDetails.class);
                    Company company = Navigator.session.companies.get(index);

                    // Rows with a null id do nothing when tapped. The details screen gets the id,
                    // plus an isDefaultCompany flag when the id matches
                    // Navigator.findSelectedCompany.
                    if (company.getId() != null) {
                        intent.putExtra("company_id", company.getId() );

                        if (company.getId().equals(Navigator.findSelectedCompany().getId()) ) { intent.putExtra("isDefaultCompany", true); }

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
			});
			
			return convertView;
		}
    }

    /**
     * Adds the slide-back animation that mirrors the forward transitions on this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // A null Navigator.session sends the user to the splash screen. This screen then finishes
	    // without inflating any layout.
	    if (Navigator.session == null) {
	    	Navigator.openSplash(this);
	    	finish();
	    	return;
	    }

	    // Layout, action bar and sliding menu must exist before showCompanies runs below.
	    setContentView(R.layout.show_companylist);
	    setupActionBar();
	    findHeadingViews();

		profileParent = (RelativeLayout) findViewById(R.id.profileParent);

		// A new user skips the fetch and goes straight to showCompanies, which may show the
		// empty-account view.
		boolean isNewUser = getIntent().getBooleanExtra("newUser", false);

        // Fetches only when the session holds no companies; otherwise it draws what the session
        // already has.
        if (Navigator.session.companies.size() <= 0 && !isNewUser) {
		    loadCompanies();
		} else {
            showCompanies();
        }

	    if (Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
	    	applyHeaderStyle();
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.session == null) {
			Navigator.openSplash(this);
	    	finish();
	    	return;
	    }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.session == null) {
			Navigator.openSplash(this);
	    	finish();
	    	return;
	    }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Runs one request built by setDefaultCompany or loadCompanies off the UI thread. The reply is
	 * handled by whichever of those requests the shared Navigator.apiResponse names.
	 */
	protected class RequestTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
	    public ApiResponse result;
	    
		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... uri) {
			try {
				result = new ApiResponse(ShowCompanyList.this);
				result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				result.status = 0;
				final ApiClient apiClient = new ApiClient();
				return apiClient.execute(uri[0].method, uri[0].url, uri[0].params, uri[0].body);
			} catch (SocketTimeoutException socketTimeoutException) {
			} catch (UnknownHostException unknownHostException) {
			} catch (Exception e) {
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {
			while (Navigator.waitDialog.isShowing()) {
				Navigator.waitDialog.dismiss();
			}

			if (result != null) {
				if (result.status.intValue() == 11) {
					// Dispatches on Navigator.apiResponse.apiName, not on which method started this
					// task.
					if (Navigator.apiResponse.apiName.equals("employerCompany")) {
						// The list is redrawn only when the session now holds companies.
						if (Navigator.session.companies.size() > 0)
							showCompanies();
					} else if (Navigator.apiResponse.apiName.equals("updateDefaultCompany")) {
                        Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();

                        // Sets "Y" on the row at selectedIndex and "N" on all others. For example,
                        // with three companies and selectedIndex 1, the flags become N, Y, N, and
                        // Navigator.defaultCompanyChanged is set.
                        for (Integer i = 0; i < Navigator.session.companies.size(); i++) {
                            Company company = Navigator.session.companies.get(i);

                            if (i != selectedIndex) {
                                company.setDefault("N");
                                Navigator.session.companies.set(i, company);
                            } else {
	                            company.setDefault("Y");
                                Navigator.session.companies.set(i, company);
	                            Navigator.defaultCompanyChanged = true;
	                        }
                        }

                        adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
				}
			}
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			Navigator.shutdownClient(Navigator.httpClient);
			if (Navigator.activityStack.size() == 0) {
				ShowCompanyList.this.finish();
                ShowCompanyList.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			
			super.onCancelled();
		}
		
		@Override
		protected void onPreExecute() {
			Navigator.showWaitDialog(ShowCompanyList.this, "");
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				    if (Navigator.currentTask != null)
				    	Navigator.currentTask.cancel(true);
				}
			});
			
			super.onPreExecute();
		}
		
	}

}
