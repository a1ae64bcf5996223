/*
 * Collects a 13-character CNIC through thirteen single-character boxes that pass focus forward as
 * characters are typed and back on backspace, keeping a space in each empty box so that a deletion
 * can be detected. The entered text is kept in shared preferences under "cnic" so it survives
 * leaving the screen, and it is cleared whenever the activity is started with extras. Normally
 * Next saves the text and opens the organization details screen. When started with verified=false,
 * Next instead posts the CNIC to the verification endpoint through CnicVerifyTask, and the screen
 * closes once the server answers with status 11. onCreate, onStart and onResume each send the user
 * to the splash screen when there is no session.
 */
package pk.meltatec.employer.registeration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import pk.ixrerix.widgets.EditTextWithBackEvent;
import pk.meltatec.employer.ApiClient;
import pk.meltatec.employer.ApiResponse;
import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.R;

public class CNICActivity extends Activity implements View.OnClickListener {
    /**
     * One view per CNIC character, indexed in entry order; setupCnicBoxes casts every entry to
     * EditTextWithBackEvent.
     */
    private View[] cnicBoxes;
    private String cnicFormat;
    private String cnicHint;
    private String cnicMask;
    /**
     * Only its length is used: its 13 characters, copied into cnicMask, set both the number of
     * boxes and the CNIC length that isValidLength requires.
     */
    String cnicPlaceholder = "AAAAAAAAAAAAA";
    private LayoutInflater inflater;
    String lastCnic = "";
    String lastEntry = "";
    private LinearLayout accountLayout;
    ImageButton nextButton;
    SharedPreferences prefs;
    private TextView tryAgainText;
    private TextView termsText;
    private TextView cnicTitleText;
    private ImageView tutorialImage;
    /**
     * Set from the "verified" extra; false switches the screen into the retry mode built in
     * bindViews.
     */
    private boolean verified;
    boolean editing = false;
    /**
     * Posts the CNIC for verification off the main thread; its progress is tied to the shared wait
     * dialog and to Navigator.currentTask.
     */
    protected class CnicVerifyTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
        public ApiResponse result;

        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {
            try {
                // The fallback reply, status 0 with the unreachable message, is returned only if
                // building the client or the request throws; otherwise the client's own reply is
                // returned.
                this.result = new ApiResponse( CNICActivity.this );
                this.result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
                this.result.status = 0;
                return new ApiClient().execute(params[0].method, params[0].url, params[0].params, params[0].body);
            } catch (Exception e) {
                return result;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            // Keeps dismissing until the shared wait dialog reports that it is no longer showing.
            while (Navigator.waitDialog.isShowing()) {
                Navigator.waitDialog.dismiss();
            }
            // Status 11 is the only success case: the server's message is shown and the screen
            // closes. Any other status shows the unreachable message, and a null reply shows
            // nothing.
            if (result != null) {
                if (result.status.intValue() == 11) {
                    Toast.makeText(CNICActivity.this, result.message, Toast.LENGTH_LONG).show();
                    CNICActivity.this.finish();
                } else {
                    Toast.makeText(CNICActivity.this, getResources().getString(R.string.server_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            Navigator.showWaitDialog( CNICActivity.this, "");
            // Cancelling the dialog cancels whatever task Navigator.currentTask holds, which
            // verifyCnic sets to this task when it starts it.
            Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (Navigator.currentTask != null) {
                        Navigator.currentTask.cancel(true);
                    }
                }
            });
            super.onPreExecute();
        }
    }

    /**
     * Builds the thirteen boxes and wires each box's watcher and focus listener, then focuses the
     * first box and refills the boxes from the saved CNIC. bindViews must run first because it may
     * clear that saved value.
     */
    private void setupCnicBoxes() {
        cnicMask = cnicPlaceholder;
        cnicFormat = cnicPlaceholder;
        cnicHint = cnicPlaceholder;
        cnicPlaceholder.split(" ");
        // Array size comes from the placeholder length, 13, which matches the thirteen view ids
        // below.
        cnicBoxes = new View[cnicMask.length()];
        cnicBoxes[0] = findViewById(R.id.account_item1);
        cnicBoxes[1] = findViewById(R.id.account_item2);
        cnicBoxes[2] = findViewById(R.id.account_item3);
        cnicBoxes[3] = findViewById(R.id.account_item4);
        cnicBoxes[4] = findViewById(R.id.account_item5);
        cnicBoxes[5] = findViewById(R.id.account_item6);
        cnicBoxes[6] = findViewById(R.id.account_item7);
        cnicBoxes[7] = findViewById(R.id.account_item8);
        cnicBoxes[8] = findViewById(R.id.account_item9);
        cnicBoxes[9] = findViewById(R.id.account_item10);
        cnicBoxes[10] = findViewById(R.id.account_item11);
        cnicBoxes[11] = findViewById(R.id.account_item12);
        cnicBoxes[12] = findViewById(R.id.account_item13);

        ((EditText) cnicBoxes[12]).setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Each box starts with a single space so that an empty-looking box still has a character
        // for backspace to delete; getCnicText ignores these spaces.
        for (int i = 0; i < cnicMask.length(); i++) {
            ((EditText) cnicBoxes[i]).setText(" ");
        }

        // Neighbours are captured per box: the first box has no previous one and the last has no
        // next one, so focus moves stop at both ends.
        for (int i = 0; i < cnicMask.length(); i++) {
            EditTextWithBackEvent previous = null;
            EditTextWithBackEvent current = null;
            EditTextWithBackEvent next = null;
            if (i == 0) {
                current = (EditTextWithBackEvent) cnicBoxes[i];
                next = (EditTextWithBackEvent) cnicBoxes[i + 1];
            } else if (i == cnicMask.length() - 1) {
                previous = (EditTextWithBackEvent) cnicBoxes[i - 1];
                current = (EditTextWithBackEvent) cnicBoxes[i];
            } else {
                previous = (EditTextWithBackEvent) cnicBoxes[i - 1];
                current = (EditTextWithBackEvent) cnicBoxes[i];
                next = (EditTextWithBackEvent) cnicBoxes[i + 1];
            }
            final EditTextWithBackEvent finalPrevious = previous;
            final EditTextWithBackEvent finalCurrent = current;
            final EditTextWithBackEvent finalNext = next;
            // changed marks text set by this watcher itself, so the next onTextChanged it causes
            // is skipped; lastChar and length hold the box's content from just before each user
            // edit.
            current.addTextChangedListener(new TextWatcher() {
                boolean changed = false;
                char lastChar;
                int length = 0;

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Records the pre-edit content only for edits not caused by this watcher;
                    // lastChar is updated only when the box held exactly one character.
                    if (!this.changed) {
                        if (s == null || s.length() < 1) {
                            this.length = 0;
                        } else {
                            if (s.length() == 1) {
                                this.lastChar = s.charAt(0);
                            }
                            this.length = s.length();
                        }
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Skips the one callback caused by this watcher's own setText(" ") and clears
                    // the flag.
                    if (this.changed) {
                        this.changed = false;
                    } else if (s == null || s.length() == 0) {
                        // Keep a placeholder space in the box; on backspace over it, move to the previous box
                        this.changed = true;
                        finalCurrent.isFocused = true;
                        finalCurrent.setText(" ");
                        finalCurrent.setSelection(1);
                        // Focus moves back only when the deleted character was the placeholder
                        // space; deleting a digit just leaves the box showing the space. Example:
                        // box 5 shows "7", so one backspace leaves " " in box 5, and a second
                        // backspace deletes that space and moves focus to box 4.
                        if (this.length > 0 && this.lastChar == ' ' && finalPrevious != null) {
                            finalPrevious.isFocused = true;
                            finalPrevious.requestFocus();
                        }
                    } else {
                        if (s.length() == 1) {
                            finalCurrent.setSelection(1);
                            // A lone space is the placeholder, so focus stays in this box.
                            if (s.equals(" ")) {
                                finalCurrent.isFocused = true;
                                return;
                            }
                            // Any other single character fills this box, and focus moves to the
                            // next box if there is one.
                            if (finalNext != null) {
                                finalNext.isFocused = true;
                                finalNext.requestFocus();
                            }
                        }
                        // Two characters arise from typing into a box that already held one, and
                        // the old character, remembered in lastChar, is dropped whichever side the
                        // new one was typed on. Example: the box holds "4"; typing "9" after it
                        // gives "49", whose last character differs from '4', so "9" is kept;
                        // typing before it gives "94", whose last character equals '4', so "9" is
                        // again kept.
                        if (s.length() > 1) {
                            // Keep only the newly typed character
                            finalCurrent.isFocused = true;
                            if (this.lastChar == s.charAt(s.length() - 1)) {
                                finalCurrent.setText("" + s.charAt(0));
                            } else {
                                // This setText is not guarded by changed, so it re-enters
                                // onTextChanged with a single character, and focus moves on to the
                                // next box. Typing 3 into a box showing the placeholder gives "
                                // 3", which becomes "3" and advances this way.
                                finalCurrent.setText("" + s.charAt(1));
                            }
                        }
                    }
                }
            });
            current.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Keeps the caret after the box's single character, so the next keystroke
                        // appends and backspace deletes that character.
                        finalCurrent.setSelection(1);
                    }
                }
            });
        }
        // Runs 250 ms later, after restoreCnicFields below has already moved focus through any
        // refilled boxes, so the first box ends up focused.
        cnicBoxes[0].postDelayed(new Runnable() {
            @Override
            public void run() {
                cnicBoxes[0].requestFocus();
            }
        }, 250);
        // Every box holds only the placeholder space at this point, so this text is empty and the
        // first box takes focus before the saved CNIC is restored.
        if (getCnicText().length() == 0) {
            ((EditText) cnicBoxes[0]).requestFocus();
        }
        restoreCnicFields();
    }

    /**
     * Joins the boxes in order and skips any that hold only whitespace, so a gap shortens the
     * result instead of leaving a space: 12 filled boxes and one blank box give 12 characters.
     */
    private String getCnicText() {
        String cnic = "";
        for (int i = 0; i < cnicMask.length(); i++) {
            EditText et = (EditText) cnicBoxes[i];
            if (!et.getText().toString().trim().equals("")) {
                cnic = cnic + et.getText().toString();
            }
        }
        return cnic;
    }

    /**
     * Binds the views and sets what Next does. Any extras clear the saved CNIC, and only an
     * explicit verified=false extra switches to retry mode, where Next verifies with the server;
     * otherwise onClick handles Next.
     */
    private void bindViews() {
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        cnicTitleText = (TextView) findViewById(R.id.tv_cnic);
        tutorialImage = (ImageView) findViewById(R.id.tutorialmage);
        accountLayout = (LinearLayout) findViewById(R.id.account_layout);
        tryAgainText = (TextView) findViewById(R.id.tryagain);
        termsText = (TextView) findViewById(R.id.termsCNIC);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (getIntent().getExtras() != null) {
        	
            saveCnic(getApplicationContext(), "");
            if (getIntent().getExtras().containsKey("verified")) {
                verified = getIntent().getExtras().getBoolean("verified");
                if (!verified) {
                    termsText.setVisibility(View.GONE);
                    cnicTitleText.setText("Looks like we couldn't verify your CNIC");
                    cnicTitleText.setTextColor(getResources().getColor(R.color.red));
                    tryAgainText.setVisibility(View.VISIBLE);
                    tutorialImage.setVisibility(View.GONE);
                    nextButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.selector_done_btn));
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Retry mode accepts exactly 13 characters and sends nothing for any
                            // other length.
                            if (getCnicText().length() == 13) {
                                verifyCnic();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Please enter valid CNIC", 1).show();
                            }
                        }
                    });
                }else{
                	nextButton.setOnClickListener( this );
                }
            }else{
            	nextButton.setOnClickListener( this );
            }
        }else{
        	nextButton.setOnClickListener( this );
        }
    }

    /**
     * True only when the text fills all 13 boxes.
     */
    private boolean isValidLength(String cnic) {
        return cnic.length() == cnicMask.length();
    }

    /**
     * Context.getDrawable(int) exists only from API level 21; the annotation suppresses lint's
     * check for it.
     */
    @SuppressLint("NewApi")
    private void applyMihnatiStyle() {
        findViewById(R.id.layout_title).setBackground(
                getDrawable(R.color.blue));
        nextButton.setImageResource(R.drawable.selector_sign_up_next_btn);
    }

    /**
     * Sends the request only when a network is available. Otherwise, or if creating the task
     * throws, a toast shows the unreachable message. The CNIC and the identifying values go as
     * form parameters, and the JSON body is left empty.
     */
    public void verifyCnic() {

        if (Navigator.isNetworkAvailable(this)) {
            Navigator.apiResponse.reset();

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            JSONObject jsonParams = new JSONObject();
            nameValuePairs.add( new BasicNameValuePair("appKey", Navigator.appKey));
            nameValuePairs.add( new BasicNameValuePair("appId", Navigator.appId));
            nameValuePairs.add( new BasicNameValuePair("lang", "en"));
            nameValuePairs.add( new BasicNameValuePair("user_id", Navigator.session.getUserId() ));
            nameValuePairs.add( new BasicNameValuePair("cnic", getCnicText()));

            String requestURL = getResources().getString(R.string.rest_employer_cnic_verification);
            try {
                Navigator.RequestParams requestParams = new Navigator.RequestParams();

                requestParams.method = "POST";
                requestParams.url = requestURL;
                requestParams.params = nameValuePairs;
                requestParams.body = jsonParams;

                Navigator.lastRequestUrl = requestURL;

                // The task is stored in Navigator.currentTask so that the wait dialog's cancel
                // listener can cancel it.
                Navigator.currentTask = new CnicVerifyTask().execute(new Navigator.RequestParams[]{requestParams});
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        R.string.server_unreachable, 1).show();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.server_unreachable), 1).show();
        }
    }

    /**
     * Reads the value saveCnic writes, from the same preferences file and key, or an empty string
     * when none has been saved.
     */
    public String loadSavedCnic(Context context) {
        SharedPreferences sharedPreferences;
        String data = "";
        sharedPreferences = context.getSharedPreferences("MeltatecEmployeePrefs",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("cnic", data);
    }

    /**
     * Writes the saved CNIC one character per box, starting at the first box; text saved by this
     * class comes from getCnicText and so has at most 13 characters. Each setText passes through
     * the box's watcher, which moves focus on to the next box.
     */
    public void restoreCnicFields() {
        String cnic = loadSavedCnic(this);
        if (cnic.length() > 0) {
            for (int i = 0; i < cnic.length(); i++) {
                ((EditText) cnicBoxes[i]).setText(String.valueOf(cnic.charAt(i)));
                ((EditText) cnicBoxes[i]).setSelection(((EditText) cnicBoxes[i]).getText().length());
            }
        }
    }

    /**
     * commit() stores the value synchronously, so it is in place before onClick starts the next
     * screen.
     */
    public void saveCnic(Context context, String data) {
        prefs = getSharedPreferences("MeltatecEmployeePrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cnic", data);
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
        // Saving after super.onBackPressed still reads the boxes, which are not torn down yet, so
        // the same CNIC is restored on the next visit unless that visit carries extras.
        saveCnic(this,getCnicText());
    }

    @Override
    public void onClick(View v) {
    	// An empty CNIC passes, so Next also works with no CNIC at all, while a partial one is
    	// rejected: 10 characters show the toast, and 0 or 13 are saved and lead to
    	// OrganizationInfoActivity.
    	if (!isValidLength(getCnicText()) && !getCnicText().equals("")) {
            Toast.makeText(this, "Please enter a valid CNIC", Toast.LENGTH_SHORT).show();
        } else {
        	saveCnic(this, getCnicText());
            startActivity(new Intent(this,  OrganizationInfoActivity.class));
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without a session the screen hands over to the splash screen and returns before any view
        // is set up.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }
        setContentView(R.layout.cnic_view);
        // bindViews runs before setupCnicBoxes so that the saved CNIC is cleared for visits
        // started with extras before the boxes are refilled.
        bindViews();
        setupCnicBoxes();

        if (Navigator.getBrand(this).equals("mihnati")) {
           applyMihnatiStyle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same session check runs on resume and on start, so returning to this screen after
        // the session is gone also goes to the splash screen.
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
}
