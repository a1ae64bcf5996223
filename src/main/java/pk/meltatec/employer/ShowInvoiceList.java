/*
 * Shows the signed-in employer's invoices as a paged list fetched from the server, and opens an
 * invoice's details when a row is tapped. onCreate clears the shared Navigator.invoices list and
 * requests page 0. InvoiceFetchTask runs each request off the UI thread, and its onPostExecute
 * either refreshes the list through showInvoices or starts ShowInvoice for a detail response.
 * Loaded rows, the total count, the last response, the wait dialog and the running task all live
 * in Navigator statics that this class reads and writes. When there is nothing to list, a
 * placeholder layout shows one of three states, tracked in viewState, and connectivity changes can
 * switch it to a retry prompt.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.Invoice;
import app.jobs.network.ScreenTracker;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements ScreenTracker.ConnectivityListener so that onConnectivityChanged runs while the
 * monitor is registered, which is between onResume and onPause.
 */
public class ShowInvoiceList extends Activity implements ScreenTracker.ConnectivityListener{
	SlidingMenu slidingMenu ;
	public static Integer pageSize=0;
	public static String lastInvoiceId="";
	static final CharSequence[] contextMenuItems = new CharSequence[] {"Show Details", "Get Directions"};
	String searchKeyword="";
	TextView seeMoreView;
	String filterStatus="";
	String filterDate=""; 
	String sortOrder=""; 
	public ArrayList<RegistrationFormData> invoices= new ArrayList<RegistrationFormData>(); ;
	Integer invoiceCount=0;
	int requestCode=100;
	/**
	 * Only states 1 and 2 change when the connection returns (see onConnectivityChanged). State 0
	 * means the server sent an empty list, so a reconnect does not offer a retry.
	 */
	private int viewState = 0 ; // 0 - no invoices, 1 - no network, 2 - retry
	String companyName="", currency="", paymentMethod="", invoiceNumber="", dueDate="", customerName="";
	Bitmap logoBitmap;
	protected Invoice selectedInvoice ;
	HashMap<Marker, Integer> markerIndexMap = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;
	private ListView invoiceList;
	RelativeLayout noDataLayout;
	Button noDataActionButton;
	TextView noDataDescription;
	ImageView noDataImage;
	private InvoiceListAdapter invoiceAdapter;
	/**
	 * Created in onCreate. It is registered in onResume and unregistered in onPause, so
	 * connectivity callbacks arrive only while the screen is in the foreground.
	 */
	private ScreenTracker connectivityMonitor;
	Boolean isLoading=false;
	EditText searchBox=null;
	/**
	 * Only fetchInvoices sets this, and fetchInvoiceDetail does not. After any list request, a
	 * failed response of either kind matches the list URL in onPostExecute and takes the retry
	 * path instead of the toast.
	 */
	String lastRequestName ="" ;

