/*
 * Shows the payment choices for the invoice in Navigator.invoice and starts the server request
 * that matches the user's choice. onCreate binds the bank-transfer, cash and credit-card panels
 * and shows the formatted amount. It then either builds the grid from the cached
 * Navigator.paymentMethods or fetches that list first. Every request runs through PaymentTask,
 * which stores itself in Navigator.currentTask, shows the shared wait dialog, calls ApiClient off
 * the main thread and, in onPostExecute, branches on the reply's apiName and on the endpointUrl
 * field last set by the caller. Grid taps set selectedPosition, which decides the method addToCart
 * sends, and a RESULT_OK for request code 10 closes the screen.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.PaymentMethod;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

public class ShowPaymentOptions extends Activity 
{

	private RelativeLayout bankTransferLayout,cashLayout,creditCardLayout;
	private Activity activity;
	private OptionsAdapter optionsAdapter;
	private GridView optionsGrid;
	public ArrayList<RegistrationFormData> paymentItems = new ArrayList<RegistrationFormData>();
	private Dialog balanceDialog,confirmDialog;
	private TextView subHeading,amountSubHeading,callUsMessage,balanceText,refundPolicyText;
	static final CharSequence[] menuItems = {"Show Details","Get Directions"};
	/**
	 * selectedPosition starts at defaultIndex 0, so the first grid item is highlighted and would
	 * be sent by addToCart until the user taps another one.
	 */
	Integer defaultIndex = 0,selectedPosition = defaultIndex;	
	String statusMessage = null;
	/**
	 * endpointUrl is overwritten by each request builder and read back in onPostExecute to
	 * recognise the activation reply, so a second request started before a reply arrives changes
	 * how that reply is handled. formattedAmount is set once in onCreate and reused in the
	 * confirmation dialog text.
	 */
	String commentText = "", defaultAmount = "25,000 PKR", endpointUrl= "", formattedAmount;
	/**
	 * Copied from the "direct" extra only when the launching intent carries one; otherwise it
	 * stays null.
	 */
	private String directExtra;
	SlidingMenu slidingMenu;
	LinearLayout jobDetailsParent;
	TextView jobTitle, industry, totalPosition, jobLocation, gender, degree, careerLevel, minExperience;
	WebView jobDescription;

	/**
	 * Must run after onCreate has looked up the three panels, since each listener is attached to a
	 * field that is null until then.
	 */
	private void setClickListeners() {
		cashLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent cashInvoiceIntent = new Intent(ShowPaymentOptions.this, CashInvoicesActivity.class);
				startActivity(cashInvoiceIntent);
				
			}
		});
		
		bankTransferLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The balance comes from customer prefs, defaulting to "0" when absent. Both
				// strings are parsed as doubles, so a non-numeric value throws on the click.
				// Example: balance "20000" and amount "25000" give 20000 < 25000, so the
				// low-balance path runs.
				double user_balance = Double.parseDouble(Navigator.customerPrefs.getString("balance", "0"));
				double invoice_amount = Double.parseDouble(Navigator.invoice.getAmount());
				// The comparison is strict, so a balance exactly equal to the invoice amount goes
				// straight to the confirmation dialog.
				if(user_balance < invoice_amount){
					// Only a primary admin is offered the add-balance or cash dialog; every other
					// user just sees the not-enough-balance toast.
					if(isPrimaryAdmin()){
						showBalanceDialog();
					}
					else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.account_balance_not_enough_message_ShowPackagesList), Toast.LENGTH_SHORT).show();
					}
				}
				else {
					// btnIndex 2 adds the No button, and actionIndex 1 is stored in
					// Navigator.dialogCloseAction. Pressing Yes in that dialog runs
					// activateProduct.
					showConfirmDialog(ShowPaymentOptions.this,getResources().getString(R.string.payment_confirmation_title_message),getResources().getString(R.string.payment_screen_message),2,1);
				}
				
			}
		});
		
		creditCardLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payByCreditCard();
			}
		});
		
	}

	/**
	 * True only when the session rights hold "postJob" equal to "Y" in any case; "N", any other
	 * value or a missing key all give false.
	 */
	private boolean isPostJobAllowed() {
		if(Navigator.session.rights.containsKey("postJob")){
			if(Navigator.session.rights.get("postJob").equalsIgnoreCase("N"))
				return false;
			else if(Navigator.session.rights.get("postJob").equalsIgnoreCase("Y"))
				return true;
		}
		return false;
	}
	
	/**
	 * Same rule as isPostJobAllowed, applied to the "primaryAdmin" right.
	 */
	private boolean isPrimaryAdmin() {
		if(Navigator.session.rights.containsKey("primaryAdmin")){
			if(Navigator.session.rights.get("primaryAdmin").equalsIgnoreCase("N"))
				return false;
			else if(Navigator.session.rights.get("primaryAdmin").equalsIgnoreCase("Y"))
				return true;
		}
		return false;
	}
	
	/**
	 * Called from onCreate only for the brand check or the Arabic language, and only after
	 * refundPolicyText, subHeading and callUsMessage have been bound, which this method relies on.
	 */
	@SuppressLint("NewApi")
	private void setupHeader() {
		View actionBar = (View) findViewById(R.id.actionBar);
		refundPolicyText.setText(getResources().getString(R.string.refund_policy_msg_payment_option));
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		subHeading.setText(getResources().getString(R.string.touch_to_proceed_option_msg_meltatec));
		callUsMessage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Has the single View parameter that Android requires for layout onClick handlers, and hands
	 * the call to Navigator.callSupport.
	 */
	public void CallUs(View v){
		Navigator.callSupport(this);
	}
			
	/**
	 * Posts the invoice's order id for activation. The reply has no dedicated apiName branch;
	 * onPostExecute recognises it by endpointUrl and shows the success alert and refreshed
	 * balance.
	 */
	public void activateProduct()
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appKey", Navigator.appKey));
		params.add(new BasicNameValuePair("appId", Navigator.appId));
		params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
		params.add(new BasicNameValuePair("orderId", Navigator.invoice.getOrderId()));
		// Must be assigned before the task starts, because onPostExecute compares endpointUrl with
		// this same resource string to identify the reply.
		endpointUrl = getResources().getString(R.string.rest_activateProduct);
		
		try
        {			
			Navigator.RequestParams rp = new Navigator.RequestParams();
			rp.method = "POST";
			rp.url = endpointUrl;
			rp.params = params;
			rp.body = null;
			Navigator.lastRequestUrl = endpointUrl;
			// Keeping the task in Navigator.currentTask lets the wait dialog's cancel listener
			// reach and cancel it.
			Navigator.currentTask = new PaymentTask().execute(rp);
        }
        catch(Exception ex)
        {
        	Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Builds the checkout request for the highlighted method; a status-11 reply named "checkout"
	 * closes this screen and opens ShowInvoice.
	 */
	public void addToCart()
	{		        
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appKey", Navigator.appKey));
        params.add(new BasicNameValuePair("appId", Navigator.appId));
        
        // Stops before any request is built when the session has no user id, and asks the user to
        // log in again.
        if(Navigator.session.getUserId()!=null){
            params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
        }else{
        	Toast.makeText(this, "Something went wrong with your user. Please login again", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        // selectedPosition indexes Navigator.paymentMethods, the same list the grid displays, so
        // the code sent is the one shown highlighted.
        params.add(new BasicNameValuePair("transMethod",Navigator.paymentMethods.get(selectedPosition).getCode()));
        params.add(new BasicNameValuePair("html", "Y"));
        
        // The default country id is sent as is, any other id except "0" is sent as "114", and "0"
        // sends no country_id at all. Example: countryId "0" leaves the parameter out.
        String countryId = Navigator.getCountryId();
        if (countryId.equals(Navigator.defaultCountryId))
            params.add(new BasicNameValuePair("country_id", countryId));
        else if (!countryId.equals("0"))
        	params.add(new BasicNameValuePair("country_id", "114"));
        endpointUrl = getResources().getString(R.string.rest_employer_addtocartconfirm);

        try
        {
        	Navigator.RequestParams rp = new Navigator.RequestParams();
			rp.method = "POST";
			rp.url = endpointUrl;
			rp.params = params;
			rp.body = null;
			Navigator.lastRequestUrl = endpointUrl;
			Navigator.currentTask = new PaymentTask().execute(rp);
        }
        catch(Exception ex)
        {
        	Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
        }
	}

	
	/**
	 * Asks for the payment methods of the grid; the reply fills Navigator.paymentMethods.
	 */
	public void loadPaymentOptions()
	{
		// Unlike the other builders, this one has no try/catch, so an exception while starting the
		// task propagates to onCreate.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appKey", Navigator.appKey));
		params.add(new BasicNameValuePair("appId", Navigator.appId));
		params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
		endpointUrl = getResources().getString(R.string.rest_employer_paymentOptions);
		Navigator.RequestParams rp = new Navigator.RequestParams();
		// A GET carrying only the app and user identity; the reply is handled by the
		// "paymentOptions" branch, which builds the grid.
		rp.method = "GET";
		rp.url = endpointUrl;
		rp.params = params;
		rp.body = null;
		Navigator.lastRequestUrl = endpointUrl;
		Navigator.currentTask = new PaymentTask().execute(rp);
	}

	/**
	 * Sends the order id as invoiceNumber and the raw amount string. A "ccPayment" reply with a
	 * non-empty action URL and transaction id opens a card-payment webview for result.
	 */
	public void payByCreditCard()
	{
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appKey", Navigator.appKey));
        params.add(new BasicNameValuePair("appId", Navigator.appId));
        params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
        params.add(new BasicNameValuePair("invoiceNumber", Navigator.invoice.getOrderId()));
        params.add(new BasicNameValuePair("amount", Navigator.invoice.getAmount()));
        
        endpointUrl = getResources().getString(R.string.rest_ccPayment);
		
        try
        {
			Navigator.RequestParams rp = new Navigator.RequestParams();
			rp.method = "POST";
			rp.url = endpointUrl;
			rp.params = params;
			rp.body = null;
			Navigator.lastRequestUrl = endpointUrl;
			Navigator.currentTask = new PaymentTask().execute(rp);
        }
        catch(Exception ex)
        {
        	Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
        }
	}
		
    /**
     * Shared by all four requests. onPreExecute shows the wait dialog, doInBackground calls
     * ApiClient, and onPostExecute dismisses the dialog and dispatches on status and apiName.
     */
    protected class PaymentTask extends AsyncTask<Navigator.RequestParams,Integer,ApiResponse> 
    {
    	/**
    	 * Holds the fallback reply built in doInBackground, which is returned only when the
    	 * request throws.
    	 */
    	public ApiResponse result;
    	
    	@Override
    	protected ApiResponse doInBackground(Navigator.RequestParams... params) 
    	{
    		try
    		{
    			// onPostExecute takes its final branch only if this shared flag reads false by
    			// then; within this file it is only ever set to true.
    			Navigator.locationInfo.loading = true;
    			// fallback result returned when the request fails
    			result = new ApiResponse(ShowPaymentOptions.this);
    			result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
    			// Status 0 sends the fallback into onPostExecute's else branch, which shows the
    			// server-unreachable toast.
    			result.status = 0;
    			
                // On success, ApiClient's response is returned directly and the fallback result is
                // discarded.
                return new ApiClient().execute(params[0].method,params[0].url,params[0].params,params[0].body);
            }
    		catch(ParseException e)
    		{
    			Log.e("ShowPaymentOption", "doInBackground 1: "+e.getLocalizedMessage());
    		}
        	catch(SocketTimeoutException ste)
        	{
        		Log.e("ShowPaymentOption", "doInBackground 2: "+ste.getLocalizedMessage());
        	}
        	catch(UnknownHostException uhe)
    		{
        		Log.e("ShowPaymentOption", "doInBackground 3: "+uhe.getLocalizedMessage());
    		}
        	catch(IOException e)
        	{
        		Log.e("ShowPaymentOption", "doInBackground 4: "+e.getLocalizedMessage());
        	} 
        	catch (Exception e) 
        	{
        		Log.e("ShowPaymentOption", "doInBackground 5: "+e.getLocalizedMessage());
            }
        	
        	// Reached only after one of the catches above has run.
        	Log.d("ShowPaymentOption", "doInBackground 6: "+result);
            return result;			
        }
    		
	        @Override
	        protected void onPostExecute(ApiResponse result)
	        {
	        	// Assumes onPreExecute has already created Navigator.waitDialog, and keeps
	        	// dismissing until it reports it is no longer showing.
	        	while (Navigator.waitDialog.isShowing())
				{
					Navigator.waitDialog.dismiss();
				}
	        	
	        	Log.e("ShowPaymentOption", "doInBackground 7: "+result.message);
	    		Log.e("ShowPaymentOption", "doInBackground 7: "+result.responseBody);
	    		Log.e("ShowPaymentOption", "doInBackground 7: "+result.status);
	    		Log.e("ShowPaymentOption", "doInBackground 7: "+result.apiName);
	    		Log.e("ShowPaymentOption", "doInBackground 7: "+result.flag);
	    		
	    		// Only status 11 is handled as a reply. Any other status, including the fallback's
	    		// 0, shows the unreachable toast whatever the message says.
	    		if(result.status == 11)
	    		{
	    			// finish() only marks this activity as finishing, so the ShowInvoice intent
	    			// started right after it still launches. The "direct" extra is set to "false".
	    			if(result.apiName.equals("checkout"))//addtocartconfirm
	    			{
	    				finish();
	    				Intent intentInvoice = new Intent(getApplicationContext(),ShowInvoice.class);
	    				intentInvoice.putExtra("direct", "false");
	    				startActivity(intentInvoice);
	    				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	    			}
	    			else if(result.apiName.equals("paymentOptions"))
	    			{
	    				// The reply has filled Navigator.paymentMethods, so the grid can now be
	    				// built from it.
	    				setupOptionsGrid();
	    			}
	    			else if(result.apiName.equals("ccPayment"))
	    			{
	    				// Both the action URL and the transaction id must be non-empty; otherwise
	    				// nothing happens and the user stays on this screen.
	    				if (!Navigator.paymentParams.getActionUrl().equalsIgnoreCase("")  && !Navigator.paymentParams.getTransactionId().equalsIgnoreCase("")) {
	    					// The brand check picks one of two webview activities. Both use
	    					// request code 10, which onActivityResult watches for.
	    					if(Navigator.getBrand(ShowPaymentOptions.this).equals("mihnati")){
	    						Intent paypalIntent = new Intent(ShowPaymentOptions.this, PayPalMihnatiWebview.class);
	    						startActivityForResult(paypalIntent, 10);
	    					}
	    					else{
	    						Intent c2paywebview = new Intent(ShowPaymentOptions.this, CreditCardWebview.class);
								startActivityForResult(c2paywebview, 10);
	    					}
						}
	    			}
	    			else if(!Navigator.locationInfo.loading)
	    			{
	    				// The activation reply is told apart by endpointUrl. Its message is read
	    				// from Navigator.apiResponse rather than from result.
	    				if(endpointUrl.equals(getResources().getString(R.string.rest_activateProduct)))
	    				{
	    					Navigator.showAlertDialog(ShowPaymentOptions.this,"Payment Successful",Navigator.apiResponse.message, 1,1);
	    					// Refreshes the same balance label that onCreate filled, using the
	    					// balance now reported by Navigator.
	    					balanceText.setText("MY BALANCE (Rs. "+Navigator.getBalance()+")");
	    				}
	    				else
	    				{
	    					Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
						}
						
	    			}
	    		}
	    		else
	    		{
	    			Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
	    		}
				super.onPostExecute(result);
	        }
	
	        /**
	         * Runs instead of onPostExecute after cancel(true). When the cancel came from the wait
	         * dialog, that dialog is already gone.
	         */
	        @Override
	        protected void onCancelled() 
	        {
	        	Navigator.shutdownClient(Navigator.httpClient);
	        	Navigator.pendingTasks.size();
	        	super.onCancelled();
	        }
	
	        /**
	         * Runs on the UI thread before doInBackground. The cancel listener cancels whatever
	         * task is in Navigator.currentTask when the user cancels, which may be a later task
	         * than this one.
	         */
	        @Override
	        protected void onPreExecute() 
	        {
	        	Navigator.showWaitDialog(ShowPaymentOptions.this, "");
	        	Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface dialog) {
	                    AsyncTask<Navigator.RequestParams, Integer, ApiResponse> task = Navigator.currentTask;
	                    if (task != null) {
	                        task.cancel(true);
	                    }
	                }
	            });
	        	super.onPreExecute();
	        }
    	}

	/**
	 * Restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen first. It then
	 * dispatches on the tapped view's id to the matching Navigator opener; three of the cases
	 * toggle the sliding menu first when it is non-null.
	 */
	public void leftMenuClick(View view)
	{
    	Intent intent = new Intent(this,MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		
		Integer viewIndex = view.getId();
		switch(viewIndex)
		{
			case R.id.buyCreditOption:
				Navigator.openPackages(this, slidingMenu);
				break;
			case R.id.postJobsMenuOption:
				Navigator.openPostJob(this, slidingMenu);
				break;
		case R.id.showCreditDetails:
				if (slidingMenu != null) slidingMenu.toggle();
				Navigator.openCreditDetails(this, slidingMenu);
				break;
			case R.id.showCartOption:
				Navigator.openCart(this, slidingMenu);
				break;
			case R.id.myJobsMenuOption:
				Navigator.openShowJobs(this, slidingMenu);
				break;
			case R.id.cvSearchMenuOption:
				Navigator.openSearchCv(this, slidingMenu);
				break;
		case R.id.showInvoices:
				if (slidingMenu != null) slidingMenu.toggle();
				Navigator.openInvoices(this, slidingMenu);
				break;
			case R.id.updateCompanyMenuOption:
					Navigator.openCompanyList(this, slidingMenu);
				break;
			case R.id.contactUsMenuOption:
				if (slidingMenu != null) slidingMenu.toggle();
				Navigator.openFeedback(this, slidingMenu);
				break;
			case R.id.logOutMenuOption:
				Navigator.logoutToLogin(this, slidingMenu);
				break;										
		}
	}
	
	/**
	 * Sets the heading text and makes the left icon behave like the back key, so it shares the
	 * slide-out animation in onBackPressed.
	 */
	public void setupActionBar()
	{
		ImageButton backImage = (ImageButton)findViewById(R.id.ab_left_icon);
		((TextView)findViewById(R.id.ab_heading)).setText(this.getResources().getString(R.string.payment_mode_heading));
		
		backImage.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				ShowPaymentOptions.this.onBackPressed();				
			}
		});
	}
	
	/**
	 * Request code 10 belongs to the card-payment webviews. Only RESULT_OK closes this screen; any
	 * other result leaves it open so the user can choose again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// On Processed Payment
		if(resultCode == RESULT_OK && requestCode==10){
			finish();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super.onBackPressed so the closing transition slides in the reverse
		// direction of the forward navigation.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// With no session the screen goes to the splash and finishes. The else branch keeps the
		// rest of the setup from running against a null session.
		if(Navigator.session == null)
		{
			Navigator.openSplash(this);
			finish();
		}
		else
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.show_paymentoptions);
			setupActionBar();
			activity = this;
			// Binding order matters: refundPolicyText, subHeading and callUsMessage must be set
			// before setupHeader, and the three panels before setClickListeners.
			refundPolicyText = (TextView) findViewById(R.id.paymentOption_RefundPolicy);;	
			balanceText = (TextView) findViewById(R.id.invoiceNumber); 
			amountSubHeading = (TextView) findViewById(R.id.paymentOptionAmountSubHeading);
			balanceText.setText("MY BALANCE (Rs. "+Navigator.getBalance()+")");
			bankTransferLayout = (RelativeLayout) findViewById(R.id.banktransferLayout);
			cashLayout = (RelativeLayout) findViewById(R.id.cashLayout);
			creditCardLayout = (RelativeLayout) findViewById(R.id.creditCardLLayout);
			subHeading = (TextView) findViewById(R.id.paymentOptionSubHeading);
			callUsMessage = (TextView) findViewById(R.id.paymentOption_callUsMsg);
			Navigator.setTextColorForTheme((TextView) findViewById(R.id.invoiceNumber));
			Navigator.setTextColorForTheme((TextView) findViewById(R.id.bankName));
			Navigator.setTextColorForTheme((TextView) findViewById(R.id.rating));
			// Joins the support number and its extension with a space; missing prefs give empty
			// strings.
			callUsMessage.setText(Navigator.featuresPrefs.getString("support_number", "") +" "+Navigator.featuresPrefs.getString("support_number_ext", ""));
			
			if(getIntent().getExtras() != null)
			{
				if(getIntent().getExtras().containsKey("direct"))
				{
					directExtra = getIntent().getStringExtra("direct");
				}
			}
			
			// Any invoice not in PKR, compared without regard to case, disables the bank-transfer
			// panel so taps no longer trigger its listener. The panel stays visible unless the
			// check below hides it.
			if (!Navigator.invoice.getCurrency().equalsIgnoreCase("pkr")){

				bankTransferLayout.setEnabled(false);
			}
			
			// to handle bank transfer layout visibility
			boolean postJobAllowed = isPostJobAllowed();
			
			// && binds tighter than ||, so the panel is hidden when the user has neither
			// primary-admin nor post-job rights, or when the brand matches. Example: not admin,
			// postJob "Y", other brand → false || false → shown.
			if(!isPrimaryAdmin() && !postJobAllowed || Navigator.getBrand(ShowPaymentOptions.this).equals("mihnati")){
				bankTransferLayout.setVisibility(View.GONE);
			}
			
			setClickListeners();
			
			// The pattern groups by three and has no fraction digits, so "25000" becomes "25,000"
			// and "1234.5" rounds half-even to "1,234". A non-numeric amount throws here.
			formattedAmount = new DecimalFormat("##,###,###").format(Double.valueOf(Navigator.invoice.getAmount()));
			amountSubHeading.setText(getResources().getString(R.string.total_amount_paid)+" "+formattedAmount+" "+Navigator.invoice.getCurrency());
			
			jobDetailsParent = (LinearLayout) findViewById(R.id.jobDetailsParent);
			jobTitle = (TextView) findViewById(R.id.jobTitle);
			industry = (TextView) findViewById(R.id.industry);
			totalPosition = (TextView) findViewById(R.id.totalPosition);
			jobLocation = (TextView) findViewById(R.id.jobLocation);
			gender = (TextView) findViewById(R.id.gender);
			degree = (TextView) findViewById(R.id.degree);
			careerLevel = (TextView) findViewById(R.id.careerLevel);
			minExperience = (TextView) findViewById(R.id.minExperience);
			jobDescription = (WebView) findViewById(R.id.jobDescription);
			
			if(Navigator.getBrand(ShowPaymentOptions.this).equals("mihnati") ||
					Navigator.appPrefs.getString("lang", "").equals("ar")){
				setupHeader();
			}	
			
			// Reuses the cached list when it has entries; otherwise the grid is built later, when
			// the "paymentOptions" reply arrives.
			if(Navigator.paymentMethods.size() > 0)
			{
				setupOptionsGrid();
			}
			else
			{
				loadPaymentOptions();
			}
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Repeats onCreate's session check, so an activity brought back without a session goes to
		// the splash.
		if(Navigator.session == null)
		{
			Navigator.openSplash(this);
			finish();
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		// Same session check as onResume, run earlier in the lifecycle.
		if(Navigator.session == null)
		{
			Navigator.openSplash(this);
			finish();
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
        super.onWindowFocusChanged(hasFocus);
    }
	
	/**
	 * Builds a fresh dialog on each call and replaces confirmDialog. btnIndex 2 adds a No button,
	 * and actionIndex is stored in Navigator.dialogCloseAction.
	 */
	@SuppressLint("NewApi")
	public void showConfirmDialog(Activity actitivity,String title,String message,Integer btnIndex,Integer actionIndex)
    {
    	confirmDialog = new Dialog(actitivity);
    	confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	confirmDialog.setContentView(R.layout.custom_dialog_message);
    	confirmDialog.setCanceledOnTouchOutside(false);
    	Navigator.dialogCloseAction = actionIndex;
    	WindowManager.LayoutParams wmlp = confirmDialog.getWindow().getAttributes();
		// Edits the window's attributes object in place; its effect on placement depends on the
		// window's gravity.
		wmlp.y = 10;
    	
    	RelativeLayout customDialogTitlebar = (RelativeLayout)confirmDialog.findViewById(R.id.customDialog_titlebar);
    	
    	if(Navigator.getBrand(ShowPaymentOptions.this).equals("mihnati")){
    		customDialogTitlebar.setBackground(getResources().getDrawable(R.color.blue));
    	}
    	
    	if(Navigator.appPrefs.getString("lang", "").equals("ar")){
			customDialogTitlebar.setGravity(Gravity.RIGHT);
		}
   	
    	TextView title_text = (TextView)confirmDialog.findViewById(R.id.customDialog_titleText);
    	// An empty title leaves the layout's default title text in place.
    	if(!title.equals(""))
    	{
    		title_text.setText(title);
    	}
    	TextView message_text = (TextView)confirmDialog.findViewById(R.id.customDialog_msgText);    	
    	// The question ends with the formatted amount and currency, e.g. "message 25,000 PKR?".
    	message_text.setText(message+" "+formattedAmount+" "+Navigator.invoice.getCurrency()+"?");
    	
    	ImageView cross_icon = (ImageView)confirmDialog.findViewById(R.id.customDialog_closeImage);
    	cross_icon.setOnClickListener(new View.OnClickListener() 
    	{			
			@Override
			public void onClick(View v) 
			{
				confirmDialog.dismiss();					
			}
		});
    	// The close icon gets a listener but is hidden, so the dialog closes only through Yes, No
    	// or the back key.
    	cross_icon.setVisibility(View.GONE);
    	
    	Button okBtn = (Button)confirmDialog.findViewById(R.id.customDialog_okBtn);
    	okBtn.setText(getResources().getString(R.string.yes));
    	okBtn.setOnClickListener(new View.OnClickListener() 
    	{			
    		@Override
    		public void onClick(View v) 
    		{
    			confirmDialog.dismiss();
    			// Yes dismisses the dialog before starting activation, whose wait dialog then
    			// shows alone.
    			activateProduct();
    		}
    	});
    	
    	if(btnIndex == 2)
    	{
    		Button cancelBtn = (Button)confirmDialog.findViewById(R.id.customDialog_cancel);
    		if(Navigator.getBrand(Navigator.appContext).equals("mihnati")){
    			cancelBtn.setText(getResources().getString(R.string.no));
    			cancelBtn.setTextColor(getResources().getColor(R.color.white));
    		} else {
    			cancelBtn.setText(getResources().getString(R.string.no));
    		}
    		
    		cancelBtn.setVisibility(View.VISIBLE);
    		cancelBtn.setOnClickListener(new View.OnClickListener() 
    		{			
    			@Override
    			public void onClick(View v) 
    			{
    				confirmDialog.dismiss();
    			}
    		});
    	}
    	confirmDialog.show();
    }
		
	/**
	 * Only echoes the typed text in a toast and clears the field; nothing is sent to the server.
	 */
	public void postComment(View v)
	{
		EditText edt_mgs = (EditText)findViewById(R.id.userComment);
		String msg = edt_mgs.getText().toString();
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();		
		edt_mgs.setText("");
	}
		
	/**
	 * Layout onClick handler that starts checkout with the currently highlighted method.
	 */
	public void proceed(View view)
	{		
		addToCart();
	}
	
	/**
	 * Offered only to a primary admin whose balance is below the invoice amount. Each of its three
	 * buttons dismisses the dialog first; two of them then open another screen.
	 */
	protected void showBalanceDialog(){
		
		balanceDialog = new Dialog(ShowPaymentOptions.this);
		balanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		balanceDialog.setContentView(R.layout.custom_balance_or_creditcard);
		balanceDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimationltl;
		Button balanceButton = (Button) balanceDialog.findViewById(R.id.addBalance);
		Button cashInvoiceButton = (Button) balanceDialog.findViewById(R.id.cash);
		Button cancelButton = (Button) balanceDialog.findViewById(R.id.customDialog_cancel);
		
		
		balanceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				balanceDialog.dismiss();
				Intent addBalanceIntent = new Intent(ShowPaymentOptions.this, AddBalanceActivity.class);
				startActivity(addBalanceIntent);
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				balanceDialog.dismiss();
			}
		});
		
		cashInvoiceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				balanceDialog.dismiss();
				Intent cashInvoiceIntent = new Intent(activity, CashInvoicesActivity.class);
				startActivity(cashInvoiceIntent);
				
			}
		});
		
        balanceDialog.show();
	}
	
	/**
	 * Called from onCreate when the list is cached and from the "paymentOptions" reply. Setting
	 * Navigator.appContext here makes this activity the shared context that later getBrand and
	 * resource lookups use.
	 */
	public void setupOptionsGrid()
    {
		optionsAdapter = new OptionsAdapter(this, Navigator.paymentMethods);
    	optionsGrid = (GridView) findViewById(R.id.listOfPaymentOptions);
    	optionsGrid.setAdapter(optionsAdapter);
    	Navigator.appContext = this;
    	
    	optionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		// A tap only highlights a method; payment starts later, from proceed.
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
				
			// reference to the clicked item
			selectedPosition = position;
			
			// redraw so only the selected option is highlighted
			optionsAdapter.notifyDataSetChanged();
				}
    	});
    	
		// Posted so it runs after the grid has been laid out.
		optionsGrid.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
		    	optionsGrid.setSelection(optionsGrid.getFirstVisiblePosition());
		    }
		});
		
		// The null check covers the cached-list path from onCreate, where no task may have created
		// a wait dialog yet.
		if(Navigator.waitDialog != null)
    	{
			while (Navigator.waitDialog.isShowing())
			{
				Navigator.waitDialog.dismiss();
			}
    	}
	}
	
	/**
	 * Each cell shows a method's icon and name, and the cell at selectedPosition is highlighted.
	 */
	public class OptionsAdapter extends BaseAdapter
	{
		public ArrayList<PaymentMethod>options = new ArrayList<PaymentMethod>();
		private LayoutInflater inflater;
			
		public OptionsAdapter(Context context, ArrayList<PaymentMethod>options)
		{
			inflater = LayoutInflater.from(context);
			// Keeps the list it is given, but getView reads Navigator.paymentMethods directly, so
			// the two must be the same list, as setupOptionsGrid ensures.
			this.options = options;
		}
		
		@Override
		public int getCount() 
		{
			return options.size();
		}

		@Override
		public Object getItem(int pos) 
		{
			// getItem and getItemId return placeholders; the grid's click handler uses only the
			// position.
			return null;
		}

		@Override
		public long getItemId(int pos) 
		{
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup par) 
		{
			ViewHolder holder = null;
			
			// Inflates a row and caches its views in a ViewHolder only when there is no view to
			// recycle; a recycled view reuses the holder stored in its tag.
			if(convertView == null)
		    {
                convertView = inflater.inflate(R.layout.show_paymentoptions_listitem, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.paymentOptionPicture);
                holder.nameText= (TextView) convertView.findViewById(R.id.paymentOptionName);
                holder.container= (LinearLayout) convertView.findViewById(R.id.paymentOptionParent);
                convertView.setTag(holder);
            }
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
			
			
			PaymentMethod pI = Navigator.paymentMethods.get(pos);
	        // 0 means no bundled drawable applies. Six known codes map to bundled icons; any other
	        // code loads its image URL, when that URL is non-empty.
	        Integer iconId = 0;
	        if(pI.getCode().equals("Credit_Card"))
	        {
	        	iconId = R.drawable.creditcard;
	        }
	        else if(pI.getCode().equals("Cheque"))
	        {
	        	iconId = R.drawable.cheque;
	        }
	        else if(pI.getCode().equals("UBL"))
	        {
	        	iconId = R.drawable.ubl;
	        }
	        else if(pI.getCode().equals("SCB"))
	        {
	        	iconId = R.drawable.scb;
	        }
	        else if(pI.getCode().equals("MCB"))
	        {
	        	iconId = R.drawable.mcb;
	        }
	        else if(pI.getCode().equals("easyPaisa"))
	        {
	        	iconId = R.drawable.easypaisa;
	        }
	        else
	        {
	        	String link = pI.getImageUrl();
	        	if(!link.equals(""))
	        	{
	        		Navigator.loadImage(link, holder.icon);
	        	}
	        }
	        
	        if(iconId != 0)
	        {
	        	holder.icon.setImageResource(iconId);
	        }
	        holder.nameText.setText(pI.getName());
	        
	        // Selection is redrawn through notifyDataSetChanged, so each cell recomputes its
	        // colours from selectedPosition.
	        if(pos == selectedPosition)
			{
	        	holder.container.setBackgroundColor(getResources().getColor(R.color.gray_selected));
	        	holder.nameText.setTextColor(getResources().getColor(R.color.white));
			}
			else 
			{
	        	holder.container.setBackgroundColor(getResources().getColor(R.color.white));
	        	holder.nameText.setTextColor(getResources().getColor(R.color.black));
			}
			
			return convertView;
		}
		
		/**
		 * Holds one cell's views so recycled cells avoid repeated findViewById lookups.
		 */
		class ViewHolder 
		{
			ImageView icon;
			TextView nameText;
			LinearLayout container;
		}

	}
	
}
