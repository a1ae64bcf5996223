/*
 * Shows the signed-in employer's cart, removes items from it and confirms it as an order that
 * opens the invoice screen. loadCart (GET), removeItem (DELETE) and addToCart (POST) each record
 * requestName and requestMethod and then start a RequestTask. On success the task redraws from the
 * shared Navigator.cartData rather than from the response body. On failure it picks an error state
 * from 1 to 4 for showState, based on the recorded request and on connectivity. The retry button,
 * the back key and connectivity changes all read viewState and the recorded request to decide what
 * to re-issue or which overlay to show.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.jobs.model.Attribute;
import app.jobs.network.ScreenTracker;

/**
 * Implements the connectivity listener so that an error overlay already on screen can switch
 * between its offline and retry forms as the network comes and goes.
 */
@SuppressLint("NewApi")
public class ShowCart extends FragmentActivity implements ScreenTracker.ConnectivityListener
{

	/**
	 * Holds whichever dialog was built last by showMessageDialog or showConfirmDialog; their
	 * button listeners dismiss this field, so a newer dialog replaces the older reference.
	 */
	Dialog dialog;
	private TextView noDataText;
	private Button retryButton;
	private CartItemAdapter cartAdapter;
	private ListView cartList;
	/**
	 * Cart position of the item waiting to be deleted; showMessageDialog sets it, and both the
	 * dialog's OK button and the retry button pass it to removeItem.
	 */
	Integer removeIndex;
	private Navigator app;
	/**
	 * Resource string of the last request's endpoint; the retry button, onPostExecute and
	 * onConnectivityChanged compare it with the view-cart and add-to-cart-confirm resources.
	 */
	private String requestName;
	/**
	 * Verb of the last request ("GET", "DELETE" or "POST"); a view-cart request that fails as
	 * DELETE leads to a different error state than one that fails as GET.
	 */
	private String requestMethod;
	/**
	 * Value of the "isFrom" extra, or "" when it is absent; "leftMenu" makes onBackPressed reset
	 * Navigator.leftMenuOpened.
	 */
	private String origin;
	static final CharSequence[] detailOptions = {"Show Details","Get Directions"};
	SlidingMenu slidingMenu;
	ScrollView scrollView;
	TextView addMoreButton;
	TextView proceedButton;
	/**
	 * Source tag stored by showMessageDialog; only "package" makes the OK button delete the item.
	 */
	String packageSource = "";
	Integer zeroCount = 0;
	public ArrayList<RegistrationFormData> cartItems = new ArrayList<>();
	private ScreenTracker connectivityMonitor;

	/**
	 * The "type" extra; "add" draws the cart already held in Navigator.cartData without a request,
	 * and any other value (defaulting to "show") fetches the cart first.
	 */
	String cartType = "";
	/**
	 * The "fromPackagesDetail" extra, or "" when it is absent; addMore checks it for the literal
	 * "fromPackagesDetail".
	 */
	String packagesSource = "";
	/**
	 * True while the screen must wait for a server load; onResume redraws from Navigator.cartData
	 * only when this is false.
	 */
	boolean reloadNeeded = false;
	String pendingPayload = null;
	String extraText = "";


	// 0 - no error shown ; 1 - network error while loading ; 2 - server error while loading ;
	// 3 - server error on delete/checkout ; 4 - network error on delete/checkout

	private int viewState = 0;

