/*
 * Lets the user raise a cash invoice for an amount and lists the invoices already raised. Both
 * createInvoice and loadInvoices reset the shared Navigator.apiResponse, build a
 * Navigator.RequestParams, and run an ApiClient call on an AsyncTask kept in
 * Navigator.currentTask. Each task's onPostExecute reads the outcome from
 * Navigator.apiResponse.status, where 11 means success, rather than from the returned object. The
 * list is drawn from Navigator.invoices. A created invoice opens CashMethodActivity with request
 * code 1. When that screen returns, onActivityResult reloads the list and clears the amount, so
 * the new invoice appears.
 */
package pk.meltatec.employer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CashInvoicesActivity extends FragmentActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    private EditText amountField;
    private RelativeLayout proceedLayout;
    private TextView preSelectModeText;
    private ListView historyList;
    private TextView accountNumberHeading;
    private ProgressBar progressBar;
    private RelativeLayout noHistoryLayout;
    private TextView noHistoryText;


    /**
     * Rebuilt on each successful load from the current Navigator.invoices.
     */
    public InvoiceListAdapter invoiceAdapter;
    CashInvoicesActivity activity;
    private JSONObject requestBody;
    private JSONObject invoiceParams;
    /**
     * Kept across creations and overwritten only when a response carries "invoiceNumber". A later
     * success without that key therefore reuses the previous number.
     */
    public String invoiceNumber;

    private void setupViews() {

        preSelectModeText.setText(Navigator.cashHint2);
        proceedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The proceed button goes straight to createInvoice, which repeats the amount
                // check itself.
                createInvoice();
            }
        });

    }


    private void initViews() {
        accountNumberHeading = (TextView) findViewById(R.id.accountNumberHeading);
        amountField = (EditText) findViewById(R.id.amount);
        preSelectModeText = (TextView) findViewById(R.id.preSelectModeID);
        proceedLayout = (RelativeLayout) findViewById(R.id.proceed);
        historyList = (ListView) findViewById(R.id.historyListView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noHistoryLayout = (RelativeLayout) findViewById(R.id.noHistroyLayout);
        noHistoryText = (TextView) findViewById(R.id.noHistoryFound);

        activity = this;
        // This heading shows the balance text from Navigator.getBalance(), not an account number.
        accountNumberHeading.setText(Navigator.getBalance());
        amountField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action is handled. Returning true on bad input consumes
                // the action, so the keyboard stays up; valid input falls through to false, so the
                // default Done handling still runs. The || chain stops at the first failing test,
                // so parseFloat only sees text that passed isNumeric and is not blank. For
                // example, "0.5" is rejected and "1" is accepted.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!Navigator.isNumeric(amountField.getText().toString()) ||
                            amountField.getText().toString().trim().equals("") ||
                            Float.parseFloat(amountField.getText().toString().trim()) < 1) {
                        Toast.makeText(getApplicationContext(), "Please enter a valid amount.", Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        createInvoice();
                    }
                }
                return false;
            }
        });
    }

    protected void createInvoice() {
        // When offline, only a toast appears: no request is made and no wait dialog is shown.
        if (Navigator.isNetworkAvailable(this)) {
            Navigator.apiResponse.reset();
            ArrayList<NameValuePair> formParams = new ArrayList<NameValuePair>();
            invoiceParams = new JSONObject();
            try {
                // Repeated here because the proceed button reaches createInvoice without passing
                // through the Done handler.
                if (!Navigator.isNumeric(amountField.getText().toString()) ||
                        amountField.getText().toString().trim().equals("") ||
                        Float.parseFloat(amountField.getText().toString().trim()) < 1) {
                    Toast.makeText(getApplicationContext(), "Please enter a valid amount.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The amount goes in the JSON body as the untrimmed text. App credentials and the
                // user id travel as form parameters.
                invoiceParams.put("amount", amountField.getText().toString());
                formParams.add(new BasicNameValuePair("appKey", Navigator.appKey));
                formParams.add(new BasicNameValuePair("appId", Navigator.appId));
                formParams.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Navigator.RequestParams params = new Navigator.RequestParams();
            params.method = "POST";
            params.url = getResources().getString(R.string.rest_createInvoice);
            params.params = formParams;
            params.body = invoiceParams;

            // The dialog must be shown before execute, because onPreExecute runs inside execute
            // and attaches its cancel listener to Navigator.waitDialog.
            Navigator.showWaitDialog(activity, "");
            // Kept in Navigator.currentTask so cancelling the wait dialog can cancel this task.
            Navigator.currentTask = new InvoiceCreateTask().execute(params);

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Shows no wait dialog; the progress bar stays visible until a callback hides it. When
     * offline, the list is replaced by "Connection Error" text.
     */
    protected void loadInvoices() {
        if (Navigator.isNetworkAvailable(this)) {
            Navigator.apiResponse.reset();
            ArrayList<NameValuePair> formParams = new ArrayList<NameValuePair>();
            // A GET request still carries an empty JSON body, since RequestParams always passes
            // one to ApiClient.
            requestBody = new JSONObject();
            Navigator.RequestParams params = new Navigator.RequestParams();
            formParams.add(new BasicNameValuePair("appKey", Navigator.appKey));
            formParams.add(new BasicNameValuePair("appId", Navigator.appId));
            formParams.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
            params.method = "GET";
            params.url = getResources().getString(R.string.rest_getInvoices);
            params.params = formParams;
            params.body = requestBody;

            Navigator.currentTask = new InvoicesLoadTask().execute(params);

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    noHistoryText.setVisibility(View.VISIBLE);
                    noHistoryText.setText("Connection Error");
                }
            });

        }
    }


    /**
     * Creates an invoice in the background and opens CashMethodActivity when a number comes back.
     */
    protected class InvoiceCreateTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

        public ApiResponse response;


        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {

            try {
                // This fallback with status 0 is built before the request so the catch branch has
                // something to return. onPostExecute checks Navigator.apiResponse, not this
                // object.
                response = new ApiResponse(CashInvoicesActivity.this);
                response.status = 0;
                ApiClient client = new ApiClient();
                return client.execute(params[0].method, params[0].url, params[0].params, params[0].body);
            } catch (Exception e) {
                return response;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Dismisses in a loop until the shared dialog reports it is no longer showing.
            while (Navigator.waitDialog.isShowing()) {
                Navigator.waitDialog.dismiss();
            }
            // Aborts the shared HTTP request, if one is held, so the cancelled call does not keep
            // the connection open.
            if (Navigator.postRequest != null) {
                Navigator.postRequest.abort();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Navigator.waitDialog != null) {
                // Cancelling the dialog, for example with back, cancels the task with
                // interruption. AsyncTask then calls onCancelled instead of onPostExecute.
                Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (Navigator.currentTask != null)
                            Navigator.currentTask.cancel(true);
                    }
                });
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            JSONObject response, data;

            while (Navigator.waitDialog.isShowing()) {
                Navigator.waitDialog.dismiss();
            }

            // The body is parsed only when Navigator.apiResponse.status equals 11. Any other code
            // just shows statusInfo.message.
            if (Navigator.apiResponse.status == 11) {
                // With status 11 but no result object, the user sees the server unreachable
                // message.
                if (result != null) {
                    try {
                        response = new JSONObject(result.responseBody);
                        data = response.getJSONObject("data");
                        if (data.has("invoiceNumber"))
                            invoiceNumber = data.getString("invoiceNumber");

                        if (invoiceNumber != null) {
                            Intent intent = new Intent(CashInvoicesActivity.this, CashMethodActivity.class);
                            intent.putExtra("invoice", invoiceNumber);
                            // Request code 1 is the value onActivityResult waits for to reload the
                            // list.
                            activity.startActivityForResult(intent, 1);
                        } else {
                            Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged; no toast is shown and the wait dialog
                        // is already gone.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.server_unreachable), Toast.LENGTH_SHORT).show();
                }
            } else {
                // The shared response's message is shown for every status other than 11.
                Toast.makeText(activity, Navigator.apiResponse.message, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the invoice list; the list itself comes from Navigator.invoices, since this task does
     * not parse the response body.
     */
    protected class InvoicesLoadTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

        public ApiResponse response;

        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {

            try {
                response = new ApiResponse(CashInvoicesActivity.this);
                response.status = 0;
                ApiClient client = new ApiClient();
                return client.execute(params[0].method, params[0].url, params[0].params, params[0].body);
            } catch (Exception e) {
                return response;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            // With status 11 but a null result, none of these branches runs and the views stay as
            // they are.
            if (Navigator.apiResponse.status == 11) {
                if (result != null) {
                    if (Navigator.invoices.size() > 0) {
                        invoiceAdapter = new InvoiceListAdapter(activity, Navigator.invoices);

                        // onPostExecute already runs on the main thread, so these posted updates
                        // run immediately.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                historyList.setAdapter(invoiceAdapter);
                                invoiceAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                                historyList.setVisibility(View.VISIBLE);
                                noHistoryLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Only the text changes here; noHistoryLayout keeps whatever
                                // visibility the layout gave it.
                                noHistoryText.setText("No Invoices Found");
                                noHistoryText.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        noHistoryText.setText("Connection Failed");
                        noHistoryText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            // CashMethodActivity finishes without setting a result, which arrives as
            // RESULT_CANCELED, so both must reload the list and clear the amount.
            if(resultCode == RESULT_OK || resultCode == RESULT_CANCELED){
                loadInvoices();
                amountField.setText("");
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session, no layout or views are set up and loadInvoices is not reached; the user
        // goes to the splash screen.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        } else {
            setContentView(R.layout.activity_cash_invoices);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Navigator.appContext = this;
            setupHeader();
            initViews();
            setupViews();
            // Loading starts last because its callbacks write to progressBar, historyList and
            // noHistoryText, which initViews binds.
            loadInvoices();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setupHeader() {
        ImageButton leftIcon;
        TextView heading;

        leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        heading = (TextView) findViewById(R.id.ab_heading);
        heading.setText("Cash Transfer");

        leftIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Connection failures are ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }
}
