/*
 * Displays the wallet balance and requests the wallet history from the REST endpoint, then lists
 * the entries or shows a no-history or connection message. loadHistory builds a GET request with
 * the app credentials and the user id, runs it on a HistoryTask and stores the task in
 * Navigator.currentTask. The balance text is refreshed from Navigator.getBalance on creation, on
 * each resume, after the history reply and after an OK result with request code 1. A null
 * Navigator.session opens the splash screen and finishes the activity.
 */
package pk.meltatec.employer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import pk.meltatec.employer.adapter.HistoryAdapter;

/**
 * Shows the wallet balance and transaction history. The history list is read from
 * Navigator.walletHistory, which is filled during the request, and not from the returned response.
 */
public class BalanceActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  SlidingMenu slidingMenu;
  BalanceActivity activity;
  private RelativeLayout addBalanceLayout, withdrawLayout, noHistoryLayout;
  private ListView historyListView;
  private TextView balanceView, noHistoryView;
  private ProgressBar progressBar;
  /**
   * Sent as the request body; loadHistory only ever assigns an empty JSON object.
   */
  private JSONObject requestJson;

  /**
   * Opens the top-up screen with a plain startActivity and not for a result, so a changed balance
   * shows through onResume rather than onActivityResult.
   */
  private void setAddBalanceClick() {
    addBalanceLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(BalanceActivity.this, AddBalanceActivity.class);
        startActivity(intent);
      }
    });
  }

  /**
   * Must run after setContentView. It also sets activity, which HistoryTask uses for its UI
   * updates, and shows the cached balance before the history reply arrives.
   */
  private void initViews() {
    balanceView = (TextView) findViewById(R.id.priceBalance);
    addBalanceLayout = (RelativeLayout) findViewById(R.id.addbalanceLayout);
    withdrawLayout = (RelativeLayout) findViewById(R.id.withdrawButton);
    historyListView = (ListView) findViewById(R.id.historyListView);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    noHistoryLayout = (RelativeLayout) findViewById(R.id.noHistroyLayout);
    noHistoryView = (TextView) findViewById(R.id.noHistoryFound);
    activity = this;
    balanceView.setText(Navigator.getBalance());
  }

  /**
   * When offline, no request is made and the spinner is replaced by the Connection Error text.
   */
  protected void loadHistory() {
    if(Navigator.isNetworkAvailable(this)) {
      // onPostExecute judges success from this shared object's status, so if it were not reset, a
      // status of 11 from an earlier call could be taken as this call's success.
      Navigator.apiResponse.reset();
      ArrayList<NameValuePair> params = new ArrayList<>();
      params.add(new BasicNameValuePair("appKey", Navigator.appKey));
      params.add(new BasicNameValuePair("appId", Navigator.appId));
      // Navigator.session is non-null here because onCreate calls this method only after its
      // session check.
      params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
      requestJson = new JSONObject();
      Navigator.RequestParams requestParams = new Navigator.RequestParams();
      requestParams.method = "GET";
      requestParams.url = getResources().getString(R.string.rest_getWalletHistory);
      requestParams.params = params;
      requestParams.body = requestJson;
      Navigator.currentTask = new HistoryTask().execute(requestParams);
    } else {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          progressBar.setVisibility(View.GONE);
          noHistoryView.setVisibility(View.VISIBLE);
          noHistoryView.setText("Connection Error");
        }
      });
    }
  }

  /**
   * Same handling as AddBalanceActivity.leftMenuClick: it returns to MainActivity, clearing the
   * activities above it, finishes, then opens the chosen section through Navigator.
   */
  public void leftMenuClick(View view) {
    Intent backIntent = new Intent(this, MainActivity.class);
    backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(backIntent);
    finish();
    switch (view.getId()) {
      case R.id.buyCreditOption:
        Navigator.openPackages(this, slidingMenu);
        break;
      case R.id.contactUsMenuOption:
        if (slidingMenu != null) slidingMenu.toggle();
        Navigator.openFeedback(this, slidingMenu);
        break;
      case R.id.cvSearchMenuOption:
        Navigator.openSearchCv(this, slidingMenu);
        break;
      case R.id.logOutMenuOption:
        Navigator.logoutToLogin(this, slidingMenu);
        break;
      case R.id.myJobsMenuOption:
        Navigator.openShowJobs(this, slidingMenu);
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
      case R.id.showInvoices:
        if (slidingMenu != null) slidingMenu.toggle();
        Navigator.openInvoices(this, slidingMenu);
        break;
      case R.id.updateCompanyMenuOption:
        Navigator.openCompanyList(this, slidingMenu);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 1 with RESULT_OK updates the balance text.
    if(requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
      balanceView.setText(Navigator.getBalance());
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

    if( Navigator.session == null ) {
      Navigator.openSplash(this);
      finish();
    } else {
      setContentView(R.layout.activity_balance);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      Navigator.appContext = this;
      setupToolbar();
      // Order matters: setAddBalanceClick and loadHistory use the views bound by initViews, and
      // HistoryTask's callbacks use activity.
      initViews();
      setAddBalanceClick();
      loadHistory();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if( Navigator.session == null ) {
      Navigator.openSplash(this);
      finish();
    } else {
      // Rewrites the balance on each resume, which is how a balance changed in Navigator while
      // AddBalanceActivity was open appears after returning.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          balanceView.setText(Navigator.getBalance());
        }
      });
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    if( Navigator.session == null ) {
      Navigator.openSplash(this);
      finish();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  public void setupToolbar() {
    //Left icon acts as back button
    ImageButton leftIcon = (ImageButton) this.findViewById(R.id.ab_left_icon);
    //Heading Text
    TextView headingText = (TextView) this.findViewById(R.id.ab_heading);
    headingText.setText("My Balance");
    leftIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override
  public void onConnected(Bundle bundle) {
  }

  @Override
  public void onConnectionSuspended(int i) {
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
  }

  /**
   * Makes the API call on a background thread. onPostExecute runs on the UI thread, so its
   * runOnUiThread calls run their runnables at once.
   */
  protected class HistoryTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
    public ApiResponse response;
    private HistoryAdapter adapter;

    @Override
    protected ApiResponse doInBackground(Navigator.RequestParams... params) {
      // A fallback ApiResponse with status 0 is built before the call and returned if ApiClient
      // throws, so an exception there still gives a non-null result.
      try {
        response = new ApiResponse(BalanceActivity.this);
        response.status = 0;
        ApiClient apiClient = new ApiClient();
        return apiClient.execute(params[0].method, params[0].url, params[0].params,
            params[0].body);
      } catch (Exception e) {
        return response;
      }
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
      // Success is decided by Navigator.apiResponse.status, and only 11 counts. The ApiResponse is
      // only tested for null.
      if(Navigator.apiResponse.status == 11) {
        // With status 11 but a null result, nothing changes and the spinner keeps showing.
        if(response != null) {
          // The history reply stores the wallet balance; show it.
          balanceView.setText(Navigator.getBalance());
          // An empty walletHistory shows No History Found instead of a list.
          if(Navigator.walletHistory.size() > 0) {
            adapter = new HistoryAdapter(activity, Navigator.walletHistory);
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                historyListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                historyListView.setVisibility(View.VISIBLE);
                noHistoryLayout.setVisibility(View.GONE);
              }
            });
          } else {
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                noHistoryView.setText("No History Found");
                noHistoryView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
              }
            });
          }
        }
      } else {
        // Any other status of Navigator.apiResponse shows Connection Failed and stops the spinner.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            noHistoryView.setText("Connection Failed");
            noHistoryView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
          }
        });
      }
      super.onPostExecute(response);
    }
  }
}