	@SuppressLint("NewApi")
	private void applyActionBarColor() {
		View decorView = findViewById(R.id.actionBar);
		decorView.setBackgroundDrawable( getResources().getDrawable(R.color.blue) );
	}
	/**
	 * Does nothing while the device is offline, which leaves the current placeholder as it is. It
	 * is reached from onActivityResult after the Wi-Fi settings screen closes, from
	 * onConnectivityChanged, and from a failed response in onPostExecute.
	 */
	private void showRetryState(){
		if (Navigator.isNetworkAvailable(this)){
					viewState = 2 ;
					invoiceList = (ListView)findViewById(R.id.listOfInvoices);
					invoiceList.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					noDataActionButton = (Button)findViewById(R.id.btn_noDataFound_action);
					noDataDescription = (TextView)findViewById(R.id.tv_noDataFound_description);
					noDataDescription=(TextView)findViewById(R.id.tv_noDataFound_description);
					noDataDescription.setText(R.string.retry_if_connected);
					if(Navigator.getBrand(ShowInvoiceList.this).equals("mihnati")){
						noDataActionButton.setTextColor(this.getResources().getColor(R.color.white));
					}
					noDataActionButton.setText("Retry");
					noDataActionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						// Retry restarts paging from offset 0. The placeholder is hidden first, so a
						// no-network screen that fetchInvoices shows stays.
						noDataLayout.setVisibility(View.GONE);
						fetchInvoices("0");

						}
					});
		}
	}
	/**
	 * gets invoice detail from server and fetches Invoice Details
	 * @param transactionId   --- transaction id of the invoice
	 */
	public void fetchInvoiceDetail(String transactionId){
		if (Navigator.isNetworkAvailable(this)){
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
			nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
			String url = getResources().getString(R.string.rest_employer_getInvoiceDetail);
			nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session.getUserId())); 
			nameValuePairs.add(new BasicNameValuePair("transId", transactionId)); 
			try {	
				Navigator.RequestParams param = new Navigator.RequestParams() ;
				param.method = "GET" ;
				param.url = url ;
				param.params = nameValuePairs ;
				param.body = null ;
				Navigator.lastRequestUrl = url ;
				// The task is kept in Navigator.currentTask so the wait dialog's cancel listener
				// in onPreExecute can cancel it.
				Navigator.currentTask = new InvoiceFetchTask().execute(param) ;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
		}
		else{
			Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * gets invoice list from server and fetches Invoice List
	 */
	public void fetchInvoices(String pStart){
		// Only the first page passes "0"; "See more" passes the number already loaded, so with 20
		// rows loaded the next request asks for start "20" and Navigator.pageSize rows.
		if (Navigator.isNetworkAvailable(this)){
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
			nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
			nameValuePairs.add(new BasicNameValuePair("start", pStart));
			nameValuePairs.add(new BasicNameValuePair("rows", Navigator.pageSize));
			// onPostExecute compares lastRequestName against this same resource string to decide
			// whether a failure shows the retry placeholder.
			lastRequestName = getResources().getString(R.string.rest_employer_getInvoices);
			nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session.getUserId())); 
			try {
				Navigator.RequestParams param = new Navigator.RequestParams() ;
				param.method = "GET" ;
				param.url = lastRequestName ;
				param.params = nameValuePairs ;
				param.body = null ;
				Navigator.lastRequestUrl = lastRequestName ;
				Navigator.currentTask = new InvoiceFetchTask().execute(param) ;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
		}
		else{
			// With no network no request is made, and the placeholder switches to state 1.
			showNoNetwork();
		}
	}
	@Override
	public void onConnectivityChanged(boolean isConnected) {
		if(isConnected && noDataLayout.getVisibility()==View.VISIBLE){
			if(viewState!=0){
				showRetryState();
			}
		}
	}
	/**
	 * setup menu and action bar
	 */
	@SuppressWarnings("deprecation")
	public void setupActionBar() {
		ImageButton leftIcon = (ImageButton)findViewById(R.id.ab_left_icon) ; 
		ImageButton rightIcon = (ImageButton)findViewById(R.id.ab_right_icon) ; 
		TextView heading = (TextView)findViewById(R.id.ab_heading) ; 
		Navigator.tintIconForTheme(rightIcon);
		heading.setText(getResources().getString(R.string.heading_my_invoices));

		leftIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}});

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenu.setSlidingEnabled(false);
	}
	/**
	 * Runs after a successful list response. On page 0 it builds a new adapter and wires the click
	 * and scroll listeners. On later pages it only notifies the adapter created then, since the
	 * adapter reads Navigator.invoices directly.
	 */
	void showInvoices(){
		if (Navigator.invoices.size()>0)
		{
			noDataLayout.setVisibility(View.GONE);
			if (Navigator.currentPage==0){
				invoiceAdapter = new InvoiceListAdapter(this);
				invoiceList = (ListView)findViewById(R.id.listOfInvoices);
				invoiceList.setVisibility(View.VISIBLE);
				invoiceList.clearChoices();
				invoiceList.setSelected(true);
				invoiceList.setAdapter(invoiceAdapter);
				Navigator.appContext=this;
				invoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v, final int pos,long id) {
						// Kept so that onPostExecute can check the tapped invoice's status once
						// its detail response arrives.
						selectedInvoice = Navigator.invoices.get(pos);
						fetchInvoiceDetail(Navigator.invoices.get(pos).getTransactionId());
					}
				});
				
				invoiceList.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// "See more" appears only when scrolling stops on the last row and fewer
						// rows are loaded than the server total. For example, 20 loaded of 45
						// shows it, while scrolling away from the end hides it. totalInvoices is a
						// string parsed here, so a non-numeric value throws NumberFormatException.
						if(view.getLastVisiblePosition()==view.getCount()-1){
							if(Navigator.invoices.size()<Integer.valueOf(Navigator.totalInvoices)){
								seeMoreView.setVisibility(View.VISIBLE);
							}
						}
						else{
							seeMoreView.setVisibility(View.GONE);
						}
					}					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						Navigator.scrollIdle = false ;
					}
				});
			}
			else{
				if (invoiceAdapter!=null){
					invoiceAdapter.notifyDataSetChanged();
				}
			}
			// Posted so it runs after the list has laid out the new rows, re-selecting the first
			// visible row so the list keeps its place after a page is appended.
			invoiceList.post(new Runnable() {
				@Override
				public void run() {
					invoiceList.setSelection(invoiceList.getFirstVisiblePosition());
				}
			});
		}
		else{
			// Empty result: shows the server's message from Navigator.apiResponse with the action
			// button hidden, and records state 0 so reconnects leave it alone.
			viewState=0;
			invoiceList = (ListView)findViewById(R.id.listOfInvoices);
			invoiceList.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			noDataActionButton = (Button)findViewById(R.id.btn_noDataFound_action);
			noDataImage = (ImageView)findViewById(R.id.imgView_noDataFound_Image);
			noDataDescription = (TextView)findViewById(R.id.tv_noDataFound_description);
			noDataDescription.setText(Navigator.apiResponse.message);
			noDataActionButton.setVisibility(View.GONE);
			if(Navigator.getBrand(ShowInvoiceList.this).equals("mihnati")){
				noDataActionButton.setTextColor(this.getResources().getColor(R.color.white));
			}

		}
		// The null check lets this run before any dialog has been created. The loop repeats
		// dismiss until the dialog reports it is no longer showing.
		if (Navigator.waitDialog!=null)
			while (Navigator.waitDialog.isShowing()){
				Navigator.waitDialog.dismiss();
			}
	}
	/**
	 * The action button opens the Wi-Fi settings with requestCode. On return, onActivityResult
	 * matches that code and calls showRetryState.
	 */
	public void showNoNetwork(){
		viewState=1;
		invoiceList = (ListView)findViewById(R.id.listOfInvoices);
		invoiceList.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		noDataActionButton = (Button)findViewById(R.id.btn_noDataFound_action);
		noDataImage = (ImageView)findViewById(R.id.imgView_noDataFound_Image);
		noDataDescription = (TextView)findViewById(R.id.tv_noDataFound_description);
		noDataDescription.setText(getResources().getString(R.string.network_not_available));
		if(Navigator.getBrand(ShowInvoiceList.this).equals("mihnati")){
			noDataActionButton.setTextColor(this.getResources().getColor(R.color.white));
		}
		noDataActionButton.setText(getResources().getString(R.string.settings_post_job));
		noDataActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openWifiSettings(ShowInvoiceList.this,requestCode);
			}
		});
	}
	/**
	 * Handler for left menu item (on click listener)
	 * @param v --- view of menu item 
	 */
	@SuppressWarnings("deprecation")
	public void leftMenuClick(View v){
		Intent i = new Intent(this , MainActivity.class) ; 
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		switch (v.getId()) { 
		case R.id.buyCreditOption: 
			Navigator.openPackages( this , slidingMenu); 
			break;
		case R.id.showInvoices: 
			slidingMenu.toggle();
			Navigator.openInvoices( this , slidingMenu);
			break;
		case R.id.showCreditDetails:
			slidingMenu.toggle();
			Navigator.openCreditDetails(this, slidingMenu);
			break;
		case R.id.contactUsMenuOption:
			slidingMenu.toggle();
			Navigator.openFeedback(this,slidingMenu);
			break;
		case R.id.updateCompanyMenuOption:  
			Navigator.openCompanyList(this ,slidingMenu);
			break;
		case R.id.postJobsMenuOption: 
			Navigator.openPostJob( this , slidingMenu) ;
			break ;
		case R.id.showCartOption: 
			Navigator.openCart(this, slidingMenu); 
			break;
		case R.id.myJobsMenuOption:  
			Navigator.openShowJobs(this , slidingMenu);
			break;
		case R.id.logOutMenuOption:  
			Navigator.logoutToLogin(this,slidingMenu);
			break;
		case R.id.cvSearchMenuOption:
			Navigator.openSearchCv(ShowInvoiceList.this, slidingMenu);
			break;
		}	
	}
	@Override
	protected void onActivityResult(int requestCode2, int resultCode, Intent data) {
		super.onActivityResult(requestCode2, resultCode, data);
		// requestCode2 is the code of the activity that returned, and it is compared with the
		// field requestCode (100) used by showNoNetwork.
		if (requestCode2==requestCode){
			showRetryState();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Navigator.session==null)
		{
			Navigator.openSplash(this);
			finish();
			return ;
		}

		setContentView(R.layout.show_invoiceslist);
		setupActionBar();
		noDataLayout = (RelativeLayout) this.findViewById(R.id.noDataFound_Parent_view);
		invoiceList = (ListView)findViewById(R.id.listOfInvoices);
		connectivityMonitor=new ScreenTracker();
		
		seeMoreView = (TextView)findViewById(R.id.seeMore);
		seeMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the number of rows already loaded as the start offset, so the server
				// returns the next page.
				fetchInvoices(""+Navigator.invoices.size());
			}
		});
		// Clearing the shared list and resetting the total makes paging start fresh, since
		// Navigator.invoices outlives this activity.
		Navigator.invoices.clear();
		Navigator.totalInvoices="0";
		fetchInvoices("0");
		if(Navigator.getBrand(this).equals("mihnati")){
			applyActionBarColor();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem search = menu.add("Search").setIcon(R.drawable.searchicon);
		search.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The search item is matched by its title text, so it must stay exactly "Search", the
		// string set in onCreateOptionsMenu.
		if(item.getItemId()==android.R.id.home){
			slidingMenu.toggle();
		}
		else if(item.getTitle().equals("Search")){
			Intent i= new Intent(getApplicationContext(),ShowSearchActivity.class);
			i.putExtra("searchType", "cv");
			startActivity(i);
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		super.onPause();
		connectivityMonitor.unregister(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.session==null)
		{
			Navigator.openSplash(this);
			finish();
			return ;
		}
		connectivityMonitor.register(this, this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.session==null)
		{
			Navigator.openSplash(this);
			finish();
			return ;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	public void showMyJobs(View v){
		fetchInvoices(""+Navigator.session.jobs.size()); 
	}
	/**
	 * Class for invoice requests
	 *
	 */
	protected class InvoiceFetchTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
		public ApiResponse result ; 
		/*
		 * Fetches invoices in a background thread
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			try {
				// The fallback result is built before the call, so any exception returns a
				// status-0 response with the server_unreachable message, and onPostExecute takes
				// its failure branch.
				result = new ApiResponse(ShowInvoiceList.this) ;  
				result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable) ; 
				result.status = 0 ; 
				ApiClient apiClient = new ApiClient() ;
				return apiClient.execute(params[0].method, params[0].url, params[0].params, params[0].body);
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (Exception e) {
			}
			return result ;
		}
		/*
		 * Runs on UI thread When background thread has finished
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(ApiResponse result) {
			// No null check here. It relies on onPreExecute having already created
			// Navigator.waitDialog.
			while (Navigator.waitDialog.isShowing()) {
				Navigator.waitDialog.dismiss();			
			}
			// status 11 marks a successful response
			if (result!=null && result.status.intValue()==11){
				// The list and detail branches are told apart by response type, the first read
				// from Navigator.apiResponse and the second from this result.
				if (Navigator.apiResponse.apiName.equals("invoices"))
				{
					showInvoices();
				}
				else if (result.apiName.equals("invoiceDetail")){
					Intent i=new Intent(getApplicationContext(),ShowInvoice.class);
					if(selectedInvoice!=null && selectedInvoice.getStatus()!=null && selectedInvoice.getStatus().equalsIgnoreCase("Payment Received")){
						i.putExtra("isPaymentReceived", true);
					}
					i.putExtra("direct", "true");
					startActivity(i);
					finish();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
			else{
				// A failed list request shows the retry placeholder (when online), and any other
				// failed request only shows a toast.
				if (lastRequestName.equals(ShowInvoiceList.this.getResources().getString(R.string.rest_employer_getInvoices))){
					showRetryState();
				}
				else{
					Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
				}
				// A response named "jobs" hides the "See more" label.
				if (Navigator.apiResponse.apiName.equals("jobs")){
					seeMoreView.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}
		/**
		 * called when the background thread has been cancelled
		 */
		@Override
		protected void onCancelled() {
			// Cancelling the AsyncTask is followed by aborting Navigator.currentRequest.
			Navigator.abortRequest(Navigator.currentRequest); 
			super.onCancelled();
		}
		@Override
		protected void onPreExecute() {
			Navigator.showWaitDialog(ShowInvoiceList.this, "");
			Navigator.waitDialog.setOnCancelListener (new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					// If the user cancels the wait dialog before any invoice has loaded, the
					// screen closes, since it has nothing to show. In every case the running task
					// is then cancelled.
					if (Navigator.invoices.size()==0){
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
					if (Navigator.currentTask!=null){
						Navigator.currentTask.cancel(true);
					}
				}
			}) ;


			super.onPreExecute();
		}
	}
	/**
	 * Reads Navigator.invoices directly instead of holding its own copy, so notifyDataSetChanged
	 * is enough to show rows appended by a later page.
	 */
	public class InvoiceListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public InvoiceListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return Navigator.invoices.size();
		}
		@Override
		public Object getItem(int position) {
			return Navigator.invoices.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the item click handler relies on the position and not on
			// the id.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view. Its three text views are
			// looked up once, given the regular font, and cached in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.show_invoices_listitem, null);
				holder = new ViewHolder();
				holder.statusView = (TextView) convertView.findViewById(R.id.status); 
				holder.amountView = (TextView) convertView.findViewById(R.id.amount);
				holder.dateView = (TextView) convertView.findViewById(R.id.date);
				
				holder.statusView.setTypeface(Navigator.regularFont);
    			holder.amountView.setTypeface(Navigator.regularFont);
    			holder.dateView.setTypeface(Navigator.regularFont);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			Invoice dataItem = Navigator.invoices.get(position);
			// Every bind sets the row's background, so a recycled row keeps no earlier colour.
			// Pending rows are matched against both the English text and the Arabic resource
			// string.
			if(dataItem.getStatus().equals("Payment Pending") || dataItem.getStatus().equals(getResources().getString(R.string.payment_pending_mihnati_ar))){
				convertView.setBackground(getResources().getDrawable(R.color.yellow_lighter));
				// Incremented on every bind of a pending row, and getView runs again on scrolling
				// and refreshes, so this counts binds rather than distinct invoices.
				Navigator.pendingInvoiceCount++;
			}
			else if (position%2==0){
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			else{
				convertView.setBackgroundColor(Color.parseColor("#F5F5F5"));
			}
			
			holder.statusView.setText(dataItem.getStatus());
			holder.amountView.setText(dataItem.getAmount() +" (" + dataItem.getCurrency() + ")");
			// A date with exactly three dash-separated parts, such as YYYY-MM-DD hh:mm:ss, has its
			// part before the first space formatted by Navigator.formatDate. Anything else is
			// shown unchanged.
			if (dataItem.getDate().split("-").length==3){
				holder.dateView.setText(Navigator.formatDate(dataItem.getDate().split(" ")[0],"date"));
			}
			else{
				holder.dateView.setText(dataItem.getDate());

			}
			return convertView;
		}
		/**
		 * Caches one row's status, amount and date views so getView skips findViewById on recycled
		 * rows.
		 */
		class ViewHolder {
			TextView statusView;
			TextView amountView;
			TextView dateView;
		}
	}
}
