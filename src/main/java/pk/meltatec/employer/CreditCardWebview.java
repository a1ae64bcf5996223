/*
 * Hosts the card payment page in a WebView and reports its outcome. onCreate inflates the screen
 * and calls loadPaymentPage, which POSTs the transaction id from Navigator.paymentParams to the
 * action url. It does this by running a generated form script inside the WebView. The page answers
 * through the JavascriptBridge registered as MyHandler, which calls handleResult: a zero code
 * shows the invoices dialog, and any other code shows a toast and closes. Load errors and lost
 * connectivity share a single error view whose button is rewired by showError. The connectivity
 * listener is registered in onResume and removed in onPause.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

import app.common.util.JavascriptBridge;
import app.jobs.network.ScreenTracker;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CreditCardWebview extends FragmentActivity implements ScreenTracker.ConnectivityListener, JavascriptBridge.PaymentPage {
    private Dialog balanceDialog;
    private Button addBalanceButton;
    private TextView noteText;
    // Same object as this, kept so the anonymous listeners and runnables can refer to the
    // activity.
    private CreditCardWebview activity;
    private Button cashButton;
    private Button retryButton;
    private TextView errorText;
    private View errorView;
    private ProgressBar progressBar;
    private WebView webView;
    private boolean urlLoaded = false;

    // Passed to the Wi-Fi settings screen opened from the error view's Settings button.
    int requestCode = 100;
    private ScreenTracker connectivityMonitor;
 
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        webView = (WebView) findViewById(R.id.webView);
        activity = CreditCardWebview.this;

        initErrorViews();
        // Progress and WebView visibility are switched only from these callbacks and from
        // showError or hideWebView.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // If an error was reported during this load, the WebView stays hidden behind the
                // error view even though the page finished.
                if (errorView.getVisibility() != View.VISIBLE)
                    webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Code 101 turns the error button into Retry, which reloads the payment page.
                showError(getResources().getString(R.string.retry_if_connected), false, "101");
            }
        });
    }

    private void initErrorViews()
    {
        errorView = findViewById(R.id.errorMessage);
        errorText = (TextView) errorView.findViewById(R.id.tv_noDataFound_description);
        retryButton = (Button) errorView.findViewById(R.id.btn_noDataFound_action);
        connectivityMonitor = new ScreenTracker();
    }
    private void loadPaymentPage(){
    	// The check compares against the literal text "null", so a missing value must arrive as
    	// that string. finish() only schedules closing, so the lines after it still run.
    	if(Navigator.paymentParams.getActionUrl().equalsIgnoreCase("null") && !Navigator.paymentParams.getTransactionId().equalsIgnoreCase("null")){
    		Toast.makeText(this, "Something wrong while creating your Transaction ID. Please try again later", Toast.LENGTH_SHORT).show();
    		this.finish();
    	}
    	// On the first load the transaction id is posted from a form built in the page. Later
    	// loads open Navigator.paymentParams.getActionUrl() directly.
    	if(urlLoaded==false){
    		// Posts the transaction id to the payment action url through a generated form
    		final String javaScript = "javascript:"
                    + "var to = "
                    + jsString(Navigator.paymentParams.getActionUrl())
                    + ";"
                    + "var p = {TransactionID:"
                    + jsString(Navigator.paymentParams.getTransactionId())
                    + "};"
                    + "var myForm = document.createElement('form');"
                    + "myForm.method='post' ;"
                    + "myForm.action = to;"
                    + "for (var k in p) {"
                    + "var myInput = document.createElement('input') ;"
                    + "myInput.setAttribute('type', 'text');"
                    + "myInput.setAttribute('name', k) ;"
                    + "myInput.setAttribute('value', p[k]);"
                    + "myForm.appendChild(myInput) ;"
                    + "}"
                    + "document.body.appendChild(myForm) ;"
                    + "myForm.submit() ;"
                    + "document.body.removeChild(myForm) ;";
    	    // The generated form script needs JavaScript turned on before loadUrl runs it.
    	    webView.getSettings().setJavaScriptEnabled(true);
    	    // The page calls back under the name MyHandler, and the bridge gets this activity as
    	    // its PaymentPage so results reach handleResult.
    	    webView.addJavascriptInterface(new JavascriptBridge(this), "MyHandler");
    		if(Navigator.isNetworkAvailable(this)){
                // The spinner is shown only if it is not already visible, and onPageFinished hides
                // it again.
                if(progressBar.getVisibility() == View.INVISIBLE || progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
        		// A javascript: URL runs in the current document. The script builds a form, adds
        		// one text input per key (here only TransactionID, for example value T1), then
        		// POSTs it to the action url and removes the form.
        		webView.loadUrl(javaScript);
            }
            else{
                // Code 10 makes the error button open Wi-Fi settings instead of retrying.
                showError(getResources().getString(R.string.network_not_available), false, "10");
            }

    	}
    	else{
            if(Navigator.isNetworkAvailable(this)) {
                if (progressBar.getVisibility() == View.INVISIBLE || progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                webView.loadUrl(Navigator.paymentParams.getActionUrl());
            }
            else{
                showError(getResources().getString(R.string.network_not_available), false, "10");
            }
    	}
    }

    // Each call builds a new Dialog and overwrites balanceDialog and its button fields. The cash
    // button is hidden and the add-balance button is relabelled, so the dialog offers Show
    // Invoices and Cancel.
    protected void showBalanceDialog(final String message){
        balanceDialog= new Dialog(this);
		balanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		balanceDialog.setContentView(R.layout.custom_balance_or_creditcard);
		balanceDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimationltl;
		addBalanceButton = (Button) balanceDialog.findViewById(R.id.addBalance);
		cashButton = (Button) balanceDialog.findViewById(R.id.cash);
		noteText=(TextView) balanceDialog.findViewById(R.id.noteTV);
		  activity.runOnUiThread(new Runnable() {
            public void run() {
                noteText.setText(message);
                cashButton.setVisibility(View.GONE);
                addBalanceButton.setText("Show Invoices");
            }
        });

		Button cancelButton = (Button) balanceDialog.findViewById(R.id.customDialog_cancel);
		addBalanceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				balanceDialog.dismiss();
                // Hands over to the main screen with the type string that selects the invoices
                // view.
                Navigator.openMainWithType(activity, "openShowInvoices");
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				balanceDialog.dismiss();

                // Cancelling the dialog also closes the payment screen.
                activity.finish();
			}
		});
		cashButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CashInvoicesActivity.class);
				startActivity(intent);
				 Navigator.openMainWithType(activity, "openCashInvoice");
			}

		});
		balanceDialog.show();

    }

    // Runs on the UI thread because it is called from WebView and connectivity callbacks as well
    // as from the main thread. refCode picks the button action: 10 opens settings, 101 reloads,
    // anything else hides the button. Once hidden, the retry button is not made visible again
    // here.
    public void showError(final String message, final boolean hideRetryButton, final String refCode)
    {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if(hideRetryButton) {
                    retryButton.setVisibility(View.GONE);
                }
                errorView.setVisibility(View.VISIBLE);
                hideWebView();
                errorText.setText(message);
                switch(refCode)
                {
                    case "10":
                        retryButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Navigator.openWifiSettings(CreditCardWebview.this, requestCode);
                            }
                        });
                        retryButton.setText("Settings");
                        break;
                    case "101":
                        retryButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Reload first, then hide the error so the spinner shown by
                                // loadPaymentPage is what the user sees next.
                                loadPaymentPage();
                                hideErrorView();
                            }
                        });
                        retryButton.setText("Retry");
                        break;

                    default:
                        retryButton.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectivityChanged(boolean isInternet) {
        // Only an error already on screen is switched, so a page that loaded fine is never covered
        // when connectivity returns.
        if(isInternet){
            if(errorView.getVisibility() == View.VISIBLE)
                showError(getResources().getString(R.string.retry_if_connected), false, "101");
        }
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the screen is abandoned before any view is inflated, so the views and
        // connectivityMonitor stay unset.
        if(Navigator.session == null) {
            Navigator.restartToLogin(this);
            finish();
        }
        else {
            setContentView(R.layout.activity_credit_card_webview);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Navigator.appContext = this;
            setupActionBar();
            initViews();
            loadPaymentPage();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume so the listener is active only while the screen
        // is in front.
        connectivityMonitor.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Navigator.session == null) {
            Navigator.restartToLogin(this);
            finish();
        }
        else {
            connectivityMonitor.register(this, this);
        }
    }
 
    @Override
    protected void onStart() {
        super.onStart();
        if(Navigator.session == null) {
            Navigator.restartToLogin(this);
            finish();
        }
    }
 
    @Override
    protected void onStop() {
        super.onStop();
    }
 
	// Writes the message into the element with id test1 through textContent, so any markup in the
	// message shows as plain text.
	public void showMessage(final String message) {
        Log.v("mylog", "changeText is called");
        webView.loadUrl("javascript:(function(){var e = document.getElementById('test1');"
                + "e.innerHTML = '<strong></strong>';"
                + "e.firstChild.textContent = " + jsString(message) + ";})()");
    }

    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

	protected void hideErrorView()
	{
		this.runOnUiThread(new Runnable() {
            public void run() {
		        errorView.setVisibility(View.GONE);
            }
        });
	}
	// Also hides the spinner, so only the error view stays visible.
	protected void hideWebView()
	  {
		  webView.setVisibility(View.GONE);
          progressBar.setVisibility(View.GONE);
	  }

	// Called by the page through the JavascriptBridge. Code 0 means success. Any other code shows
	// the page's message and closes the screen without setting a result.
	public void handleResult(long code, String messageFromPayfast, String transactionID) {
		if(code==0){
			// A received payment closes the payment options too, once this screen returns.
			setResult(RESULT_OK);
			showBalanceDialog(messageFromPayfast);

		}else{
			Toast.makeText(activity, messageFromPayfast, Toast.LENGTH_SHORT).show();
            finish();
		}

		
	}

    // Expects the action bar views ab_left_icon and ab_heading in the inflated layout. The left
    // icon behaves like the back key, including its slide animation.
    public  void setupActionBar() {
        	ImageButton leftButton = (ImageButton) this.findViewById(R.id.ab_left_icon);
            TextView heading = (TextView) this.findViewById(R.id.ab_heading);
            heading.setText(this.getResources().getString(R.string.credit_card));

            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }

}