	@SuppressLint("NewApi")
	private void styleActionBar(){
		findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		proceedButton.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Wires the back and buy-credit icons and builds a left sliding menu; the menu is passed to
	 * the Navigator openers.
	 */
	private void setupActionBar() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton buyCreditBtn = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView heading = (TextView) findViewById(R.id.ab_heading);
		heading.setText(getResources().getString(R.string.my_cart_heading));
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		buyCreditBtn.setImageResource(R.drawable.buycredit_action);
		buyCreditBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the slidingMenu field when clicked, so it sees the menu assigned a few
				// lines below.
				Navigator.openCreditDetails(ShowCart.this, slidingMenu);
			}
		});
		Navigator.tintIconForTheme(buyCreditBtn);
		slidingMenu = new SlidingMenu(ShowCart.this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(ShowCart.this, SlidingMenu.SLIDING_WINDOW);
		// With sliding disabled, swipes do not open the menu; it only opens or closes through code
		// such as toggle().
		slidingMenu.setSlidingEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a session, loadCart and the other requests could not read a user id, so the
		// screen goes to the splash and stops before any view setup.
		if(Navigator.session==null){
			Navigator.openSplash(ShowCart.this);
			finish();
			return;
		}
		app = (Navigator)this.getApplication();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.show_cart);
		setupActionBar();
		connectivityMonitor = new ScreenTracker();
		scrollView = (ScrollView) findViewById(R.id.parrent);
		scrollView.setScrollbarFadingEnabled(false);
		proceedButton = (TextView) findViewById(R.id.cart_proceed);
		addMoreButton = (TextView) findViewById(R.id.cart_addMore);
		// The first showState call finds the overlay views (noDataText, retryButton,
		// noDataContainer); the retry listener below needs retryButton set, so this must run
		// before it.
		showState(0);
		cartType = getIntent().getStringExtra("type");
		if(cartType==null){
			cartType = "show";
		}
		// Each extra is null-checked so the later equals calls never run on null.
		Bundle bunde = getIntent().getExtras();
		if(bunde!=null){
			if(bunde.containsKey("isFrom")){
				origin = bunde.getString("isFrom");
			}
		}
		if(origin==null){
			origin = "";
		}

		packagesSource = getIntent().getStringExtra("fromPackagesDetail");
		if(packagesSource==null){
			packagesSource = "";
		}
		// "add" shows the local cart and leaves reloadNeeded false; every other type marks a
		// reload and fetches from the server.
		if(cartType.equals("add")){
			scrollView.setVisibility(View.VISIBLE);
			showCartContents();
		}else{
			reloadNeeded = true;
			loadCart();
		}
		findTextViews();

		// States 1 and 4 are offline, so the button opens Wi-Fi settings. States 2 and 3 re-issue
		// the failed request: a view-cart GET reloads, a view-cart DELETE removes removeIndex
		// again, and add-to-cart-confirm calls addToCart again.
		retryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (viewState) {
					case 0:
						break;
					case 1:
						Navigator.openWifiSettings(ShowCart.this, 1);
						break;
					case 2:
					case 3:
						
						if(requestName.equals(getResources().getString(R.string.rest_employer_viewcart))){
							if(requestMethod.equals("GET")){
								loadCart();
							}else if(requestMethod.equals("DELETE")){
								removeItem(removeIndex);
							}
						}else if(requestName.equals(getResources().getString(R.string.rest_employer_paymentOptions))){
							// nothing to retry for payment options
						}else if(requestName.equals(getResources().getString(R.string.rest_employer_addtocartconfirm))){
							addToCart();
						}
						break;
					case 4:
						Navigator.openWifiSettings(ShowCart.this, 1);
						break;
					default:
						break;

				}
			}
		});
		if(Navigator.getBrand(this).equals("mihnati")||(Navigator.appPrefs.getString("lang", "").equals("ar"))){
			styleActionBar();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the register call in onResume, so callbacks arrive only while the screen is
		// in the foreground.
		connectivityMonitor.unregister(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(Navigator.session==null){
			Navigator.openSplash(ShowCart.this);
			finish();
			return;
		}
		// Once a load has succeeded, or when the screen started as "add", returning here redraws
		// from Navigator.cartData; an empty list leaves whatever is on screen unchanged.
		if(!reloadNeeded){
			scrollView.setVisibility(View.VISIBLE);
			if(Navigator.cartData.items.size() > 0){
				showCartContents();
			}
		}
		connectivityMonitor.register(this, this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Repeats the session check because onStart also runs when the activity comes back from a
		// stopped state.
		if(Navigator.session==null){
			Navigator.openSplash(ShowCart.this);
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// cartList stays null until showCartContents has run; the helper resizes the list, which
		// sits inside a ScrollView.
		if(cartList != null){
			Navigator.setListViewHeight(cartList);
		}
	}

	/**
	 * Sends a DELETE to the view-cart endpoint for the item at index in Navigator.cartData.items,
	 * passing its detail as currency and its tag as sb_id. When offline it records the request so
	 * retry can repeat it, and shows overlay state 4 over the cart.
	 */
	public void removeItem(Integer index) {
		if(Navigator.isNetworkAvailable(this)){
			// Clearing the verb first and setting it again just before execute means a failure is
			// always matched against this request.
			requestMethod = "";

			ArrayList<NameValuePair> urlParams = new ArrayList<>();

			urlParams.add(new BasicNameValuePair ("appKey", Navigator.appKey));
			urlParams.add(new BasicNameValuePair ("appId", Navigator.appId));
			urlParams.add(new BasicNameValuePair("user_id",Navigator.session.getUserId()));

			urlParams.add(new BasicNameValuePair("currency",Navigator.cartData.items.get(index).getDetail()));
			urlParams.add(new BasicNameValuePair("sb_id",Navigator.cartData.items.get(index).getTag()));

			String requestName = getResources().getString(R.string.rest_employer_viewcart);

			Navigator.RequestParams requestParams = new Navigator.RequestParams();
			requestParams.method = "DELETE";
			requestParams.url = requestName;
			requestParams.params = urlParams;
			requestParams.body = null;
			requestMethod = "DELETE";
			this.requestName = requestName;
			// Navigator.currentTask is what the wait dialog's cancel listener cancels.
			Navigator.lastRequestUrl = requestName;
			Navigator.currentTask = new RequestTask().execute(requestParams);
		}else{
			requestMethod = "DELETE";
			this.requestName = getResources().getString(R.string.rest_employer_viewcart);
			showState(4);
		}
	}

	/**
	 * Only echoes the typed text in a toast and clears the field; nothing is sent.
	 */
	public void postComment(View v) {
		EditText commentText = (EditText) findViewById(R.id.userComment);
		String comment = commentText.getText().toString();
		Toast.makeText(getApplicationContext(), comment, Toast.LENGTH_LONG).show();
		commentText.setText("");
	}

	/**
	 * Value 2 gives the dialog both Confirm and Cancel; Confirm calls addToCart.
	 */
	public void proceed(View v){
		showConfirmDialog(ShowCart.this,getResources().getString(R.string.confirm_invoice),getResources().getString(R.string.confirm_cart) ,2);
	}

	/**
	 * Fetches the cart with a GET to the view-cart endpoint. When offline it records GET so retry
	 * reloads, and shows the full-screen state 1.
	 */
	public void loadCart() {
		if(Navigator.isNetworkAvailable(getApplicationContext())){
			requestMethod = "";

			ArrayList<NameValuePair> urlParams = new ArrayList<>();

			urlParams.add(new BasicNameValuePair ("appKey", Navigator.appKey));
			urlParams.add(new BasicNameValuePair ("appId", Navigator.appId));
			urlParams.add(new BasicNameValuePair("user_id",Navigator.session.getUserId()));

			// country_id is the current id when it equals Navigator.defaultCountryId. Otherwise it
			// is the fixed "114", unless the current id is "0", in which case no country_id is
			// sent.
			String cId = Navigator.getCountryId();
			if (cId.equals(Navigator.defaultCountryId)) {
				urlParams.add(new BasicNameValuePair("country_id", cId));
			} else if (!cId.equals("0")) {
				urlParams.add(new BasicNameValuePair("country_id", "114"));
			}


			String requestName = getResources().getString(R.string.rest_employer_viewcart);

			Navigator.RequestParams requestParams = new Navigator.RequestParams();
			requestParams.method = "GET";
			requestParams.url = requestName;
			requestParams.params = urlParams;
			requestParams.body = null;
			requestMethod = "GET";
			this.requestName = requestName;
			Navigator.lastRequestUrl = requestName;
			Navigator.currentTask = new RequestTask().execute(requestParams);
		}else{
			requestMethod = "GET";
			this.requestName = getResources().getString(R.string.rest_employer_viewcart);
			showState(1);
		}
	}

	void findTextViews(){
		TextView tv ;

		tv = (TextView) findViewById(R.id.cart_proceed);

		tv = (TextView) findViewById(R.id.cart_addMore);

		tv = (TextView) findViewById(R.id.cart_heading);

		tv = (TextView) findViewById(R.id.cart_subHeading);

		tv = (TextView) findViewById(R.id.paymentmethod_heading);

		tv = (TextView) findViewById(R.id.paymentmethod_subHeading);

		tv = (TextView) findViewById(R.id.incoice_heading);

		tv = (TextView) findViewById(R.id.incoice_subHeading);

		tv = (TextView) findViewById(R.id.emptycart);

		tv = (TextView) findViewById(R.id.addToCartHeading);

		tv = (TextView) findViewById(R.id.addToCartSubHeading);
	}

	/**
	 * Shows the totals and item list from Navigator.cartData and hides the empty-cart text. Title
	 * fills the total, footer the tax, header the tax percent and subtitle the net amount.
	 */
	public void showCartContents(){
		LinearLayout bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
		bottomContainer.setVisibility(View.VISIBLE);
		addMoreButton.setVisibility(View.VISIBLE);
		proceedButton.setVisibility(View.VISIBLE);
		TextView emptyCartText = (TextView) findViewById(R.id.emptycart);
		emptyCartText.setVisibility(View.GONE);
		LinearLayout totalAmountContainer = (LinearLayout) findViewById(R.id.amountContainer);
		LinearLayout salesTaxAmountContainer = (LinearLayout) findViewById(R.id.taxContainer);
		LinearLayout netAmountContainer = (LinearLayout) findViewById(R.id.netamountContainer);

		TextView totalAmount_textView = (TextView) findViewById(R.id.amount_label_text);
		TextView totalAmount_valueUnit = (TextView) findViewById(R.id.amount_label_unit);

		TextView totalAmountValue = (TextView) findViewById(R.id.amount_value);
		TextView salesTaxAmountValue = (TextView) findViewById(R.id.tax_value);
		TextView netAmountValue = (TextView) findViewById(R.id.net_value);

		TextView showCreditDetails = (TextView) findViewById(R.id.tax_label);
		TextView netAmount_textView = (TextView) findViewById(R.id.netamount_label);


		totalAmountContainer.setVisibility(View.VISIBLE);
		salesTaxAmountContainer.setVisibility(View.VISIBLE);
		netAmountContainer.setVisibility(View.VISIBLE);


		// One brand uses a different unit string, greys the total row and hides the tax and net
		// rows with INVISIBLE, so their space stays in the layout.
		if(!Navigator.getBrand(this).equals("mihnati")){
			totalAmount_textView.setText(getResources().getString(R.string.total_amount_my_cart));
			totalAmount_valueUnit.setText(getResources().getString(R.string.total_amount_pkr_unit));
		}else{
			totalAmount_textView.setText(getResources().getString(R.string.total_amount_my_cart));
			totalAmount_valueUnit.setText(getResources().getString(R.string.total_amount_usd_unit));
			totalAmountContainer.setBackgroundDrawable(getResources().getDrawable(R.color.graytext));

			salesTaxAmountContainer.setVisibility(View.INVISIBLE);
			netAmountContainer.setVisibility(View.INVISIBLE);
		}


		totalAmountValue.setText(Navigator.cartData.getTitle());
		salesTaxAmountValue.setText(Navigator.cartData.getFooter());
		// With a header of "5" the label becomes the sales-tax text followed by "(5%) :".
		showCreditDetails.setText(getResources().getString(R.string.sales_tax_my_cart)+"("+Navigator.cartData.getHeader()+"%)"+" :");
		netAmountValue.setText(Navigator.cartData.getSubtitle());
		
		// The adapter keeps the same list object as Navigator.cartData.items, so
		// notifyDataSetChanged shows later changes to that list.
		cartAdapter = new CartItemAdapter(ShowCart.this, Navigator.cartData.items);
		cartList = (ListView) findViewById(R.id.listOfItemsInCart);
		cartList.setVisibility(View.VISIBLE);

		cartList.clearChoices();
		cartList.setSelected(true);
		cartList.setAdapter(cartAdapter);
		// The dialog builders and RequestTask read resources through Navigator.appContext, so it
		// is pointed at this screen whenever the cart is drawn.
		Navigator.appContext = this;

		cartList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			}
		});

		// Posting defers the call until after the list has been laid out with its new adapter.
		cartList.post(new Runnable() {
			public void run() {
				cartList.setSelection(cartList.getFirstVisiblePosition());
			}
		});

		if(Navigator.waitDialog!=null){
			// Loops until isShowing reports false instead of relying on a single dismiss.
			while(Navigator.waitDialog.isShowing()){
				Navigator.waitDialog.dismiss();
			}
		}
		if(cartAdapter!=null){
			cartAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends the confirmation as a POST to add-to-cart-confirm with html=Y. A success comes back
	 * under apiName "checkout" and opens the invoice. When offline it shows overlay state 4.
	 */
	public void addToCart(){
		if(Navigator.isNetworkAvailable(this)){
			requestMethod = "";

			ArrayList<NameValuePair> urlParams = new ArrayList<>();

			urlParams.add(new BasicNameValuePair ("appKey", Navigator.appKey));
			urlParams.add(new BasicNameValuePair ("appId", Navigator.appId));
			urlParams.add(new BasicNameValuePair("user_id",Navigator.session.getUserId()) );
			urlParams.add(new BasicNameValuePair("html", "Y"));

			String cId = Navigator.getCountryId();
			if (cId.equals(Navigator.defaultCountryId)) {
				urlParams.add(new BasicNameValuePair("country_id", cId));
			} else if (!cId.equals("0")) {
				urlParams.add(new BasicNameValuePair("country_id", "114"));
			}

			String requestName = getResources().getString(R.string.rest_employer_addtocartconfirm);

			Navigator.RequestParams requestParams = new Navigator.RequestParams();
			requestParams.method = "POST";
			requestParams.url = requestName;
			requestParams.params = urlParams;
			requestParams.body = null;
			requestMethod = "POST";
			this.requestName = requestName;
			Navigator.lastRequestUrl = requestName;
			Navigator.currentTask = new RequestTask().execute(requestParams);
		}else{
			requestMethod = "POST";
			this.requestName = getResources().getString(R.string.rest_employer_addtocartconfirm);
			showState(4);
		}
	}

	/**
	 * Builds the remove-item prompt. val 0 hides OK, and val 2 adds a Cancel button; "yes_no"
	 * relabels the buttons Yes and No. removedIndex and source go into fields so the OK listener,
	 * and a later retry, can read them.
	 */
	public void showMessageDialog(Activity a, String titleMsg, String itemName , Integer val, Integer removedIndex,String source, String buttonsType){
		dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_message);
		removeIndex = removedIndex;
		packageSource = source;
		if(Navigator.getBrand(this).equals("mihnati")||(Navigator.appPrefs.getString("lang", "").equals("ar"))){
			((RelativeLayout) dialog.findViewById(R.id.customDialog_titlebar)).setBackgroundColor(Navigator.appContext.getResources().getColor(R.color.blue));
		}

		TextView title = (TextView) dialog.findViewById(R.id.customDialog_titleText);
		// An empty title keeps the layout's own title text.
		if(!(titleMsg.equals(""))){
			title.setText(titleMsg);
		}
		TextView msg = (TextView) dialog.findViewById(R.id.customDialog_msgText);
		msg.setText(itemName);

		ImageView closeImage = (ImageView) dialog.findViewById(R.id.customDialog_closeImage);
		closeImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button okBtn = (Button) dialog.findViewById(R.id.customDialog_okBtn);

		if(val==0){
			okBtn.setVisibility(View.GONE);
		}
		if(buttonsType.equals("yes_no")){
			okBtn.setText(getResources().getString(R.string.yes));
		}

		Navigator.setTextColorForTheme(okBtn);
			// OK only deletes when the source is "package"; any other source just closes the
			// dialog.
			okBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					if(packageSource.equals("package")){
						removeItem(removeIndex);
					}
				}
			});

		if(val==2){
			Button cancelBtn = (Button) dialog.findViewById(R.id.customDialog_cancel);
			if(buttonsType.equals("yes_no")){
				cancelBtn.setText(getResources().getString(R.string.no));
			}
			cancelBtn.setVisibility(View.VISIBLE);
			if(Navigator.getBrand(this).equals("mihnati")){
				cancelBtn.setTextColor(Navigator.appContext.getResources().getColor(R.color.white));
			}
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// While a state 3 or 4 overlay is visible over the cart, back only hides the overlay and
		// stays on screen. Otherwise it leaves with a slide animation.
		if((viewState != 3 && viewState != 4) || noDataContainer.getVisibility() != View.VISIBLE){
			if(origin.equals("leftMenu")){
				Navigator.leftMenuOpened = false;
			}
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return;
		}
		showState(0);
	}

	/**
	 * Goes back to MainActivity with flags marking it as coming from the cart. A cart opened as
	 * "add" without the packages-detail extra ignores the tap.
	 */
	public void addMore(View v){
		if(packagesSource.equals("fromPackagesDetail") || cartType.equals("show") ){
			finish();
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.putExtra("fromPackagesDetail", true);
			intent.putExtra("fromCart", true);
			// CLEAR_TOP removes any activities above an existing MainActivity instead of stacking
			// a new copy on them.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * Runs one ApiClient call off the main thread. It shows the shared wait dialog before the call
	 * and routes the result by apiName afterwards.
	 */
	protected class RequestTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... p) {
			ApiResponse result = null;
			try {
				// The preset response, with status 0 and the unreachable message, is what gets
				// returned when ApiClient throws.
				response = new ApiResponse(ShowCart.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.status = 0;
				result = new ApiClient().execute(p[0].method, p[0].url, p[0].params, p[0].body);
			} catch (Exception e) {
				return response;
			}
			return result;
		}
		@Override
		protected void onPostExecute(ApiResponse result) {
			while(Navigator.waitDialog.isShowing()){
				Navigator.waitDialog.dismiss();
			}
			// Only status 11 takes the success path, which branches on "viewCart", "checkout" and
			// "delCart"; every other result is treated as a failure below.
			if(result != null && result.status == 11){

				if(result.apiName.equals("viewCart")){
					Navigator.setCartCount(Navigator.cartData.items.size());
					if(Navigator.cartData.items.size() > 0){
						Navigator.setCartCount(Navigator.cartData.items.size());
						scrollView.setVisibility(View.VISIBLE);
						showCartContents();
						reloadNeeded = false;
					}else{
						scrollView.setVisibility(View.GONE);
						TextView emptyCartText = (TextView) findViewById(R.id.emptycart);
						emptyCartText.setVisibility(View.VISIBLE);
						proceedButton.setVisibility(View.GONE);
						LinearLayout bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
						bottomContainer.setVisibility(View.VISIBLE);
						addMoreButton.setText(getResources().getString(R.string.add_item_upper_case_my_cart));
					}
				}else if(result.apiName.equals("checkout")){
					
					// An empty invoice id means no invoice was made: a toast appears and the cart
					// stays. Otherwise the counters and the reloadJobs flag are updated before
					// ShowInvoice opens and this screen finishes.
					if(Navigator.invoice.getInvoiceId().equalsIgnoreCase("")){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_wrong_this_payment_message_ShowCart), Toast.LENGTH_SHORT).show();
					}else{
						finish();
						Navigator.incrementInvoiceCount();
						Navigator.cartUpdated = true;
						Intent inv = new Intent(getApplicationContext(), ShowInvoice.class);
						inv.putExtra("direct", "false");
						Navigator.setCartCount(0);
						inv.putExtra("fromCart", true);
						// commit writes the preference synchronously, so the flag is stored before
						// the next screen starts.
						Navigator.customerPrefs.edit().putBoolean("reloadJobs", true).commit();
						startActivity(inv);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
				else if(result.apiName.equals("delCart")){
					if(Navigator.cartData != null){
						Navigator.setCartCount(Navigator.cartData.items.size());
						Navigator.cartUpdated = true;
						if(Navigator.cartData.items.size() > 0){
							Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
							showCartContents();
						}else{
							scrollView.setVisibility(View.GONE);
							TextView emptyCartText = (TextView) findViewById(R.id.emptycart);
							emptyCartText.setVisibility(View.VISIBLE);
							TextView addMoreBtn = (TextView) findViewById(R.id.cart_addMore);
							addMoreBtn.setText(getResources().getString(R.string.add_item_upper_case_my_cart));
							TextView proceedBtn = (TextView) findViewById(R.id.cart_proceed);
							proceedBtn.setVisibility(View.GONE);
							reloadNeeded = true;
							LinearLayout bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
							bottomContainer.setVisibility(View.VISIBLE);
						}
					}else{
						// A missing cart after a delete shows overlay state 3, with the server's
						// message unless that message is the generic unreachable text.
						if(!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))){
							showState(3);
							noDataText.setText(Navigator.apiResponse.message);
						}else{
							showState(3);
						}
					}
				}
			}
			else if(!Navigator.isNetworkAvailable(getApplicationContext())){
				if(requestName.equals(getResources().getString(R.string.rest_employer_viewcart))){
					if(requestMethod.equals("DELETE")){
						showState(4);
					}else{
						showState(1);
					}
				}else if(requestName.equals(getResources().getString(R.string.rest_employer_addtocartconfirm))){
					showState(4);
				}
			}else{
				if(!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))){
					if(requestName.equals(getResources().getString(R.string.rest_employer_viewcart))){
						if(requestMethod.equals("DELETE")){
							showState(3);
						}else{
							showState(2);
						}
					}else if(requestName.equals(getResources().getString(R.string.rest_employer_addtocartconfirm))){
						showState(3);
					}
					noDataText.setText(Navigator.apiResponse.message);
				}else{
					if(requestName.equals(getResources().getString(R.string.rest_employer_viewcart))){
						if(requestMethod.equals("DELETE")){
							showState(3);
						}else{
							showState(2);
						}
					}else if(requestName.equals(getResources().getString(R.string.rest_employer_addtocartconfirm))){
						showState(3);
					}
					noDataText.setText(getString(R.string.retry_if_connected));
				}
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onCancelled() {
			// Cancelling closes Navigator.httpClient so the pending call does not keep running.
			Navigator.shutdownClient(Navigator.httpClient);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Hides any old overlay first. Cancelling the wait dialog cancels the current task and
			// also leaves the screen.
			showState(0);
			Navigator.showWaitDialog(ShowCart.this, "");
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface di) {
					if(Navigator.currentTask != null){ Navigator.currentTask.cancel(true);}
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			super.onPreExecute();
		}
	}

	/**
	 * Found on the first showState call; onBackPressed and onConnectivityChanged read its
	 * visibility.
	 */
	private ViewGroup noDataContainer;
	/**
	 * States 1 and 2 replace the cart with a full-screen message and hide the list and the bottom
	 * bar. States 3 and 4 lay a tinted overlay over the visible cart. States 1 and 4 label the
	 * button for settings, and 2 and 3 label it for retry.
	 */
	private void showState(int state) {
		if(noDataContainer == null){
			findViewById(R.id.noDataFound_Parent_view).setVisibility(View.VISIBLE);
			noDataContainer = (ViewGroup) findViewById(R.id.no_api_response_view_container);
			noDataText = (TextView) findViewById(R.id.tv_noDataFound_description);
			retryButton = (Button) findViewById(R.id.btn_noDataFound_action);
		}
		if(Navigator.getBrand(this).equals("mihnati"))
		{		
			retryButton.setTextColor(getResources().getColor(R.color.white));
		}
		// Hides the soft keyboard 100 ms later, so it does not cover the message.
		noDataContainer.postDelayed(new Runnable(){ public void run(){ 
			final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			View theNoDataView = noDataContainer;
			imm.hideSoftInputFromWindow(theNoDataView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}}, 100);
		// viewState is set before the switch, so even an unknown state number is stored although
		// no views change for it.
		viewState = state;
		switch (state) {
		case 0:
			noDataContainer.setVisibility(View.GONE);
			break;
		case 1:
			noDataText.setText(getString(R.string.server_unreachable_checksettings));
			retryButton.setText(getResources().getString(R.string.settings_post_job));
			findViewById(R.id.tabsContainer).setVisibility(View.GONE);
			findViewById(R.id.bottomContainer).setVisibility(View.GONE);
			findViewById(R.id.emptycart).setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			noDataContainer.setVisibility(View.VISIBLE);
			break;
		case 2:
			noDataText.setText(getString(R.string.retry_if_connected));
			retryButton.setText(getResources().getString(R.string.retry));
			noDataContainer.setBackgroundColor(Color.TRANSPARENT);
			findViewById(R.id.tabsContainer).setVisibility(View.GONE);
			findViewById(R.id.bottomContainer).setVisibility(View.GONE);
			findViewById(R.id.emptycart).setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			noDataContainer.setVisibility(View.VISIBLE);
			break;
		case 3:
			noDataText.setText(getString(R.string.retry_if_connected));
			retryButton.setText(getResources().getString(R.string.retry));
			noDataContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
			findViewById(R.id.tabsContainer).setVisibility(View.GONE);
			findViewById(R.id.bottomContainer).setVisibility(View.VISIBLE);
			findViewById(R.id.emptycart).setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			noDataContainer.setVisibility(View.VISIBLE);
			break;
		case 4:
			noDataText.setText(getString(R.string.server_unreachable_checksettings));
			retryButton.setText(getResources().getString(R.string.settings_post_job));
			noDataContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
			findViewById(R.id.tabsContainer).setVisibility(View.GONE);
			findViewById(R.id.bottomContainer).setVisibility(View.VISIBLE);
			findViewById(R.id.emptycart).setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			noDataContainer.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Lists the cart rows; each row's delete icon opens the removal prompt for its position.
	 */
	public class CartItemAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Replaced by the constructor with the caller's list, which is the shared cart list.
		 */
		public ArrayList<Attribute> entries = new ArrayList<>();

		class ViewHolder{
			TextView heading, subheading1, subheading2;
			ImageView deleteIcon;
		}

		public CartItemAdapter(Context context, ArrayList<Attribute> entries){
			inflater = LayoutInflater.from(context);
			this.entries = entries;
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position){
			return entries.get(position);
		}

		@Override
		public long getItemId(int position){
			// Every row reports id 0, so positions are the only way to tell rows apart.
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			final ViewHolder holder;	      
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is inflated.
			if (convertView == null){
				convertView = inflater.inflate(R.layout.show_cart_item, null);
				holder = new ViewHolder();

				holder.heading = (TextView) convertView.findViewById(R.id.cartItemHeading);

				holder.subheading1 = (TextView) convertView.findViewById(R.id.cartItemSubheading1);
				holder.subheading2 = (TextView) convertView.findViewById(R.id.cartItemSubheading2);

				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.cartItemDelete);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			Attribute objectItem = entries.get(position);

			holder.heading.setText(objectItem.getCode());
			holder.subheading1.setText(objectItem.getName()+" ("+ objectItem.getDetail() +")");
			holder.subheading2.setText(objectItem.value);
			// The position is re-tagged on each bind because recycled rows move; the click reads
			// the tag, so the deleted index always matches the row tapped.
			holder.deleteIcon.setTag(position);
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					// Opens the yes/no prompt with source "package", so Yes deletes this position.
					showMessageDialog(ShowCart.this, getResources().getString(R.string.remove_package_dialog_title_cart), getResources().getString(R.string.remove_package_dialog_msg_cart), 2,	Integer.valueOf(v.getTag().toString()),"package","yes_no");
				}
			});
	
			return convertView;
		}		
	}

	/**
	 * Starts MainActivity with CLEAR_TOP, finishes this screen and then runs the Navigator opener
	 * for the tapped menu id. Some branches toggle the sliding menu before opening.
	 */
	public void leftMenuClick(View v){
		Intent intent = new Intent(ShowCart.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		switch (v.getId()) {
		case R.id.myJobsMenuOption:
			Navigator.openShowJobs(ShowCart.this, slidingMenu);
			break;
		case R.id.postJobsMenuOption:
			Navigator.openPostJob(ShowCart.this, slidingMenu);
			break;
		case R.id.buyCreditOption:
			Navigator.openPackages(ShowCart.this, slidingMenu);
			break;
		case R.id.showCartOption:
			Navigator.openCart(ShowCart.this, slidingMenu);
			break;
		case R.id.cvSearchMenuOption:
			Navigator.openSearchCv(ShowCart.this, slidingMenu);
			break;
		case R.id.contactUsMenuOption:
			slidingMenu.toggle();
			Navigator.openFeedback(ShowCart.this, slidingMenu);
			break;
		case R.id.updateCompanyMenuOption:
			Navigator.openCompanyList(ShowCart.this, slidingMenu);
			break;
		case R.id.logOutMenuOption:
			Navigator.logoutToLogin(ShowCart.this,slidingMenu);
			break;
		case R.id.showCreditDetails:
			slidingMenu.toggle();
			Navigator.openCreditDetails(ShowCart.this, slidingMenu);
			break;
		case R.id.showInvoices:
			slidingMenu.toggle();
			Navigator.openInvoices(ShowCart.this, slidingMenu);
			break;
		}
	}

	@SuppressLint("NewApi")
	public void showConfirmDialog(Activity a, String titleMsg, String message , Integer val){
		dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_message_material);

		TextView title = (TextView) dialog.findViewById(R.id.customDialog_titleText);
		if(!(titleMsg.equals(""))){
			title.setText(titleMsg);
		}

		TextView msg = (TextView) dialog.findViewById(R.id.movie_name);
		msg.setText(message);

		Button okBtn = (Button) dialog.findViewById(R.id.customDialog_okBtn);
		if(val==0){
			okBtn.setVisibility(View.GONE);
		}
		Navigator.setTextColorForTheme(okBtn);
		okBtn.setText(getResources().getString(R.string.confirm_upper_case_my_cart));
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				addToCart();
			}
		});

		if(val == 2){
			Button cancelBtn = (Button) dialog.findViewById(R.id.customDialog_cancel);
			if(Navigator.getBrand(this).equals("mihnati")){
				cancelBtn.setTextColor(Navigator.appContext.getResources().getColor(R.color.white));
			}
			cancelBtn.setText(getResources().getString(R.string.cancel));
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		dialog.show();
   }

	@Override
	public void onConnectivityChanged(boolean isConnected)
	{
		// With no overlay showing there is nothing to update.
		if(viewState == 0)
			return;
		// Regaining the network turns an offline message into the retry form for the recorded
		// request: a view-cart DELETE or add-to-cart-confirm becomes state 3, and a GET becomes
		// state 2.
		if (isConnected) {
				if ( requestName.equals( getResources().getString(R.string.rest_employer_viewcart))) {
					if(requestMethod.equals("DELETE")){
						showState(3);
					}else{
						showState(2);
					}
				}else if ( requestName.equals( getResources().getString(R.string.rest_employer_addtocartconfirm))) {
					showState(3);
				} 
		} else {
			// Losing the network only changes a visible message: overlays 3 and 4 become 4, and
			// the full-screen states become 1.
			if(noDataContainer.getVisibility() == View.VISIBLE){
				if(viewState == 3 || viewState == 4)
					showState(4);
				else
					showState(1);
            }
		}
	}
}
