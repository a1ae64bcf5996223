/*
 * Shows a payment page in a WebView and reports its outcome. loadPaymentPage opens the action URL
 * from Navigator.paymentParams. When that first page finishes, a one-time script posts a form
 * carrying the transaction id back to the same URL. The activity implements
 * JavascriptBridge.PaymentPage and hands itself to a JavascriptBridge exposed to page scripts as
 * "MyHandler". handleResult then either opens an invoices dialog or shows a toast and closes. Load
 * failures and offline state swap the WebView for an error panel whose button retries or opens
 * Wi-Fi settings. onCreate must run setContentView and initViews before loadPaymentPage, because
 * every view field is null until then.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import app.common.util.JavascriptBridge;
import app.jobs.network.ScreenTracker;
import org.json.JSONObject;

/**
 * The suppressed lint checks cover enabling JavaScript and adding a JavaScript interface, both of
 * which onCreate does.
 */
@TargetApi(11)
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class PayPalMihnatiWebview extends FragmentActivity implements ScreenTracker.ConnectivityListener, JavascriptBridge.PaymentPage {
    // Passed to Navigator.openWifiSettings when the "Settings" error button is tapped; nothing in
    // this class reads a result for it.
    int requestCode = 100;
    private WebView webView;
    private ProgressBar progressBar;
    // Always this same instance, set in initViews; showBalanceDialog and handleResult use it, so
    // they rely on initViews having run.
    private PayPalMihnatiWebview activity;
    private View errorView;
    private TextView errorText;
    private Button retryButton;
    private ScreenTracker connectivityMonitor;
    // Stays false until the first onPageFinished, which flips it before injecting the script, so
    // the form POST is submitted at most once per activity.
    private boolean loaded = false;
    // Kept in a field because it is built here but run later from the WebViewClient callback.
    private String script;
    private Dialog balanceDialog;
    private Button addBalanceButton, cashButton;
    private TextView noteText;

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        webView = (WebView) findViewById(R.id.webView);
        activity = PayPalMihnatiWebview.this;
        initErrorViews();
    }

    private void initErrorViews() {
        errorView = findViewById(R.id.errorMessage);
        errorText = (TextView) errorView.findViewById(R.id.tv_noDataFound_description);
        retryButton = (Button) errorView.findViewById(R.id.btn_noDataFound_action);
        connectivityMonitor = new ScreenTracker();
    }

    private void loadPaymentPage() {
        // The check compares against the literal text "null", ignoring case, not against a null
        // reference.
        if (Navigator.paymentParams.getActionUrl().equalsIgnoreCase("null")
                && !Navigator.paymentParams.getTransactionId().equalsIgnoreCase("null")) {
            Toast.makeText(
                    PayPalMihnatiWebview.this,
                    "Something wrong while creating your"
                            + " Transaction ID. Please try again later",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        if (!loaded) {
            // Builds a javascript: URL that creates a POST form targeting the action URL, with one
            // text input named TransactionID, then submits it and removes it. Both values are
            // spliced between single quotes.
            script = "javascript:var to = '" + Navigator.paymentParams.getActionUrl() + "';var p"
                    + " = {TransactionID:'" + Navigator.paymentParams.getTransactionId() + "'};var"
                    + " myForm = document.createElement('form');myForm.method='post'"
                    + " ;myForm.action = to;for (var k in p) {var myInput ="
                    + " document.createElement('input') ;myInput.setAttribute('type',"
                    + " 'text');myInput.setAttribute('name', k) ;myInput.setAttribute('value',"
                    + " p[k]);myForm.appendChild(myInput) ;}document.body.appendChild(myForm)"
                    + " ;myForm.submit() ;document.body.removeChild(myForm) ;";

            if (Navigator.isNetworkAvailable(PayPalMihnatiWebview.this)) {
                // The progress bar is only switched to VISIBLE when it is currently hidden.
                if (progressBar.getVisibility() == View.INVISIBLE
                        || progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Trace: the GET of the action URL finishes, loaded becomes true and the
                        // script POSTs the form. The resulting page's onPageFinished skips
                        // injection and only swaps the progress bar for the WebView.
                        if (!loaded) {
                            loaded = true;
                            view.loadUrl(script);
                        }
                        progressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    // Any load error shows the error panel with code "101", whose button reloads
                    // the page.
                    @Override
                    public void onReceivedError(
                            WebView view, int errorCode,
                            String description, String failingUrl) {
                        showError(getResources().getString(R.string.retry_if_connected),
                                false, "101");
                    }

                    @Override
                    public void onReceivedHttpAuthRequest(
                            WebView view, HttpAuthHandler handler,
                            String host, String realm) {
                        // Credentials are given only when the challenging host equals the action
                        // URL's host, ignoring case. A null host or any other host cancels the
                        // challenge.
                        String paymentHost = Uri.parse(
                                Navigator.paymentParams.getActionUrl()).getHost();
                        if (host != null && host.equalsIgnoreCase(paymentHost)) {
                            handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
                        } else {
                            handler.cancel();
                        }
                    }
                });
                webView.loadUrl(Navigator.paymentParams.getActionUrl());

            } else {
                showError(getResources().getString(R.string.network_not_available), false, "10");
            }
        } else {
            // Reached on retry: the client from the first pass is still installed and loaded is
            // already true, so only the URL reloads and the form is not resubmitted.
            if (Navigator.isNetworkAvailable(PayPalMihnatiWebview.this)) {
                if (progressBar.getVisibility() == View.INVISIBLE
                        || progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                webView.loadUrl(Navigator.paymentParams.getActionUrl());
            } else {
                showError(getResources().getString(R.string.network_not_available), false, "10");
            }
        }
    }

    // Paints the custom action bar with the blue colour resource; onCreate calls it only for one
    // brand or Arabic language.
    @SuppressLint("NewApi")
    private void applyActionBarStyle() {
        View actionBar = findViewById(R.id.actionBar);
        Drawable drawable = getResources().getDrawable(R.color.blue);
        actionBar.setBackgroundDrawable(drawable);
    }

    // Sets the credit-card heading and makes the left icon behave like the back key, including its
    // slide animation.
    public void setupActionBar() {

        ImageButton ib_left_icon = (ImageButton) findViewById(R.id.ab_left_icon);
        TextView tv_ab_heading = (TextView) findViewById(R.id.ab_heading);
        tv_ab_heading.setText(getResources().getString(R.string.credit_card));

        ib_left_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // Builds a dialog without a title. "Show Invoices" dismisses it and opens the main screen with
    // "openShowInvoices". Cancel dismisses it and closes this activity. The cash button is hidden,
    // so its listener cannot be reached from this dialog.
    protected void showBalanceDialog(String transactionNote) {
        final String noteMessage = transactionNote;

        balanceDialog = new Dialog(this);
        balanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        balanceDialog.setContentView(R.layout.custom_balance_or_creditcard);
        balanceDialog
                .getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimationltl;

        addBalanceButton = (Button) balanceDialog.findViewById(R.id.addBalance);
        cashButton = (Button) balanceDialog.findViewById(R.id.cash);
        noteText = (TextView) balanceDialog.findViewById(R.id.noteTV);

        // runOnUiThread runs the block at once when already on the UI thread; otherwise it posts
        // the block, and show() may then run before the texts change.
        activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        noteText.setText(noteMessage);

                        cashButton.setVisibility(View.GONE);
                        addBalanceButton.setText("Show Invoices");
                    }
                }
        );

        Button cancelButton = (Button) balanceDialog.findViewById(R.id.customDialog_cancel);

        addBalanceButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        balanceDialog.dismiss();
                        Navigator.openMainWithType(activity, "openShowInvoices");
                    }
                }
        );

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        balanceDialog.dismiss();
                        activity.finish();
                    }
                });

        cashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cashIntent = new Intent(activity, CashInvoicesActivity.class);
                startActivity(cashIntent);
                Navigator.openMainWithType(activity, "openCashInvoice");
            }
        });

        balanceDialog.show();

    }


    // The first parameter is the message text shown in the panel. The code picks the button
    // action: "101" reloads then hides the panel, "10" opens Wi-Fi settings, and any other code
    // hides the button.
    public void showError(String errorIcon, boolean hideRetryButton, String error_code) {
        final String message = errorIcon;
        final boolean hideRetryBtn = hideRetryButton;
        final String error = error_code;

        runOnUiThread(new Runnable() {
            public void run() {
                // This method only ever sets the button to GONE, never back to VISIBLE, so a
                // button hidden by one call stays hidden for later calls.
                if (hideRetryBtn) {
                    retryButton.setVisibility(View.GONE);
                }
                errorView.setVisibility(View.VISIBLE);
                // Hides the WebView and progress bar so the error panel replaces them.
                hideWebView();
                errorText.setText(message);

                switch (error) {
                    case "101":
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadPaymentPage();
                                hideErrorView();
                            }
                        });

                        retryButton.setText("Retry");
                        break;
                    case "10":
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Navigator.openWifiSettings(PayPalMihnatiWebview.this,
                                        requestCode);
                            }
                        });

                        retryButton.setText("Settings");
                        break;
                    default:
                        retryButton.setVisibility(View.GONE);

                }
            }
        });
    }

    // When the connection returns while the panel is shown, it is rebuilt with "101", so
    // "Settings" becomes "Retry". Losing the connection is ignored here.
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected && errorView.getVisibility() == View.VISIBLE) {
            showError(getResources().getString(R.string.retry_if_connected), false, "101");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // The session check comes first, so a missing session leaves before any layout or WebView
    // setup. JavaScript and the bridge are enabled before loadPaymentPage so both the injected
    // form script and page calls work.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_credit_card_webview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Publishes this activity as Navigator's shared context.
        Navigator.appContext = PayPalMihnatiWebview.this;
        setupActionBar();
        initViews();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.addJavascriptInterface(new JavascriptBridge(this), "MyHandler");

        // The styling applies when the brand matches or the saved "lang" preference is "ar"; an
        // absent preference reads as an empty string.
        if (Navigator.getBrand(this).equals("mihnati")
                || Navigator.appPrefs.getString("lang", "").equals("ar")) {
            applyActionBarStyle();
        }

        loadPaymentPage();
    }

    // Stops connectivity callbacks while paused; onResume registers them again.
    @Override
    protected void onPause() {
        super.onPause();
        connectivityMonitor.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the session check because the activity can resume after the session was cleared.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }
        connectivityMonitor.register(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same session guard on start, without an early return since nothing follows it.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    // JSONObject.quote wraps the text in double quotes and escapes quotes and backslashes, so it
    // cannot end the JavaScript string early. The strong element replaces whatever element "test1"
    // held; if the page has no such element the script fails inside the page and nothing is
    // reported back.
    public void showMessage(final String text) {
        Log.v("mylog", "changeText is called");

        // The text is set as plain text content, never parsed as script or markup
        webView.loadUrl("javascript:(function(){var strong = document.createElement('strong');"
                + "strong.textContent = " + JSONObject.quote(text) + ";"
                + "var target = document.getElementById('test1');"
                + "target.innerHTML = '';target.appendChild(strong);})()");

    }


    // Posted to the UI thread because the retry listener and other callers may not be on it.
    protected void hideErrorView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorView.setVisibility(View.GONE);
            }
        });
    }

    // Called from showError's UI-thread runnable, so it touches views directly.
    protected void hideWebView() {
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    // Code 0 sets RESULT_OK and shows the invoices dialog with the note. Any other code toasts the
    // note and finishes with the default cancelled result.
    public void handleResult(long code, String note, String txn_id) {

        if (code == 0) {

            new Intent();
            setResult(RESULT_OK);

            showBalanceDialog(note);

        } else {

            Toast.makeText(activity, note, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
