/*
 * Sends one JSON request to the backend and folds the reply into shared static state on Navigator,
 * which holds the session, the lists and the preferences for the whole app. execute builds a GET,
 * POST, PUT or DELETE request with an optional JSON body and a fixed set of device headers, then
 * runs it. On an HTTP 200 reply with a parseable body, it copies the code, apiName and msg into
 * Navigator.apiResponse. When the code is 11, a long chain keyed on apiName parses that endpoint's
 * payload into the matching Navigator list, model or preference, using the parse and save helpers
 * below. Many helpers swallow their own exceptions, so a malformed entry cuts a list short instead
 * of failing the call. Callers read results from Navigator afterwards; execute returns the same
 * shared ApiResponse object, or null when the thread was interrupted or the request was a logout.
 */
package pk.meltatec.employer;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;

import app.choice.Choice;
import app.choice.ChoiceGroup;

import app.jobs.model.Address;
import app.jobs.model.AmountEntry;
import app.jobs.model.AppConfig;
import app.jobs.model.Attribute;
import app.jobs.model.Candidate;
import app.jobs.model.CodeLabel;
import app.jobs.model.Comment;
import app.jobs.model.Company;
import app.jobs.model.CompanyDetails;
import app.jobs.model.ContactDetails;
import app.jobs.model.CreditItem;
import app.jobs.model.Department;
import app.jobs.model.EducationItem;
import app.jobs.model.Invoice;
import app.jobs.model.JobOfferDetails;
import app.jobs.model.JobOption;
import app.jobs.model.JobPosting;
import app.jobs.model.Note;
import app.jobs.model.OptionalText;
import app.jobs.model.PackageItem;
import app.jobs.model.PaymentMethod;
import app.jobs.model.SearchResults;
import app.jobs.model.SeekerProfile;
import app.jobs.model.SuggestedSkill;
import app.jobs.model.UserInfo;

import app.jobs.net.HttpDeleteWithEntity;
import app.jobs.net.HttpGetWithEntity;
import app.jobs.net.WalletHistoryItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results are written into Navigator statics rather than returned as values, so a caller reads
 * what a call produced from Navigator once execute returns. The instance fields below only carry
 * state between the steps of a single call and between execute and its helpers.
 */
public class ApiClient {

    /**
     * HTTP status of the last reply this instance received, set as soon as the request completes.
     * If a request throws before a status arrives, the value from this instance's previous call
     * stays in place.
     */
    public int statusCode = 0;
    /**
     * Reason phrase that came with statusCode, taken from the same status line and replaced on
     * every completed request.
     */
    public String statusReason;
    /**
     * Built by plain concatenation of Navigator.apiUrl and apiId, so apiId must supply any path
     * separator that apiUrl does not end with.
     */
    String requestUrl = "";
    /**
     * The whole parsed reply. When it wraps the payload in a "response" object, that inner object
     * becomes responseJson; otherwise both hold the same content.
     */
    JSONObject rootJson;
    /**
     * The object that every apiName branch reads. It is replaced on each successful parse, so it
     * only describes the current call.
     */
    JSONObject responseJson;
    /**
     * Holds the "data" object for saveJob, usSaveJob and jobDetail, or the "jobDetail" object for
     * upgradeJob. Each of those branches overwrites it, and only the branch that set it reads it
     * afterwards.
     */
    JSONObject jobJson;
    /**
     * Seeker profile filled by the seekerInfo branch. parseEducation, parseEmployment,
     * parseLanguages and parseSkills append into its lists, so they depend on execute having
     * replaced it with a fresh object earlier in the same call.
     */
    SeekerProfile sp;
    /**
     * Trimmed text of the last HTTP 200 body. The createInvoice branch also hands it to callers
     * through Navigator.apiResponse.responseBody so they can read fields that are not parsed here.
     */
    public String responseBody;
    /**
     * Scratch value for the code string in the addBankDetails, getBanks and activateProduct
     * branches. Each of those branches resets it to an empty string before it reads the code.
     */
    private String responseCode;

    /**
     * Runs one request and applies its reply. method picks the HTTP verb, apiId is appended to the
     * base URL, postParams are sent as headers, and jsonObject, when not null, becomes the body.
     * The return value is the shared Navigator.apiResponse or null; JSONException and runtime
     * parse errors raised while applying the payload are not caught and propagate to the caller.
     */
    public ApiResponse execute(String method, String apiId, ArrayList<NameValuePair> postParams, JSONObject jsonObject ) throws JSONException, IOException {
        // A new profile per call means the lists of one seekerInfo reply never mix with those of
        // an earlier applicant. The cost is that a profile from an earlier call is no longer
        // reachable through sp.
        sp=new SeekerProfile();
        InputStream is;

        // The full URL is recorded in requestUrl and logged before the request object is built.
        requestUrl = Navigator.apiUrl + apiId;
        logDebug(ApiClient.class.getSimpleName(), "Execute: url:" + requestUrl);
        // Only these four exact upper-case strings are matched. For each of them, a non-null
        // jsonObject is serialized and attached as a UTF-8 body; GET and DELETE go through the
        // WithEntity request classes so that they can carry a body too. The new request is stored
        // in Navigator.currentRequest.
        if (method.equals("GET")) {
            Navigator.currentRequest = new HttpGetWithEntity(requestUrl);

            if (jsonObject != null) {
                ((HttpGetWithEntity) Navigator.currentRequest).setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));//adding JsonObject in getData
                logDebug(ApiClient.class.getSimpleName(), "Execute: GetParams:" + jsonObject.toString());
            }
        } else if (method.equals("POST")) {
            Navigator.currentRequest = new HttpPost(requestUrl);
            if (jsonObject != null) {
                ((HttpPost) Navigator.currentRequest).setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));//adding JsonObject in postData
                logDebug(ApiClient.class.getSimpleName(), "Execute: postParams:" + jsonObject.toString());
            }

        } else if (method.equals("PUT")) {
            Navigator.currentRequest = new HttpPut(requestUrl);
            if (jsonObject != null ) {
                ((HttpPut) Navigator.currentRequest).setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));//adding JsonObject in putData
                logDebug(ApiClient.class.getSimpleName(), "Execute: putParams:" + jsonObject.toString());
            }

        } else if (method.equals("DELETE")) {

            Navigator.currentRequest = new HttpDeleteWithEntity(requestUrl);
            if (jsonObject != null) {


                ((HttpDeleteWithEntity) Navigator.currentRequest).setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));//adding JsonObject in DeleteData
                logDebug(ApiClient.class.getSimpleName(), "Execute: DeleteParams:" + jsonObject.toString());
            }
        }

        // Every request is labeled as JSON, including GET and DELETE, and including requests that
        // carry no body.
        Navigator.currentRequest.addHeader("Content-Type", "application/json");


        // Despite the name, each pair becomes a request header and not a form field. For example,
        // a pair with name token and value abc is sent as the header "token: abc". A null list
        // adds no headers.
        if (postParams != null) {
            for (NameValuePair pair : postParams) {
                Navigator.currentRequest.addHeader(pair.getName(), pair.getValue());
                logDebug(ApiClient.class.getSimpleName(), "Execute: Header Params: " + pair.getName() + ":" + pair.getValue());
            }
        }

        // These device headers are added after the caller's pairs on every request. lang comes
        // from appPrefs and is sent as an empty string when no language has been saved; the screen
        // size, version name and version code come from Navigator helpers.
        Navigator.currentRequest.addHeader("deviceId", Navigator.installationId);
        Navigator.currentRequest.addHeader("deviceMake", Build.MANUFACTURER);
        Navigator.currentRequest.addHeader("deviceModel", Build.MODEL);
        Navigator.currentRequest.addHeader("deviceOS", "android");
        Navigator.currentRequest.addHeader("deviceResolution", Navigator.getScreenSize(Navigator.appContext));
        Navigator.currentRequest.addHeader("device_osVersion", Build.VERSION.RELEASE);
        Navigator.currentRequest.addHeader("lang", Navigator.appPrefs.getString("lang", ""));
        Navigator.currentRequest.addHeader("appVersion", Navigator.getVersionName());
        Navigator.currentRequest.addHeader("appVersionCode", Navigator.getVersionCode());

        // Both limits are in milliseconds, so 30000 gives 30 seconds to connect and 30 seconds of
        // silence while reading. Going past either limit throws an IOException, which the catch at
        // the end turns into status 0.
        BasicHttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket =  30000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        // A new client is built on every call and kept in Navigator.httpClient next to
        // Navigator.currentRequest, so both statics refer to the most recent request.
        Navigator.httpClient = new DefaultHttpClient(httpParameters);
        try {
            HttpResponse response = Navigator.httpClient.execute(Navigator.currentRequest);

            // The status is recorded before any check, so statusCode and statusReason describe
            // non-200 replies too, even though those replies are otherwise reported only as status
            // 0.
            statusCode = response.getStatusLine().getStatusCode();
            statusReason = response.getStatusLine().getReasonPhrase();
            // Only HTTP 200 leads to parsing. Any other status, a null entity, or a body that is
            // not valid JSON falls through to the fallback after this block, which reports status
            // 0 with the server_unreachable text no matter what the server sent.
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    is = entity.getContent();
                    // readStream appends a newline after every line, including the last one. The
                    // trim removes that newline and any surrounding whitespace before the JSON
                    // check.
                    responseBody = ApiClient.readStream(is);
                    responseBody=responseBody.trim();
                    // A body that is neither a JSON object nor a JSON array skips this branch and
                    // ends in the status-0 fallback. A body that is a JSON array passes this check
                    // but fails the JSONObject parse below with a JSONException, which leaves
                    // execute through its throws clause.
                    boolean isValid=isValidJson(responseBody);
                    if(isValid) {
                        logDebug(getClass().getSimpleName(), "Execute: response: " + responseBody);
                        // Thread.interrupted also clears the interrupt flag. When the task was
                        // interrupted, the wait dialog is dismissed, currentTask is cleared,
                        // status 0 with the server_unreachable text is recorded, and null is
                        // returned without applying any of the reply.
                        if (Thread.interrupted()) {
                            if (Navigator.waitDialog != null) {
                                dismissDialog(Navigator.waitDialog);
                            } else {
                                // When no wait dialog exists, a new Dialog is created and stored
                                // but not shown, so code that runs later finds a non-null
                                // Navigator.waitDialog.
                                Navigator.waitDialog = new Dialog(Navigator.appContext);
                            }
                            Navigator.currentTask = null;
                            Navigator.apiResponse.status = 0;
                            Navigator.apiResponse.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
                            return null;
                        }
                        // When the last request was the logout endpoint, nothing in the reply is
                        // applied and callers get null instead of a status. The check compares
                        // lastRequestUrl with the rest_logOut string resource, ignoring case.
                        if (Navigator.lastRequestUrl.equalsIgnoreCase(Navigator.appContext.getResources().getString(R.string.rest_logOut))) {
                            return null;
                        }
                        // Replies come either wrapped as a "response" object or bare. Both shapes
                        // end up in responseJson, so the branches below read the same keys either
                        // way.
                        rootJson = new JSONObject(responseBody);
                        if (rootJson.has("response")) {
                            responseJson = rootJson.getJSONObject("response");
                        } else {
                            responseJson = new JSONObject(responseBody);
                        }
                        // The code arrives as a string and is parsed here. A missing code throws
                        // JSONException, and a non-numeric one throws NumberFormatException; both
                        // escape execute. For example, "11" gives status 11 and enters the per-API
                        // chain.
                        Navigator.apiResponse.status = Integer.valueOf(responseJson.getString("code"));
                        // apiName is written only when the key is present, and execute never
                        // resets it. A reply without apiName is therefore dispatched on whatever
                        // name the shared ApiResponse already held.
                        if (responseJson.has("apiName")) {
                            Navigator.apiResponse.apiName = responseJson.getString("apiName");
                        }
                        // A reply without msg gets the server_unreachable text as its message,
                        // even when the code reports success.
                        if (responseJson.has("msg")) {
                            Navigator.apiResponse.message = responseJson.getString("msg");
                        } else {
                            Navigator.apiResponse.message = Navigator.appContext.getString(R.string.server_unreachable);
                        }
                        // Only status 11 applies a payload. Each branch matches apiName exactly,
                        // except tempJobs and suggestedSkills, which ignore case. A name that no
                        // branch matches applies nothing beyond the status, apiName and message
                        // set above.
                        if (Navigator.apiResponse.status.intValue() == 11) {
                            Navigator.errorAction = Navigator.ErrorAction.SUCCESS;
                            // Heartbeat refreshes most of the cached app state: the feature flags,
                            // the session lists, the companies, the counters, the app settings and
                            // the social settings. It then calls saveLoginData when a user is
                            // stored.
                            if (Navigator.apiResponse.apiName.equals("heartbeat")) {
                                // The feature flags are wiped before appSettings are written again
                                // below, so a flag the server stops sending does not survive the
                                // refresh.
                                SharedPreferences.Editor featureEditor = Navigator.featuresPrefs.edit();
                                featureEditor.clear();
                                featureEditor.commit();

                                // The session lists are emptied here so that parseCompanies and a
                                // later saveLoginData refill them instead of appending duplicates
                                // to old entries.
                                Navigator.session.jobs.clear();
                                Navigator.session.profile.clear();
                                Navigator.session.companies.clear();

                                // From here on "data" is required. Without it, getJSONObject
                                // throws JSONException after the feature flags and the session
                                // lists above have already been cleared.
                                if (responseJson.getJSONObject("data").has("compList")) {
                                    parseCompanies(responseJson.getJSONObject("data").getJSONArray("compList"));
                                }
                                // Both counters are written on every heartbeat and fall back to 0
                                // when their keys are missing.
                                saveItemsInCart(responseJson);
                                savePendingInvoices(responseJson);

                                // The version code arrives as a string and is stored as an int. A
                                // non-numeric value throws NumberFormatException out of execute.
                                if (responseJson.getJSONObject("data").has("appversion_code"))
                                    Navigator.appPrefs.edit().putInt("appversion_code", Integer.valueOf(responseJson.getJSONObject("data").getString("appversion_code"))).commit();

                                if (responseJson.getJSONObject("data").has("app_install_msg"))
                                    Navigator.appPrefs.edit().putString("app_install_msg", responseJson.getJSONObject("data").getString("app_install_msg")).commit();

                                // The short payment message is reset to an empty string when the
                                // key is absent, so an old message does not stay on screen.
                                if (responseJson.getJSONObject("data").has("paymentMsgShort"))
                                    Navigator.paymentMessageShort = responseJson.getJSONObject("data").getString("paymentMsgShort");
                                else
                                    Navigator.paymentMessageShort = "";

                                // Bank, wallet and company payment fields are refreshed from the
                                // userData and companyData objects when they are present; see
                                // saveUserAndCompanyData.
                                if(responseJson.has("data")) {
                                    saveUserAndCompanyData(responseJson.getJSONObject("data"));
                                }

                                // store every app setting as a feature flag
                                JSONObject jsonObj = responseJson.getJSONObject("data").getJSONObject("appSettings");
                                // Each value is read with getString and stored as text, so numbers
                                // and booleans come back as strings; for example, the boolean true
                                // is stored as "true". Every key is committed separately. A reply
                                // without appSettings throws JSONException here.
                                Iterator<?> keys = jsonObj.keys();
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    String value = jsonObj.getString(key);
                                    Navigator.featuresPrefs.edit().putString(key, value).commit();
                                }


                                // Social keys are copied into appPrefs. Parse errors inside
                                // saveSocialSettings are caught there and do not stop the
                                // heartbeat.
                                saveSocialSettings(responseJson.getJSONObject("data"));


                                // saveLoginData runs only when a user id is already stored in
                                // customerPrefs. Because the apiName is not updateDefaultCompany,
                                // it replaces Navigator.session with a new Session built from the
                                // top-level user_id.
                                if (!Navigator.customerPrefs.getString("userId", "").equals(""))
                                    saveLoginData(responseJson, Navigator.apiResponse.apiName);

                                // The invoice and job totals are kept as strings and are
                                // overwritten only when their keys are present.
                                if (responseJson.getJSONObject("data").has("total_invoices"))
                                    Navigator.totalInvoices = responseJson.getJSONObject("data").getString("total_invoices");

                                if (responseJson.getJSONObject("data").has("totjobscount"))
                                    Navigator.totalJobsCount = responseJson.getJSONObject("data").getString("totjobscount");


                            } else if (Navigator.apiResponse.apiName.equals("getUserWallet")) {

                                // The wallet refresh only updates the bank, wallet and company
                                // fields through saveUserAndCompanyData.
                                if(responseJson.has("data")) {
                                    saveUserAndCompanyData(responseJson.getJSONObject("data"));
                                }

                            } else if (Navigator.apiResponse.apiName.equals("addPhoto")) {
                                // The photo URL sits at the top level of the reply, not inside
                                // "data"; if it is missing, getString throws JSONException.
                                String photoUrl = responseJson.getString("photo");
                                Navigator.session.profile.setPhoto(photoUrl);


                            } else if (Navigator.apiResponse.apiName.equals("photo")) {
                                // Unlike addPhoto, this branch also updates the applicant profile
                                // held in Navigator.applicantDetails, so it expects that profile
                                // to have been loaded already.
                                String photoUrl = responseJson.getString("photo");
                                Navigator.session.profile.setPhoto(photoUrl);
                                Navigator.applicantDetails.setPhoto(photoUrl);


                            } else if (Navigator.apiResponse.apiName.equals("saveJob")) {
                                // The saved job's "data" object is kept in jobJson. This class
                                // does not apply it to any Navigator field.
                                jobJson = responseJson.getJSONObject("data");

                            } else if (Navigator.apiResponse.apiName.equals("deactivatejob")) {

                            } else if (Navigator.apiResponse.apiName.equals("updateDefaultCompany")) {
                                // The job list and the profile are emptied before the login data
                                // is applied again for the newly chosen default company.
                                Navigator.session.jobs.clear();
                                Navigator.session.profile.clear();

                                //update login data
                                Navigator.defaultCompanyChanged = true;
                                // saveLoginData receives the "result" object, so it looks for
                                // "data", "rights" and the other keys inside "result". With this
                                // apiId it keeps the existing Navigator.session and leaves the
                                // stored userId untouched.
                                saveLoginData(responseJson.getJSONObject("result"), "updateDefaultCompany");
                                Navigator.defaultCompanyChanged = true;


                            } else if (Navigator.apiResponse.apiName.equals("jobApplicants")) {
                                // This branch, shortlist and instamatch share the same steps and
                                // differ only in the target list and the tag passed to
                                // parseApplicants.
                                if (responseJson.has("jobPackageCode")) {
                                    responseJson.getString("jobPackageCode");
                                }
                                // Missing keys default to empty strings, and AppConfig receives
                                // them as they are; a reply without canView, for example, stores
                                // an empty canView.
                                String canView="";
                                String totalViewed="";
                                String paidStatus="";
                                String jobStatus="";
                                String jobPackage="";
                                if(responseJson.has("isPaid")){
                                    paidStatus = responseJson.getString("isPaid");
                                }
                                if(responseJson.has("canView")){
                                    canView = responseJson.getString("canView");
                                }
                                if(responseJson.has("totalViewed")){
                                    totalViewed = responseJson.getString("totalViewed");
                                }
                                if(responseJson.has("jobStatus")){
                                    jobStatus = responseJson.getString("jobStatus");
                                }
                                if(responseJson.has("jobPackage")){
                                    jobPackage = responseJson.getString("jobPackage");
                                }
                                AppConfig.getInstance().setCanView(canView);
                                AppConfig.getInstance().setTotalViewed(totalViewed);
                                AppConfig.getInstance().setIsPaid(paidStatus);
                                if(responseJson.has("limitMessage")){
                                    AppConfig.getInstance().setLimitMessage(responseJson.getString("limitMessage"));
                                }
                                // The expiry flag is set when the package is not basic (ignoring
                                // case), isPaid is exactly N, and jobStatus is exactly inActive.
                                // For example, jobPackage Premium, isPaid N and jobStatus inActive
                                // set it; an absent jobPackage also counts as not basic.
                                if (!jobPackage.equalsIgnoreCase("basic") && paidStatus.equals("N") && jobStatus.equals("inActive")) {
                                    Navigator.apiResponse.flag = "FFJIMExpired";
                                }

                                if (responseJson.has("data")) {
                                    // Applicant rows come as an array under "data". When "data" is
                                    // present, the total and totApp keys must be present too.
                                    JSONArray jsonArray = responseJson.getJSONArray("data");

                                    // The clear-or-append rule: the list is emptied only when this
                                    // page has rows and the request was tagged fromSearch. Any
                                    // other tag appends, so repeated page loads add to the rows
                                    // already held, and a fromSearch reply with no rows keeps the
                                    // old list.
                                    if (jsonArray.length() > 0 && Navigator.lastRequestUrl.equals("fromSearch"))
                                        Navigator.applicants.clear();

                                    // The tag selects Navigator.applicants as the target list
                                    // inside parseApplicants.
                                    parseApplicants(jsonArray, "jobApplicants");
                                    // Both totals are required whenever "data" is present.
                                    // Integer.valueOf throws NumberFormatException for a
                                    // non-numeric value, for example an empty string.
                                    String total = responseJson.getString("total");
                                    String totalApplied = responseJson.getString("totApp");
                                    Navigator.applicantCount = Integer.valueOf(total);
                                    Navigator.applicantTotal = Integer.valueOf(totalApplied);
                                    // The shortlist and instamatch counts keep their previous
                                    // values when their keys are absent.
                                    if (responseJson.has("totShortLst"))
                                        Navigator.shortlistCount = Integer.valueOf(responseJson.getString("totShortLst"));
                                    if (responseJson.has("totInstaLst"))
                                        Navigator.instamatchCount = Integer.valueOf(responseJson.getString("totInstaLst"));
                                } else {

                                    // An empty result is reported through the flag only for
                                    // fromSearch requests. Other tags leave the flag as it was.
                                    if (Navigator.lastRequestUrl.equals("fromSearch"))
                                        Navigator.apiResponse.flag = "applicantsNotFound";
                                }

                            } else if (Navigator.apiResponse.apiName.equals("ccPayment")) {

                                // The payment portal and the transaction id are updated only when
                                // their keys are present, so missing keys keep the values from an
                                // earlier payment.
                                if (responseJson.has("PaymentPortal"))
                                    Navigator.paymentParams.setPaymentPortal(responseJson.getString("PaymentPortal"));
                                if (responseJson.has("TransactionID"))
                                    Navigator.paymentParams.setTransactionId(responseJson.getString("TransactionID"));
                                Navigator.locationInfo.loading = false;//to unlock loading

                            } else if (Navigator.apiResponse.apiName.equals("shortlist")) {

                                // The same expiry rule as jobApplicants is applied here, using the
                                // ternary form to default missing keys to empty strings.
                                if (responseJson.has("jobPackageCode")) {
                                    responseJson.getString("jobPackageCode");
                                }
                                String paidStatus = responseJson.has("isPaid") ? responseJson.getString("isPaid"): "";
                                String jobStatus = responseJson.has("jobStatus") ? responseJson.getString("jobStatus"): "";
                                String jobPackage = responseJson.has("jobPackage") ? responseJson.getString("jobPackage"): "";
                                if (!jobPackage.equalsIgnoreCase("basic") && paidStatus.equals("N") && jobStatus.equals("inActive")) {
                                    Navigator.apiResponse.flag = "FFJIMExpired";
                                }

                                if (responseJson.has("data")) {
                                    JSONArray jsonArray = responseJson.getJSONArray("data");

                                    // Follows the same clear-or-append rule as jobApplicants,
                                    // applied to Navigator.shortlistedApplicants.
                                    if (jsonArray.length() > 0 && Navigator.lastRequestUrl.equals("fromSearch"))
                                        Navigator.shortlistedApplicants.clear();
                                    // Rows go into Navigator.shortlistedApplicants through the
                                    // jobShortListApplicants tag.
                                    parseApplicants(jsonArray, "jobShortListApplicants");
                                    String total = responseJson.getString("total");
                                    String totalApplied = responseJson.getString("totApp");
                                    // These are the same Navigator counters that jobApplicants and
                                    // instamatch write, so whichever of the three lists was
                                    // fetched last decides their values.
                                    Navigator.applicantCount = Integer.valueOf(total);
                                    Navigator.applicantTotal = Integer.valueOf(totalApplied);
                                    if (responseJson.has("totShortLst"))
                                        Navigator.shortlistCount = Integer.valueOf(responseJson.getString("totShortLst"));
                                    if (responseJson.has("totInstaLst"))
                                        Navigator.instamatchCount = Integer.valueOf(responseJson.getString("totInstaLst"));
                                } else {

                                    if (Navigator.lastRequestUrl.equals("fromSearch"))
                                        Navigator.apiResponse.flag = "applicantsNotFound";
                                }


                            } else if (Navigator.apiResponse.apiName.equals("instamatch")) {

                                // The instamatch steps match shortlist. Only the target list,
                                // Navigator.instamatchApplicants, and the jobInstamatch tag
                                // differ.
                                if (responseJson.has("jobPackageCode")) {
                                    responseJson.getString("jobPackageCode");
                                }
                                String paidStatus = responseJson.has("isPaid") ? responseJson.getString("isPaid"): "";
                                String jobStatus = responseJson.has("jobStatus") ? responseJson.getString("jobStatus"): "";
                                String jobPackage = responseJson.has("jobPackage") ? responseJson.getString("jobPackage"): "";
                                if (!jobPackage.equalsIgnoreCase("basic") && paidStatus.equals("N") && jobStatus.equals("inActive")) {
                                    Navigator.apiResponse.flag = "FFJIMExpired";
                                }
                                if (responseJson.has("data")) {
                                    JSONArray jsonArray = responseJson.getJSONArray("data");

                                    // Follows the same clear-or-append rule as jobApplicants,
                                    // applied to Navigator.instamatchApplicants.
                                    if (jsonArray.length() > 0 && Navigator.lastRequestUrl.equals("fromSearch"))
                                        Navigator.instamatchApplicants.clear();

                                    // The jobInstamatch tag routes every parsed row into
                                    // Navigator.instamatchApplicants.
                                    parseApplicants(jsonArray, "jobInstamatch");
                                    String total = responseJson.getString("total");
                                    String totalApplied = responseJson.getString("totApp");
                                    Navigator.applicantCount = Integer.valueOf(total);
                                    Navigator.applicantTotal = Integer.valueOf(totalApplied);
                                    if (responseJson.has("totShortLst"))
                                        Navigator.shortlistCount = Integer.valueOf(responseJson.getString("totShortLst"));
                                    if (responseJson.has("totInstaLst"))
                                        Navigator.instamatchCount = Integer.valueOf(responseJson.getString("totInstaLst"));
                                } else {

                                    if (Navigator.lastRequestUrl.equals("fromSearch"))
                                        Navigator.apiResponse.flag = "applicantsNotFound";
                                }

                            } else if (Navigator.apiResponse.apiName.equals("createInvoice")) {
                                // createInvoice returns early with the raw body attached and skips
                                // the common close-and-return at the end of the success path.
                                // Callers parse the invoice fields themselves from responseBody.
                                Navigator.locationInfo.loading = false;
                                Navigator.apiResponse.responseBody = responseBody;

                                return Navigator.apiResponse;

                            } else if (Navigator.apiResponse.apiName.equals("getInvoices")) {
                                // The invoice list is emptied even when "data" is missing, so a
                                // reply without rows leaves an empty list rather than old
                                // invoices.
                                Navigator.invoices.clear();
                                if (responseJson.has("data")) {
                                    JSONArray jsonArray = responseJson.getJSONArray("data");
                                    // Each row must carry amount, date, status and invoiceNumber;
                                    // a missing key throws JSONException out of execute, and only
                                    // the rows added before it stay in the list.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject invoiceJson = (JSONObject) jsonArray.get(i);
                                        Invoice invoice = new Invoice();
                                        invoice.setAmount(invoiceJson.getString("amount"));
                                        invoice.setDate(invoiceJson.getString("date"));
                                        invoice.setStatus(invoiceJson.getString("status"));
                                        invoice.setInvoiceNumber(invoiceJson.getString("invoiceNumber"));
                                        Navigator.invoices.add(invoice);
                                    }
                                    // The loading lock is released only when "data" is present. A
                                    // reply without rows leaves it as it was.
                                    Navigator.locationInfo.loading = false;//to unlock loading
                                }
                            } else if (Navigator.apiResponse.apiName.equals("addBankDetails")) {
                                // The code is read again as a string, and the verified flag and
                                // the bank data are applied only when it equals "11", ignoring
                                // case.
                                responseCode = "";
                                if (responseJson.has("code")) {
                                    responseCode = responseJson.getString("code");
                                }
                                if (responseCode.equalsIgnoreCase("11")) {
                                    if (responseJson.has("data")) {
                                        JSONObject dataJson = responseJson.getJSONObject("data");
                                        saveUserAndCompanyData(dataJson);
                                        // After the bank details are saved, the verified flag is
                                        // set to "n" regardless of what saveUserAndCompanyData
                                        // read from userData.
                                        Navigator.isVerified = "n";
                                        if (dataJson.has("SCBUsers")) {
                                            Navigator.scbUsers = dataJson.getString("SCBUsers");
                                        }
                                    }
                                    Navigator.locationInfo.loading = false;//to unlock loading
                                }
                            } else if (Navigator.apiResponse.apiName.equals("getBanks")) {
                                // The bank list is rebuilt from "data" only when the string code
                                // differs from "00".
                                responseCode = "";
                                if (responseJson.has("code")) {
                                    responseCode = responseJson.getString("code");
                                }
                                if (responseJson.has("data")) {
                                    if (!responseCode.equalsIgnoreCase("00")) {
                                        JSONArray jsonArray = responseJson.getJSONArray("data");

                                        //clear all banks first
                                        Navigator.bankList.clear();

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObj = (JSONObject) jsonArray.get(i);

                                            // Each bank becomes a ChoiceGroup: the code comes from
                                            // bank_code, the label from bank_name, and the hint
                                            // from online_banking_url. All three keys, plus
                                            // account_formats, are required.
                                            ChoiceGroup bankGroup = new ChoiceGroup();
                                            bankGroup.setCode(jsonObj.getString("bank_code"));
                                            bankGroup.setLabel(jsonObj.getString("bank_name"));
                                            bankGroup.setHint(jsonObj.getString("online_banking_url"));

                                            JSONArray jsonAccountFormatArray = jsonObj.getJSONArray("account_formats");
                                            List<Choice> profileChoiceList=new ArrayList<Choice>();
                                            // Every account format becomes a Choice whose title is
                                            // the format and whose value is its description. A
                                            // bank with an empty format array gets an empty choice
                                            // list.
                                            for (int m = 0; m< jsonAccountFormatArray.length(); m++) {
                                                Choice addressChoice = new Choice();
                                                JSONObject jsonAFObject = (JSONObject) jsonAccountFormatArray.get(m);

                                                addressChoice.setTitle(jsonAFObject.getString("account_format"));
                                                addressChoice.setValue(jsonAFObject.getString("account_format_desc"));
                                                profileChoiceList.add(addressChoice);
                                            }
                                            bankGroup.setChoices(profileChoiceList);

                                            //add in Navigator.bankList
                                            Navigator.bankList.add(bankGroup);

                                        }
                                        Navigator.locationInfo.loading = false;//to unlock loading
                                    }
                                }
                            }else if (Navigator.apiResponse.apiName.equals("getcomments")) {
                                // The comment list is emptied before parsing, so a reply without
                                // "data" leaves no comments shown.
                                Navigator.comments.clear();
                                if (responseJson.has("data")) {
                                    JSONArray jsonArray = responseJson.getJSONArray("data");
                                    // A malformed comment stops parseComments and sets the shared
                                    // status to 0, although execute still returns the response
                                    // object.
                                    parseComments(jsonArray);
                                }

                            } else if (Navigator.apiResponse.apiName.equals("addcomments")) {
                                // Here the comments come under "commData" rather than "data". The
                                // list is emptied even when that key is absent.
                                Navigator.comments.clear();
                                if (responseJson.has("commData")) {
                                    Navigator.comments.clear();
                                    JSONArray jsonArray = responseJson.getJSONArray("commData");
                                    parseComments(jsonArray);

                                }

                            } else if (Navigator.apiResponse.apiName.equals("monthlist")) {
                                // The jobs array sits inside the "data" object; if either one is
                                // missing, JSONException is thrown out of execute.
                                JSONArray jsonArray = responseJson.getJSONObject("data").getJSONArray("jobs");
                                // Options are appended to Navigator.jobList. Nothing in this
                                // handler clears the list first.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each entry must carry jid and title. A missing key throws
                                    // out of execute, keeping the options already appended.
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    JobOption option = new JobOption();
                                    option.setJobId(jsonObj.getString("jid"));
                                    option.setTitle(jsonObj.getString("title"));
                                    Navigator.jobList.add(option);
                                }
                            } else if (Navigator.apiResponse.apiName.equals("seekerInfo")) {
                                // The shared profile stays null until the whole response is
                                // parsed. If "personal" or "cvInfo" is missing, the JSONException
                                // leaves Navigator.applicantDetails null. The parse helpers below
                                // swallow their own errors, so a bad subsection only leaves that
                                // list short.
                                if (Navigator.applicantDetails != null) {
                                    // The old profile's contents are cleared before the reference
                                    // is dropped, so views still holding that object see it
                                    // emptied.
                                    Navigator.applicantDetails.clear();
                                }
                                Navigator.applicantDetails = null;
                                // The personal block is required; the fields inside it are copied
                                // into sp only when present.
                                JSONObject dataJson = responseJson.getJSONObject("data");
                                JSONObject personalDataJson = dataJson.getJSONObject("personal");


                                if (personalDataJson.has("name")) {
                                    sp.setName(personalDataJson.getString("name"));
                                }

                                if (personalDataJson.has("photo")) {
                                    sp.setPhoto(personalDataJson.getString("photo"));
                                }

                                if (personalDataJson.has("sex")) {
                                    sp.setSex(personalDataJson.getString("sex"));
                                }

                                if (personalDataJson.has("maritalStatus")) {
                                    sp.setMaritalStatus(personalDataJson.getString("maritalStatus"));
                                }

                                if (personalDataJson.has("expSal")) {
                                    sp.setExpectedSalary(personalDataJson.getString("expSal"));
                                }

                                if (personalDataJson.has("sumDetail")) {
                                    sp.setSummary(personalDataJson.getString("sumDetail"));
                                }

                                //contact info

                                if (personalDataJson.has("mobile")) {
                                    sp.setMobile(personalDataJson.getString("mobile"));
                                }

                                if (personalDataJson.has("phone")) {
                                    sp.setPhone(personalDataJson.getString("phone"));
                                }

                                if (personalDataJson.has("email_address")) {
                                    sp.setEmail(personalDataJson.getString("email_address"));
                                }

                                if (personalDataJson.has("dobirth")) {
                                    sp.setBirthDate(personalDataJson.getString("dobirth"));
                                }
                                //end

                                //location
                                if (personalDataJson.has("nationality")) {
                                    sp.setNationality(personalDataJson.getString("nationality"));
                                }

                                if (personalDataJson.has("country")) {
                                    sp.setCountry(personalDataJson.getString("country"));
                                }

                                if (personalDataJson.has("city")) {
                                    sp.setCity(personalDataJson.getString("city"));
                                }

                                if (personalDataJson.has("address")) {
                                    sp.setAddress(personalDataJson.getString("address"));
                                }

                                if (personalDataJson.has("iqama_status")) {
                                    sp.setIqamaStatus(personalDataJson.getString("iqama_status"));
                                }

                                if (personalDataJson.has("totExperience")) {
                                    sp.setExperience(personalDataJson.getString("totExperience"));
                                }


                                //rating
                                JSONObject cvJson = dataJson.getJSONObject("cvInfo");
                                // The rating and the CV id come from the required cvInfo block.
                                // Each is set only when its key exists.
                                if (cvJson.has("rating")) {
                                    sp.setRating(cvJson.getString("rating"));
                                }
                                if (cvJson.has("cvId")) {
                                    sp.setCvId(cvJson.getString("cvId"));
                                }


                                //employment
                                if (dataJson.has("employment")) {
                                    // Each of the four sections is optional. A missing section
                                    // leaves that list as the fresh profile created it, and errors
                                    // inside each helper stay inside that helper.
                                    parseEmployment(dataJson.getJSONObject("employment"));
                                }

                                //education
                                if (dataJson.has("education")) {
                                    parseEducation(dataJson.getJSONObject("education"));
                                }

                                //languages
                                if (dataJson.has("langData")) {
                                    parseLanguages(dataJson.getJSONArray("langData"));
                                }

                                //skills
                                if (dataJson.has("skillData")) {
                                    parseSkills(dataJson.getJSONArray("skillData"));
                                }
                                // The profile becomes visible to the rest of the app only here,
                                // after every section above has been applied.
                                Navigator.applicantDetails = sp;
                            } else if (Navigator.apiResponse.apiName.equals("shortlistCV")) {

                            }else if (Navigator.apiResponse.apiName.equals("downloadCv")) {

                            } else if (Navigator.apiResponse.apiName.equals("rateResume")) {
                                // The average rating inside "data" is required. A missing "data"
                                // or "avgRating" throws JSONException before the profile is
                                // touched.
                                JSONObject ratingJson = responseJson.getJSONObject("data");
                                String rating=ratingJson.getString("avgRating");
                                // The new average rating is written into the profile already held
                                // in Navigator.applicantDetails.
                                Navigator.applicantDetails.setRating(rating);
                            } else if (Navigator.apiResponse.apiName.equals("cvDownload")) {
                                // The download URL is stored for the caller. A missing fileUrl
                                // throws JSONException.
                                Navigator.cvUrl=responseJson.getString("fileUrl");
                            } else if (Navigator.apiResponse.apiName.equals("cvSearch")) {

                                // When isProduct is present, totCount is also required and is
                                // parsed with Integer.parseInt, so a non-numeric total throws
                                // NumberFormatException.
                                if (responseJson.has("isProduct")) {
                                    Navigator.applicantTotal = Integer.parseInt(responseJson.getString("totCount"));

                                    Navigator.session.rights.put("isProduct", responseJson.getString("isProduct"));

                                    // An isProduct of N empties all three applicant lists at once,
                                    // so no stale rows stay visible when the product is not
                                    // available.
                                    if (Navigator.session.rights.get("isProduct").equals("N")) {
                                        Navigator.applicants.clear();
                                        Navigator.instamatchApplicants.clear();
                                        Navigator.shortlistedApplicants.clear();
                                    }
                                } else {
                                    // Without the key, isProduct is recorded as Y.
                                    Navigator.session.rights.put("isProduct", "Y");
                                }

                                if (responseJson.has("data")) {
                                    JSONArray jsonArray = responseJson.getJSONArray("data");

                                    // The clear rule here accepts two tags,
                                    // fromSearchWithoutFilter and fromSearch, and it still
                                    // requires at least one row. Other tags append to
                                    // Navigator.applicants.
                                    if (jsonArray.length() > 0 && (Navigator.lastRequestUrl.equals("fromSearchWithoutFilter") || Navigator.lastRequestUrl.equals("fromSearch")))
                                        Navigator.applicants.clear();
                                    parseApplicants(jsonArray, "jobApplicants");

                                    // applicantCount is taken from totCount, the same key that
                                    // sets applicantTotal when isProduct is present.
                                    Navigator.applicantCount = Integer.valueOf(responseJson.getString("totCount"));

                                } else {

                                    // The not-found flag is set only for fromSearchWithoutFilter,
                                    // not for plain fromSearch.
                                    if (Navigator.lastRequestUrl.equals("fromSearchWithoutFilter"))
                                        Navigator.apiResponse.flag = "applicantsNotFound";
                                }

                            } else if (Navigator.apiResponse.apiName.equals("activateProduct")) {
                                // responseCode is cleared but not read in this branch. The check
                                // below reads the code directly.
                                responseCode = "";

                                if (responseJson.has("code")) {
                                    // The loading lock is released only when the string code is
                                    // exactly "11", ignoring case.
                                    if (responseJson.getString("code").equalsIgnoreCase("11")) {
                                        Navigator.locationInfo.loading = false;//to unlock loading
                                    }
                                }


                                // The new wallet balance is stored as a string under balance in
                                // customerPrefs.
                                if (responseJson.has("walletBalance")) {

                                    Navigator.customerPrefs.edit().putString("balance", responseJson.getString("walletBalance")).commit();
                                }

                            } else if (Navigator.apiResponse.apiName.equals("usSaveJob")) {
                                // Like saveJob, this branch only keeps the "data" object in
                                // jobJson.
                                jobJson = responseJson.getJSONObject("data");

                            } else if (Navigator.apiResponse.apiName.equals("login") || Navigator.apiResponse.apiName.equals("register")) {
                                // A fresh Session replaces the old one before anything is parsed,
                                // so companies, jobs and rights from a previous user are dropped.
                                Navigator.session = new Session();
                                if (responseJson.getJSONObject("data").has("compList")) {
                                    // These companies land in the Session created just above.
                                    // saveLoginData then creates another Session and parses
                                    // compList again, so these entries remain only if
                                    // saveLoginData fails before replacing the session.
                                    parseCompanies(responseJson.getJSONObject("data").getJSONArray("compList"));
                                }
                                saveItemsInCart(responseJson);
                                savePendingInvoices(responseJson);
                                if (responseJson.getJSONObject("data").has("totjobscount"))
                                    Navigator.totalJobsCount = responseJson.getJSONObject("data").getString("totjobscount");
                                // saveLoginData swallows its own exceptions, so a malformed login
                                // reply still reaches saveUserAndCompanyData below.
                                saveLoginData(responseJson, Navigator.apiResponse.apiName);
                                // The "data" object is required for this call; without it,
                                // getJSONObject throws JSONException out of execute.
                                saveUserAndCompanyData(responseJson.getJSONObject("data"));

                            } else if (Navigator.apiResponse.apiName.equals("jobs")) {
                                // The reloadJobs preference works as a one-shot switch: when it is
                                // true, it is reset and the job list is emptied. Otherwise the new
                                // page of jobs is appended to the existing list.
                                if (Navigator.customerPrefs.getBoolean("reloadJobs", false)) {
                                    Navigator.customerPrefs.edit().putBoolean("reloadJobs", false).commit();
                                    Navigator.session.jobs.clear();
                                }
                                // parseJobs appends to Navigator.session.jobs. A missing "data" or
                                // "jobs" array throws JSONException out of execute.
                                parseJobs(responseJson.getJSONObject("data").getJSONArray("jobs"));

                            } else if (Navigator.apiResponse.apiName.equals("copyjob")) {
                                // Every failure in this branch is swallowed, and the copied job is
                                // inserted only as the last step. A malformed reply therefore
                                // leaves the job list unchanged.
                                try {
                                    JSONObject jobData = responseJson.getJSONObject("data");
                                    // Job fields are stored in RegistrationFormData setters with
                                    // the same mapping as parseJobs: accountId holds the company
                                    // id, title holds jid, email holds the job title, bankName the
                                    // city, mobile and address the applicant and shortlist counts,
                                    // and city the approval value.
                                    RegistrationFormData copiedJob = new RegistrationFormData();
                                    if (jobData.has("company_id")) {
                                        copiedJob.setAccountId(jobData.getString("company_id"));
                                    }
                                    if (jobData.has("company_name")) {
                                        // Html.fromHtml turns entities in the name into plain
                                        // characters, for example "&amp;" becomes "&".
                                        copiedJob.setAccountType(Html.fromHtml(jobData.getString("company_name")).toString());
                                    }
                                    if (jobData.has("jid")) {
                                        copiedJob.setTitle(jobData.getString("jid"));
                                    }
                                    if (jobData.has("title")) {
                                        copiedJob.setEmail(jobData.getString("title"));
                                    }
                                    if (jobData.has("city")) {
                                        copiedJob.setBankName(jobData.getString("city"));
                                    }
                                    if (jobData.has("totAppCount")) {
                                        copiedJob.setMobile(jobData.getString("totAppCount"));
                                    }
                                    if (jobData.has("totShortLst")) {
                                        copiedJob.setAddress(jobData.getString("totShortLst"));
                                    }
                                    if (jobData.has("is_approve")) {
                                        copiedJob.setCity(jobData.getString("is_approve"));
                                    }
                                    if (jobData.has("is_active")) {
                                        copiedJob.setStatus(jobData.getString("is_active"));
                                    }
                                    if (jobData.has("filterData")) {
                                        copiedJob.setCategory(jobData.getString("filterData"));
                                    }
                                    if (jobData.has("jobPackage")) {
                                        copiedJob.setPhone(jobData.getString("jobPackage"));
                                    }
                                    if (jobData.has("jobPackageCode")) {
                                        copiedJob.setFax(jobData.getString("jobPackageCode"));
                                    }
                                    if (jobData.has("displayDate")) {
                                        copiedJob.setAmount(jobData.getString("displayDate"));
                                    }
                                    if (jobData.has("description")) {
                                        copiedJob.setDescription(jobData.getString("description"));
                                    }
                                    if (jobData.has("url")) {
                                        copiedJob.setWebsite(jobData.getString("url"));
                                    }
                                    if (jobData.has("shareUrlText")) {
                                        copiedJob.setShareText(jobData.getString("shareUrlText"));
                                    }
                                    if (jobData.has("isPaid")) {
                                        copiedJob.setFlag(jobData.getString("isPaid"));
                                    }
                                    if (jobData.has("jobStatus")) {
                                        copiedJob.setCountry(jobData.getString("jobStatus"));
                                    }
                                    // the copied job goes to the top of the list
                                    Navigator.session.jobs.add(0, copiedJob);
                                } catch (Exception e) {
                                }

                            } else if (Navigator.apiResponse.apiName.equals("employerCompany")) {
                                // Companies are appended to Navigator.session.companies; this
                                // branch does not clear the list first.
                                parseCompanies(responseJson.getJSONArray("data"));

                            } else if (Navigator.apiResponse.apiName.equals("updatecompany")) {
                                // A new CompanyDetails is filled only from the keys that are
                                // present. Absent keys keep the new object's defaults instead of
                                // values from an earlier company.
                                JSONObject dataJson = responseJson.getJSONObject("data");
                                CompanyDetails cd = new CompanyDetails();
                                if (dataJson.has("company_id")) {
                                    cd.setCompanyId(dataJson.getString("company_id"));
                                }
                                if (dataJson.has("company_name")) {
                                    // The company name is HTML-decoded the same way, so "&amp;"
                                    // becomes "&".
                                    cd.setCompanyName(Html.fromHtml(dataJson.getString("company_name")).toString());
                                }
                                if (dataJson.has("company_name_en")) {
                                    cd.setCompanyNameEn(dataJson.getString("company_name_en"));
                                }
                                if (dataJson.has("company_name_ar")) {
                                    cd.setCompanyNameAr(dataJson.getString("company_name_ar"));
                                }
                                if (dataJson.has("city")) {
                                    cd.setCity(dataJson.getString("city"));
                                }
                                if (dataJson.has("country")) {
                                    cd.setOriginCountry(dataJson.getString("country"));
                                }
                                if (dataJson.has("state")) {
                                    cd.setState(dataJson.getString("state"));
                                }
                                if (dataJson.has("company_address")) {
                                    cd.setAddress(dataJson.getString("company_address"));
                                }
                                if (dataJson.has("company_image")) {
                                    cd.setImage(dataJson.getString("company_image"));
                                }
                                if (dataJson.has("hrName")) {
                                    cd.setHrName(dataJson.getString("hrName"));
                                }
                                if (dataJson.has("designation")) {
                                    cd.setDesignation(dataJson.getString("designation"));
                                }
                                if (dataJson.has("designation_id")) {
                                    cd.setDesignationId(dataJson.getString("designation_id"));
                                }
                                if (dataJson.has("ceoName")) {
                                    cd.setCeoName(dataJson.getString("ceoName"));
                                }
                                if (dataJson.has("phone")) {
                                    cd.setPhone(dataJson.getString("phone"));
                                }
                                if (dataJson.has("company_detail")) {
                                    cd.setDetail(dataJson.getString("company_detail"));
                                }
                                if (dataJson.has("contact_name")) {
                                    cd.setContactName(dataJson.getString("contact_name"));
                                }
                                if (dataJson.has("noOffices")) {
                                    cd.setOffices(dataJson.getString("noOffices"));
                                }
                                if (dataJson.has("ppsp")) {
                                    cd.setPpsp(dataJson.getString("ppsp"));
                                }
                                if (dataJson.has("cp_latlong")) {
                                    cd.setLatLong(dataJson.getString("cp_latlong"));
                                }
                                if (dataJson.has("no_of_employee")) {
                                    cd.setEmployeeCount(dataJson.getString("no_of_employee"));
                                }
                                if (dataJson.has("companyOwnType")) {
                                    cd.setOwnType(dataJson.getString("companyOwnType"));
                                }
                                if (dataJson.has("originCompany")) {
                                    cd.setOriginCompany(dataJson.getString("originCompany"));
                                }
                                if (dataJson.has("company_type")) {
                                    cd.setType(dataJson.getString("company_type"));
                                }
                                if (dataJson.has("created")) {
                                    cd.setCreated(dataJson.getString("created"));
                                }
                                if (dataJson.has("industry_id")) {
                                    cd.setIndustryId(dataJson.getString("industry_id"));
                                }
                                if (dataJson.has("industry_name")) {
                                    cd.setIndustryName(dataJson.getString("industry_name"));
                                }
                                if (dataJson.has("location")) {
                                    cd.setLocation(dataJson.getString("location"));
                                }
                                if (dataJson.has("logoUrl")) {
                                    cd.setLogoUrl(dataJson.getString("logoUrl"));
                                }
                                if (dataJson.has("nationality")) {
                                    cd.setNationality(dataJson.getString("nationality"));
                                }
                                if (dataJson.has("nationality_id")) {
                                    cd.setNationalityId(dataJson.getString("nationality_id"));
                                }

                                // The replaced object drops any field that the reply left out.
                                Navigator.companyDetails = cd;


                            } else if (Navigator.apiResponse.apiName.equals("companyDetail")) {
                                // This branch reads the same keys as updatecompany except
                                // nationality and nationality_id, which it does not copy.
                                JSONObject dataJson = responseJson.getJSONObject("data");
                                CompanyDetails cd = new CompanyDetails();
                                if (dataJson.has("company_id")) {
                                    cd.setCompanyId(dataJson.getString("company_id"));
                                }
                                if (dataJson.has("company_name")) {
                                    cd.setCompanyName(Html.fromHtml(dataJson.getString("company_name")).toString());
                                }
                                if (dataJson.has("company_name_en")) {
                                    cd.setCompanyNameEn(dataJson.getString("company_name_en"));
                                }
                                if (dataJson.has("company_name_ar")) {
                                    cd.setCompanyNameAr(dataJson.getString("company_name_ar"));
                                }
                                if (dataJson.has("city")) {
                                    cd.setCity(dataJson.getString("city"));
                                }
                                if (dataJson.has("country")) {
                                    cd.setOriginCountry(dataJson.getString("country"));
                                }
                                if (dataJson.has("state")) {
                                    cd.setState(dataJson.getString("state"));
                                }
                                if (dataJson.has("company_address")) {
                                    cd.setAddress(dataJson.getString("company_address"));
                                }
                                if (dataJson.has("company_image")) {
                                    cd.setImage(dataJson.getString("company_image"));
                                }
                                if (dataJson.has("hrName")) {
                                    cd.setHrName(dataJson.getString("hrName"));
                                }
                                if (dataJson.has("designation")) {
                                    cd.setDesignation(dataJson.getString("designation"));
                                }
                                if (dataJson.has("designation_id")) {
                                    cd.setDesignationId(dataJson.getString("designation_id"));
                                }
                                if (dataJson.has("ceoName")) {
                                    cd.setCeoName(dataJson.getString("ceoName"));
                                }
                                if (dataJson.has("phone")) {
                                    cd.setPhone(dataJson.getString("phone"));
                                }
                                if (dataJson.has("company_detail")) {
                                    cd.setDetail(dataJson.getString("company_detail"));
                                }
                                if (dataJson.has("contact_name")) {
                                    cd.setContactName(dataJson.getString("contact_name"));
                                }
                                if (dataJson.has("noOffices")) {
                                    cd.setOffices(dataJson.getString("noOffices"));
                                }
                                if (dataJson.has("ppsp")) {
                                    cd.setPpsp(dataJson.getString("ppsp"));
                                }
                                if (dataJson.has("cp_latlong")) {
                                    cd.setLatLong(dataJson.getString("cp_latlong"));
                                }
                                if (dataJson.has("no_of_employee")) {
                                    cd.setEmployeeCount(dataJson.getString("no_of_employee"));
                                }
                                if (dataJson.has("companyOwnType")) {
                                    cd.setOwnType(dataJson.getString("companyOwnType"));
                                }
                                if (dataJson.has("originCompany")) {
                                    cd.setOriginCompany(dataJson.getString("originCompany"));
                                }
                                if (dataJson.has("company_type")) {
                                    cd.setType(dataJson.getString("company_type"));
                                }
                                if (dataJson.has("created")) {
                                    cd.setCreated(dataJson.getString("created"));
                                }
                                if (dataJson.has("industry_id")) {
                                    cd.setIndustryId(dataJson.getString("industry_id"));
                                }
                                if (dataJson.has("industry_name")) {
                                    cd.setIndustryName(dataJson.getString("industry_name"));
                                }
                                if (dataJson.has("location")) {
                                    cd.setLocation(dataJson.getString("location"));
                                }
                                if (dataJson.has("logoUrl")) {
                                    cd.setLogoUrl(dataJson.getString("logoUrl"));
                                }

                                // The company details are replaced as a whole, so readers see
                                // either the old object or the fully built new one.
                                Navigator.companyDetails = cd;

                            } else if (Navigator.apiResponse.apiName.equals("viewCredits")) {
                                // The credit list is emptied first, and a reply whose "data" is
                                // not an array throws JSONException, leaving the list empty.
                                Navigator.creditItems.clear();
                                JSONArray jsonArray = responseJson.getJSONArray("data");

                                for (Integer i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                                    // Each CreditItem takes only the keys that are present:
                                    // credits, expiryDate, prodCode and serviceName.
                                    CreditItem ci = new CreditItem();
                                    if (jsonObj.has("credits")) {
                                        ci.setCredits(jsonObj.getString("credits"));
                                    }
                                    if (jsonObj.has("expiryDate")) {
                                        ci.setExpiryDate(jsonObj.getString("expiryDate"));
                                    }
                                    if (jsonObj.has("prodCode")) {
                                        ci.setProdCode(jsonObj.getString("prodCode"));
                                    }
                                    if (jsonObj.has("serviceName")) {
                                        ci.setServiceName(jsonObj.getString("serviceName"));
                                    }

                                    Navigator.creditItems.add(ci);

                                }

                            } else if (Navigator.apiResponse.apiName.equals("reregisterCNIC")) {

                            } else if (Navigator.apiResponse.apiName.equals("areacity")) {
                                JSONArray jsonArray = responseJson.getJSONArray("data");
                                for (Integer i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    // Each area becomes a Note whose headline holds the area id
                                    // and whose body holds the area name.
                                    Note n = new Note();
                                    if (jsonObj.has("id")) {
                                        n.setHeadline(jsonObj.getString("id"));
                                    }
                                    if (jsonObj.has("area")) {
                                        n.setBody(jsonObj.getString("area"));
                                    }

                                    // Area entries are appended. Nothing in this handler clears
                                    // Navigator.cityAreas first.
                                    Navigator.cityAreas.add(n);

                                }
                            } else if (Navigator.apiResponse.apiName.equals("jobTypes")) {
                                // The job types are cleared and then refilled. jobStatus,
                                // jobPackage and "data" are required; a missing one throws after
                                // the clear, leaving the holder empty.
                                Navigator.jobTypes.clear();
                                Navigator.jobTypes.setJobStatus(responseJson.getString("jobStatus"));
                                Navigator.jobTypes.setJobPackage(responseJson.getString("jobPackage"));

                                JSONArray jsonArray = responseJson.getJSONArray("data");

                                for (Integer i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                                    // Each job type reuses CreditItem with credits, prodCode and
                                    // serviceName, without an expiry date.
                                    CreditItem et = new CreditItem();
                                    if (jsonObj.has("credits")) {
                                        et.setCredits(jsonObj.getString("credits"));
                                    }
                                    if (jsonObj.has("prodCode")) {
                                        et.setProdCode(jsonObj.getString("prodCode"));
                                    }
                                    if (jsonObj.has("serviceName")) {
                                        et.setServiceName(jsonObj.getString("serviceName"));
                                    }

                                    Navigator.jobTypes.items.add(et);

                                }
                            } else if (Navigator.apiResponse.apiName.equals("upgradeJob")) {
                                // The job detail object is required. Navigator.isPaid defaults to
                                // N when the key is absent, while jobPackage keeps its previous
                                // value when it is absent.
                                jobJson = responseJson.getJSONObject("jobDetail");
                                if (jobJson.has("jobPackage")) {
                                    Navigator.jobPackage = jobJson.getString("jobPackage");
                                }
                                if (jobJson.has("isPaid")) {
                                    Navigator.isPaid = jobJson.getString("isPaid");
                                } else {
                                    Navigator.isPaid = "N";
                                }


                            } else if (Navigator.apiResponse.apiName.equals("services")) {

                                // The feature list is emptied first. Each package needs
                                // service_code, service_name, description and iconUrl, and the
                                // icon URL is stored in the CodeLabel type field.
                                Navigator.productFeatures.clear();

                                JSONObject jsonObj = responseJson.getJSONObject("data");
                                JSONArray jsonArray = jsonObj.getJSONArray("packages");

                                for (Integer i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);

                                    CodeLabel service = new CodeLabel();
                                    service.setCode(json.getString("service_code"));
                                    service.setLabel(json.getString("service_name"));
                                    service.setText(json.getString("description"));
                                    service.setType(json.getString("iconUrl"));

                                    Navigator.productFeatures.add(service);
                                }
                            } else if (Navigator.apiResponse.apiName.equals("getpackages")) {
                                // The package group is cleared before the service fields are
                                // copied from "data" and from its required serviceDetail object.
                                Navigator.packageGroup.clear();

                                JSONObject jsonObj = responseJson.getJSONObject("data");
                                PackageItem pi;
                                if (jsonObj.has("currency")) {
                                    Navigator.packageGroup.setCurrency(jsonObj.getString("currency"));
                                }
                                if (jsonObj.has("service_name")) {
                                    Navigator.packageGroup.setServiceName(jsonObj.getString("service_name"));
                                }
                                // A reply without serviceDetail throws JSONException after the
                                // clear, so the group stays empty.
                                JSONObject jsonServiceDetail = jsonObj.getJSONObject("serviceDetail");
                                if (jsonServiceDetail.has("service_id")) {
                                    Navigator.packageGroup.setServiceId(jsonServiceDetail.getString("service_id"));
                                }
                                if (jsonServiceDetail.has("service_name")) {
                                    Navigator.packageGroup.setServiceNameText(jsonServiceDetail.getString("service_name"));
                                }
                                if (jsonServiceDetail.has("description")) {
                                    Navigator.packageGroup.setDescription(jsonServiceDetail.getString("description"));
                                }
                                if (jsonServiceDetail.has("mihnati_description")) {
                                    Navigator.packageGroup.setMihnatiDescription(jsonServiceDetail.getString("mihnati_description"));
                                }
                                if (jsonServiceDetail.has("isFeatured")) {
                                    Navigator.packageGroup.setFeatured(jsonServiceDetail.getString("isFeatured"));
                                }
                                if (jsonServiceDetail.has("currency")) {
                                    Navigator.packageGroup.setCurrency(jsonObj.getString("currency"));
                                }


                                if (jsonObj.has("packages")) {
                                    JSONArray jsonArray = jsonObj.getJSONArray("packages");

                                    for (Integer i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);

                                        // Every package needs all eight keys read here, and its
                                        // currency comes from the outer "data" object rather than
                                        // from the package itself.
                                        pi = new PackageItem();
                                        pi.setPackId(json.getString("pack_id"));
                                        pi.setPackName(json.getString("pack_name"));
                                        pi.setPrice(json.getString("price"));
                                        pi.setCurrency(jsonObj.getString("currency"));
                                        pi.setDescription(json.getString("description"));
                                        pi.setPackExpiry(json.getString("pack_expiry"));
                                        pi.setExpiry(json.getString("expiry"));
                                        pi.setCredits(json.getString("credits"));

                                        // The ShowPackagesList tag routes packages to the item
                                        // list; any other tag routes them to the offer list.
                                        if (Navigator.lastRequestUrl.equals("ShowPackagesList")) {
                                            Navigator.packageGroup.addItem(pi);
                                        } else {
                                            Navigator.packageGroup.addOffer(pi);
                                        }
                                    }
                                }
                            } else if (
                                    Navigator.apiResponse.apiName.equals("checkout")
                                            || Navigator.apiResponse.apiName.equals("viewCart")
                                            || Navigator.apiResponse.apiName.equals("delCart")
                                    ) {
                                // The cart data is reset for all three cart calls before the
                                // confirm or list handling below.
                                Navigator.cartData.reset();

                                // When the last request was the add-to-cart confirm endpoint, the
                                // reply fills Navigator.invoice and the HTML summary instead of
                                // the cart list.
                                if (Navigator.lastRequestUrl.equals(Navigator.appContext.getResources().getString(R.string.rest_employer_addtocartconfirm))) {
                                    JSONObject jsonObj = responseJson.getJSONObject("data");
                                    // The fields are nested: netPrice is read only when currency
                                    // exists, and orderId only when netPrice also exists. A reply
                                    // with netPrice but no currency sets neither.
                                    if (jsonObj.has("currency")) {
                                        Navigator.invoice.setCurrency(jsonObj.getString("currency"));
                                        if (jsonObj.has("netPrice")) {
                                            Navigator.invoice.setNetPrice(jsonObj.getString("netPrice"));
                                            if (jsonObj.has("orderId")) {
                                                Navigator.invoice.setOrderId(jsonObj.getString("orderId"));
                                            }
                                        }
                                    }

                                    // The HTML summary is required here; a missing html key throws
                                    // JSONException out of execute.
                                    Navigator.searchText = responseJson.getString("html");
                                } else {

                                    // The cart is replaced by an empty result first, so it stays
                                    // empty if the parse below fails.
                                    Navigator.cartData = new SearchResults();

                                    SearchResults sr = new SearchResults();


                                    // The total is compared as a string, so only the exact text
                                    // "0" skips the item loop; for example, "00" would still read
                                    // the items.
                                    if (!responseJson.getString("tot").equals("0")) {
                                        JSONArray jsonArray = responseJson.getJSONArray("data");

                                        for (Integer i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(i);

                                            // Each cart line becomes an Attribute: code holds the
                                            // name, name holds the unit price, detail holds the
                                            // currency, and tag holds sb_id. This local sp shadows
                                            // the profile field of the same name.
                                            Attribute sp = new Attribute();
                                            sp.setCode(jsonObj.getString("name"));

                                            sp.setName(jsonObj.getString("unitPrice"));

                                            sp.setDetail(jsonObj.getString("currency"));

                                            sp.setTag(jsonObj.getString("sb_id"));

                                            if (jsonObj.has("packageInfo")) {
                                                JSONObject packageInfo = jsonObj.getJSONObject("packageInfo");

                                                // When both keys are present, invoice_desc is
                                                // written after description and overwrites it.
                                                if (packageInfo.has("description")) {
                                                    sp.setValue(packageInfo.getString("description"));
                                                }
                                                if (packageInfo.has("invoice_desc")) {
                                                    sp.setValue(packageInfo.getString("invoice_desc"));
                                                }
                                            }

                                            sr.addItem(sp);
                                        }

                                        // The totals map onto SearchResults as title = totprice,
                                        // subtitle = netPrice, footer = totalTax and header =
                                        // taxValue. All four keys are required when the cart is
                                        // not empty.
                                        JSONObject jsonTotals = responseJson.getJSONObject("totals");
                                        sr.setTitle(jsonTotals.getString("totprice"));
                                        sr.setSubtitle(jsonTotals.getString("netPrice"));
                                        sr.setFooter(jsonTotals.getString("totalTax"));
                                        sr.setHeader(jsonTotals.getString("taxValue"));
                                    }
                                    Navigator.cartData = sr;
                                }

                            } else if (Navigator.apiResponse.apiName.equals("paymentOptions")) {
                                JSONArray jsonArray = responseJson.getJSONArray("data");

                                // Payment options are appended. Nothing in this handler clears
                                // Navigator.paymentMethods first.
                                for (Integer i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                                    PaymentMethod po = new PaymentMethod();
                                    // Every payment option needs name, value and icon; a missing
                                    // key throws and keeps the options added before it.
                                    po.setName(jsonObj.getString("name"));
                                    po.setValue(jsonObj.getString("value"));
                                    po.setIcon(jsonObj.getString("icon"));

                                    Navigator.paymentMethods.add(po);
                                }
                            } else if (Navigator.apiResponse.apiName.equals("invoices")) {

                                // tot is required and stored as a string. A missing "data" array
                                // throws after tot has already been updated.
                                Navigator.totalInvoices = responseJson.getString("tot");
                                JSONArray jsonArray = responseJson.getJSONArray("data");

                                // Invoices are appended to Navigator.invoices, while
                                // totalInvoices is overwritten by "tot".
                                for (Integer i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    // Each invoice takes only the keys that are present, so fields
                                    // missing from a row stay at the Invoice defaults.
                                    Invoice invoice=new Invoice();

                                    if(jsonObj.has("amount")){
                                        invoice.setAmount(jsonObj.getString("amount"));
                                    }

                                    if(jsonObj.has("transMethod")){
                                        invoice.setTransMethod(jsonObj.getString("transMethod"));
                                    }
                                    if(jsonObj.has("transDate")){
                                        invoice.setTransDate(jsonObj.getString("transDate"));
                                    }

                                    if(jsonObj.has("postalCode")){
                                        invoice.setPostalCode(jsonObj.getString("postalCode"));
                                    }

                                    if(jsonObj.has("discountType")){
                                        invoice.setDiscountType(jsonObj.getString("discountType"));
                                    }

                                    if(jsonObj.has("transID")){
                                        invoice.setTransId(jsonObj.getString("transID"));
                                    }

                                    if(jsonObj.has("sb_ids")){
                                        invoice.setSbIds(jsonObj.getString("sb_ids"));
                                    }

                                    if(jsonObj.has("discountAvailed")){
                                        invoice.setDiscountAvailed(jsonObj.getString("discountAvailed"));
                                    }

                                    if(jsonObj.has("invoice_file")){
                                        invoice.setInvoiceFile(jsonObj.getString("invoice_file"));
                                    }

                                    if(jsonObj.has("paymentStatus")){
                                        invoice.setPaymentStatus(jsonObj.getString("paymentStatus"));
                                    }

                                    if(jsonObj.has("transStatus")){
                                        invoice.setTransStatus(jsonObj.getString("transStatus"));
                                    }

                                    if(jsonObj.has("currency")){
                                        invoice.setCurrency(jsonObj.getString("currency"));
                                    }

                                    Navigator.invoices.add(invoice);
                                }

                            } else if (Navigator.apiResponse.apiName.equals("invoiceDetail")) {
                                // The invoice fields use the same nested rule as the cart confirm
                                // path, and html is required for the summary.
                                JSONObject jsonObj = responseJson.getJSONObject("data");
                                if (jsonObj.has("currency")) {
                                    Navigator.invoice.setCurrency(jsonObj.getString("currency"));
                                    if (jsonObj.has("netPrice")) {
                                        Navigator.invoice.setNetPrice(jsonObj.getString("netPrice"));
                                        if (jsonObj.has("orderId")) {
                                            Navigator.invoice.setOrderId(jsonObj.getString("orderId"));
                                        }
                                    }
                                }

                                Navigator.searchText = responseJson.getString("html");


                            } else if (Navigator.apiResponse.apiName.equals("postjobnew") || Navigator.apiResponse.apiName.equals("updatejob")) {
                                // Both posting and updating a job read the required jobDetail
                                // object and store the result in Navigator.postedJob and
                                // Navigator.jobOfferDetails.
                                JSONObject jobDetailJson = responseJson.getJSONObject("jobDetail");
                                // postedJob is cleared first and set only after all fields are
                                // copied, so readers never see a half-filled job from this reply.
                                Navigator.postedJob = null;
                                RegistrationFormData job = new RegistrationFormData();
                                // The job is stored in RegistrationFormData with the same setter
                                // mapping as parseJobs and copyjob.
                                if (jobDetailJson.has("company_id")) {
                                    job.setAccountId(jobDetailJson.getString("company_id"));
                                }
                                if (jobDetailJson.has("company_name")) {
                                    job.setAccountType(Html.fromHtml(jobDetailJson.getString("company_name")).toString());
                                }
                                if (jobDetailJson.has("jid")) {
                                    job.setTitle(jobDetailJson.getString("jid"));
                                }
                                if (jobDetailJson.has("title")) {
                                    job.setEmail(jobDetailJson.getString("title"));
                                }
                                if (jobDetailJson.has("city")) {
                                    job.setBankName(jobDetailJson.getString("city"));
                                }
                                if (jobDetailJson.has("totAppCount")) {
                                    job.setMobile(jobDetailJson.getString("totAppCount"));
                                }
                                if (jobDetailJson.has("totShortLst")) {
                                    job.setAddress(jobDetailJson.getString("totShortLst"));
                                }
                                if (jobDetailJson.has("is_approve")) {
                                    job.setCity(jobDetailJson.getString("is_approve"));
                                }
                                if (jobDetailJson.has("is_active")) {
                                    job.setStatus(jobDetailJson.getString("is_active"));
                                }
                                if (jobDetailJson.has("filterData")) {
                                    job.setCategory(jobDetailJson.getString("filterData"));
                                }
                                if (jobDetailJson.has("jobPackage")) {
                                    job.setPhone(jobDetailJson.getString("jobPackage"));
                                }
                                if (jobDetailJson.has("jobPackageCode")) {
                                    job.setFax(jobDetailJson.getString("jobPackageCode"));
                                }
                                if (jobDetailJson.has("displayDate")) {
                                    job.setAmount(jobDetailJson.getString("displayDate"));
                                }
                                if (jobDetailJson.has("description")) {
                                    job.setDescription(jobDetailJson.getString("description"));
                                }
                                if (jobDetailJson.has("url")) {
                                    job.setWebsite(jobDetailJson.getString("url"));
                                }
                                if (jobDetailJson.has("shareUrlText")) {
                                    job.setShareText(jobDetailJson.getString("shareUrlText"));
                                }
                                if (jobDetailJson.has("isPaid")) {
                                    job.setFlag(jobDetailJson.getString("isPaid"));
                                }
                                // The voucher status goes to Navigator's global holder rather than
                                // to the job object.
                                if (jobDetailJson.has("voucher_status")) {
                                    Navigator.setVoucherStatus(jobDetailJson.getString("voucher_status"));
                                }
                                if (jobDetailJson.has("jobStatus")) {
                                    job.setCountry(jobDetailJson.getString("jobStatus"));
                                }
                                // The promotion message is overwritten only when present; an
                                // absent key keeps the earlier text.
                                if (responseJson.has("promotionJobsMsg")) {
                                    Navigator.promotionMessage = responseJson.getString("promotionJobsMsg");
                                }
                                // -1 marks an unknown remaining count. For example, "3" gives 3,
                                // while an absent key or a non-numeric value such as "abc" gives
                                // -1.
                                if (responseJson.has("promRemainCount")) {
                                    try {
                                        Navigator.promRemainCount = Integer.parseInt(responseJson.getString("promRemainCount"));
                                    } catch (Exception e) {
                                        Navigator.promRemainCount = -1;
                                    }
                                } else {
                                    Navigator.promRemainCount = -1;
                                }
                                if (jobDetailJson.has("applicantLocation")) {
                                    job.setApplicantLocation(jobDetailJson.getString("applicantLocation"));
                                }
                                if (jobDetailJson.has("applicantLocationCountry")) {
                                    job.setApplicantLocationCountry(jobDetailJson.getString("applicantLocationCountry"));
                                }
                                if (jobDetailJson.has("nationality_id")) {
                                    job.setNationalityId(jobDetailJson.getString("nationality_id"));
                                }
                                if (jobDetailJson.has("nationality")) {
                                    job.setNationality(jobDetailJson.getString("nationality"));
                                }
                                Navigator.postedJob = job;
                                // The offer details are cleared and then rebuilt. Without arrOffW,
                                // an empty JobOfferDetails is stored rather than null.
                                Navigator.jobOfferDetails = null;
                                JobOfferDetails offerDetails = new JobOfferDetails();
                                if (jobDetailJson.has("arrOffW")) {
                                    JSONObject offerJson = jobDetailJson.getJSONObject("arrOffW");
                                    if (offerJson.has("jobTitle")) {
                                        offerDetails.setJobTitle(offerJson.getString("jobTitle"));
                                    }
                                    if (offerJson.has("jobDesc")) {
                                        offerDetails.setJobDescription(offerJson.getString("jobDesc"));
                                    }
                                    // buildSkillRequirements also rewrites skillNiceToHave inside
                                    // offerJson with its filtered value.
                                    offerDetails.setSkills(buildSkillRequirements(offerJson));
                                    if (offerJson.has("specificTasks")) {
                                        offerDetails.setSpecificTasks(offerJson.getString("specificTasks"));
                                    }
                                }
                                Navigator.jobOfferDetails = offerDetails;

                            } else if (Navigator.apiResponse.apiName.equalsIgnoreCase("tempJobs")) {
                                // "data" is read before the clear, so a reply without it throws
                                // and leaves the temporary job list as it was.
                                JSONArray jsonArray = responseJson.getJSONArray("data");

                                Navigator.tempJobs.clear();
                                for (Integer i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                                    // Each entry is stored as a SuggestedSkill holding only the
                                    // job id and the description.
                                    SuggestedSkill ss = new SuggestedSkill();
                                    if (jsonObj.has("jid")) {
                                        ss.setJid(jsonObj.getString("jid"));
                                    }
                                    if (jsonObj.has("description")) {
                                        ss.setDescription(jsonObj.getString("description"));
                                    }

                                    Navigator.tempJobs.add(ss);
                                }

                            } else if (Navigator.apiResponse.apiName.equalsIgnoreCase("suggestedSkills")) {
                                // Both arrays inside skills are required by buildSkillList; either
                                // one missing throws JSONException out of execute.
                                JSONObject jsonObj = responseJson.getJSONObject("skills");

                                String suggestedTitleSkills = buildSkillList(jsonObj, "title_skills");
                                String suggestedDescriptionSkills = buildSkillList(jsonObj, "description_skills");

                                // The two lists are joined with a comma only when the title list
                                // is not empty. For example, "5_rz_Java__must" and
                                // "7_rz_SQL__must" give "5_rz_Java__must,7_rz_SQL__must".
                                Navigator.suggestedSkills = suggestedTitleSkills + (suggestedTitleSkills.length() > 0 ? "," : "") + suggestedDescriptionSkills;

                            } else if (Navigator.apiResponse.apiName.equals("nicstatus")) {

                                // The verification status is stored in customerPrefs under
                                // cnicVerificationStatus.
                                if (responseJson.has("nicstatus")) {
                                    String NicStatus = responseJson.getString("nicstatus");
                                    // The literal text "null", or the brand check matching a
                                    // particular brand value, forces the stored status to
                                    // verified.
                                    if (NicStatus.equals("null") || Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
                                        NicStatus = "verified";
                                    }
                                    Navigator.customerPrefs.edit().putString("cnicVerificationStatus", NicStatus).commit();
                                }


                                // Every name must carry nicFullName; a missing key throws and
                                // keeps the names added before it.
                                if (responseJson.has("data")) {
                                    JSONArray jsonArray = responseJson.getJSONArray("data");


                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject nicJson = jsonArray.getJSONObject(i);
                                        // Names are appended. Nothing in this handler clears
                                        // Navigator.cnicNames first.
                                        Navigator.cnicNames.add(nicJson.getString("nicFullName"));
                                    }
                                }
                            } else if (Navigator.apiResponse.apiName.equals("nicverification")) {
                                // Same status rule as nicstatus, without reading any names.
                                if (responseJson.has("nicstatus")) {
                                    String NicStatus = responseJson.getString("nicstatus");
                                    if (NicStatus.equals("null") || Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
                                        NicStatus = "verified";
                                    }
                                    Navigator.customerPrefs.edit().putString("cnicVerificationStatus", NicStatus).commit();
                                }
                            } else if (Navigator.apiResponse.apiName.equals("departmentList")) {
                                // "data" is read before the three lists are cleared, so a reply
                                // without it leaves the old departments in place.
                                JSONArray jsonArray = responseJson.getJSONArray("data");
                                Navigator.departments.clear();
                                Navigator.departmentIds.clear();
                                Navigator.departmentNames.clear();
                                // The three lists are filled in lockstep so that one index refers
                                // to the same department in each of them.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    Department dept = new Department();
                                    if (json.has("dept_id")) {
                                        dept.setId(json.getString("dept_id"));

                                    }

                                    if (json.has("dept_title")) {
                                        dept.setTitle(json.getString("dept_title"));

                                    }

                                    if (json.has("dept_detail")) {
                                        dept.setDetail(json.getString("dept_detail"));

                                    }
                                    if (json.has("isActive")) {
                                        dept.setActive(json.getString("isActive"));

                                    }
                                    if (json.has("dateCreated")) {
                                        dept.setDateCreated(json.getString("dateCreated"));
                                    }
                                    Navigator.departments.add(dept);
                                    // jobDetail looks the department name up by id in these two.
                                    Navigator.departmentIds.add(json.optString("dept_id"));
                                    // optString returns an empty string for a missing key, so the
                                    // id and name lists keep the same length as
                                    // Navigator.departments even for incomplete rows. For example,
                                    // ids ["4","9"] with names ["HR","IT"] let jobDetail map
                                    // department 9 to IT.
                                    Navigator.departmentNames.add(json.optString("dept_title"));
                                }
                            } else if (Navigator.apiResponse.apiName.equals("getWalletHistory")) {
                                // The wallet history is rebuilt from scratch. Each item takes only
                                // the description, amount, action and create_date keys that are
                                // present.
                                JSONArray jsonArray = responseJson.getJSONArray("data");
                                Navigator.walletHistory.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    WalletHistoryItem item = new WalletHistoryItem();

                                    if (json.has("description")) {
                                        item.setDescription(json.getString("description"));
                                    }
                                    if (json.has("amount")) {
                                        item.setAmount(json.getString("amount"));
                                    }
                                    if (json.has("action")) {
                                        item.setAction(json.getString("action"));
                                    }
                                    if (json.has("create_date")) {
                                        item.setCreateDate(json.getString("create_date"));
                                    }
                                    Navigator.walletHistory.add(item);
                                }
                                // The balance and the verified flag are refreshed from the
                                // optional wallet object after the history has been rebuilt.
                                if (responseJson.has("wallet")) {
                                    JSONObject json = responseJson.getJSONObject("wallet");
                                    if (json.has("walletBalance")) {
                                        Navigator.customerPrefs.edit().putString("balance", json.getString("walletBalance")).commit();
                                    }
                                    if (json.has("isVerified")) {
                                        Navigator.isVerified = json.getString("isVerified");
                                    }
                                }

                            } else if(Navigator.apiResponse.apiName.equals("jobDetail")){

                                // jobDetail fills either Navigator.editingJob for the edit form or
                                // Navigator.currentJob for display, depending on the request tag.
                                jobJson = responseJson.getJSONObject("data");

                                if(Navigator.lastRequestUrl.equals("getJobDetailsForEditJob")){//logic for editing a job
                                    // A new JobPosting replaces the editing job, so fields absent
                                    // from the reply start empty.
                                    Navigator.editingJob =new JobPosting();
                                    new JobSession();

                                    if(jobJson.has("title")){
                                        Navigator.editingJob.setJobTitle(jobJson.getString("title"));
                                    }
                                    if(jobJson.has("TotalPositions")){
                                        Navigator.editingJob.setTotalPositions(jobJson.getString("TotalPositions"));
                                    }

                                    if(jobJson.has("country_id")){
                                        Navigator.editingJob.setCountry(jobJson.getString("country_id"));
                                    }
                                    if(jobJson.has("city_id")){
                                        Navigator.editingJob.setCity(jobJson.getString("city_id"));
                                    }

                                    if(jobJson.has("salary_range_from")){
                                        Navigator.editingJob.setSalaryRangeFrom(jobJson.getString("salary_range_from"));
                                    }
                                    if(jobJson.has("salary_range_to")){
                                        Navigator.editingJob.setSalaryRangeTo(jobJson.getString("salary_range_to"));
                                    }

                                    if(jobJson.has("genderID")){
                                        Navigator.editingJob.setGender(jobJson.getString("genderID"));
                                    }
                                    if(jobJson.has("rejection_filter")){
                                        // each character of the filter is a '1'/'0' switch
                                        try {
                                            // Each of the first five characters switches one
                                            // restriction. For example, "10100" gives gender Y,
                                            // experience N, degree Y, age N and city N. A shorter
                                            // string such as "101" sets the first three and then
                                            // throws, leaving age and city unset.
                                            String rejectionFilter = jobJson.getString("rejection_filter");
                                            Navigator.editingJob.setRestrictGender(rejectionFilter.charAt(0) == '1' ? "Y" : "N");
                                            Navigator.editingJob.setRestrictExperience(rejectionFilter.charAt(1) == '1' ? "Y" : "N");
                                            Navigator.editingJob.setRestrictDegreeLevel(rejectionFilter.charAt(2) == '1' ? "Y" : "N");
                                            Navigator.editingJob.setRestrictAge(rejectionFilter.charAt(3) == '1' ? "Y" : "N");
                                            Navigator.editingJob.setRestrictCity(rejectionFilter.charAt(4) == '1' ? "Y" : "N");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if(jobJson.has("salaryHide")){
                                        Navigator.editingJob.setSalaryHide(jobJson.getString("salaryHide"));
                                    }
                                    if(jobJson.has("careerLevelID")){
                                        Navigator.editingJob.setCareerLevel(jobJson.getString("careerLevelID"));
                                    }
                                    // education_id wins when both keys exist; max_education_id is
                                    // used only when education_id is missing.
                                    if(jobJson.has("education_id")){
                                        Navigator.editingJob.setDegreeLevel(jobJson.getString("education_id"));
                                    } else if(jobJson.has("max_education_id")){
                                        Navigator.editingJob.setDegreeLevel(jobJson.getString("max_education_id"));
                                    }
                                    if(jobJson.has("req_experienceID")){
                                        Navigator.editingJob.setMinExp(jobJson.getString("req_experienceID"));
                                    }
                                    if(jobJson.has("max_experienceID")){
                                        Navigator.editingJob.setMaxExp(jobJson.getString("max_experienceID"));
                                    }
                                    if(jobJson.has("min_age")){
                                        Navigator.editingJob.setMinAge(jobJson.getString("min_age"));
                                    }
                                    if(jobJson.has("max_age")){
                                        Navigator.editingJob.setMaxAge(jobJson.getString("max_age"));
                                    }
                                    if(jobJson.has("description")){
                                        Navigator.editingJob.setJobDesc(jobJson.getString("description"));
                                    }
                                    // strRejection is read without a check, so a reply missing it
                                    // throws JSONException out of execute after the fields above
                                    // have been set.
                                    Navigator.editingJob.setStrRejection(jobJson.getString("strRejection"));
                                    // The skills are passed in the combined "__must" format that
                                    // buildSkillRequirements produces.
                                    Navigator.editingJob.setSpecialSkills(buildSkillRequirements(jobJson));
                                    if(jobJson.has("specificTasks")){
                                        // Each task object contributes its taskDesc to a JSON
                                        // array of strings. For example, two tasks with taskDesc
                                        // Drive and Load give ["Drive","Load"]. A parse error
                                        // keeps the tasks collected before it.
                                        JSONArray tasks = new JSONArray();
                                        try {
                                            JSONArray jsonArray = jobJson.getJSONArray("specificTasks");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                tasks.put(jsonArray.getJSONObject(i).getString("taskDesc"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Navigator.editingJob.setSpecificTasks(tasks.toString());
                                    }
                                    // The coordinates are copied as strings from lat and long
                                    // without any conversion.
                                    if(jobJson.has("lat")){
                                        Navigator.editingJob.setLat(jobJson.getString("lat"));
                                    }
                                    if(jobJson.has("long")){
                                        Navigator.editingJob.setLon(jobJson.getString("long"));
                                    }
                                    if(jobJson.has("applicantLocation")){
                                        Navigator.editingJob.setApplicantLocation(jobJson.getString("applicantLocation"));
                                    }
                                    if(jobJson.has("nationality_id")){
                                        Navigator.editingJob.setApplicantNationality(jobJson.getString("nationality_id"));
                                    }
                                }else {//default
                                    // The display path builds a new JobSession from scratch and
                                    // publishes it to Navigator.currentJob only at the end.
                                    JobSession session = new JobSession();


                                    // jid, title, applyBy, company_name, city, TotalPositions,
                                    // industryName, gender, education, both salary hide flags and
                                    // careerLevel are all required; any one missing throws
                                    // JSONException out of execute.
                                    session.setJobId(jobJson.getString("jid"));
                                    session.setTitle(jobJson.getString("title"));
                                    session.setApplyBy(jobJson.getString("applyBy"));

                                    // English keeps only the text before the first space of
                                    // displayDate, Arabic keeps the whole value, and any other
                                    // language leaves the display date unset.
                                    if(jobJson.has("displayDate")&& Navigator.languageCode.equals("en") ){
                                        session.setDisplayDate(jobJson.getString("displayDate").split(" ")[0]);
                                    }else if(jobJson.has("displayDate")&& Navigator.languageCode.equals("ar") ){
                                        session.setDisplayDate(jobJson.getString("displayDate"));
                                    }

                                    session.setCompany(Html.fromHtml(jobJson.getString("company_name")).toString());
                                    session.setCity(jobJson.getString("city"));
                                    session.setTotalPositions(jobJson.getString("TotalPositions"));
                                    session.setIndustryName(jobJson.getString("industryName"));
                                    session.setGender(jobJson.getString("gender"));
                                    session.setEducation(jobJson.getString("education"));
                                    session.setSalaryFromHide(jobJson.getString("salary_range_from_hide"));
                                    session.setSalaryToHide(jobJson.getString("salary_range_to_hide"));
                                    session.setCareerLevel(jobJson.getString("careerLevel"));

                                    if (jobJson.has("industry_id")) {
                                        session.setIndustryId(jobJson.getString("industry_id"));
                                    }

                                    // The literal text "null", in any case, becomes an empty
                                    // string, so the view never shows the word null; any other
                                    // value is copied as it is.
                                    if (jobJson.getString("req_experience").equalsIgnoreCase("null")) {
                                        session.setReqExperience("");
                                    } else {
                                        session.setReqExperience(jobJson.getString("req_experience"));
                                    }

                                    if (jobJson.getString("max_experience").equalsIgnoreCase("null")) {
                                        session.setMaxExperience("");
                                    } else {
                                        session.setMaxExperience(jobJson.getString("max_experience"));
                                    }



                                    if (jobJson.has("description")) {
                                        session.setDescription(jobJson.getString("description"));
                                    }

                                    if (jobJson.has("isSaved")) {
                                        session.setSaved(jobJson.getString("isSaved").equals("Y") ? true : false);
                                    }

                                    if (jobJson.has("url")) {
                                        session.setUrl(jobJson.getString("url"));
                                    }

                                    if (jobJson.has("shareUrlText")) {
                                        session.setShareUrl(jobJson.getString("shareUrlText"));
                                    }



                                    // These four keys are read again without checks, so they are
                                    // required even though guarded reads of the same keys appear
                                    // above.
                                    session.setDescription(jobJson.getString("description"));

                                    session.setSaved(jobJson.getString("isSaved").equals("Y") ? true : false);

                                    session.setUrl(jobJson.getString("url"));



                                    session.setShareUrl(jobJson.getString("shareUrlText"));

                                    // The department name comes from the lists filled by
                                    // departmentList. An id not found there leaves the department
                                    // unset.
                                    String departmentId = jobJson.getString("department_id");
                                    Integer index = Navigator.departmentIds.indexOf(departmentId);
                                    if (index.intValue() != -1) {
                                        session.setDepartment(Navigator.departmentNames.get(index));
                                    }
                                    // roster_name is required as well; if it is missing, the
                                    // JSONException stops the parse before currentJob is replaced.
                                    session.setRosterName(jobJson.getString("roster_name"));

                                    if (jobJson.has("salary")) {
                                        session.setSalary(jobJson.getString("salary"));
                                    }

                                    if (jobJson.has("salaryHide")) {
                                        session.setSalaryHide(jobJson.getString("salaryHide"));
                                    }

                                    if (jobJson.has("country")) {
                                        session.setCountry(jobJson.getString("country"));
                                    }
                                    // Essential skills carry the "__must" suffix; nice-to-have
                                    // skills are appended without it.
                                    String skillEssential = buildSkillRequirements(jobJson);

                                    session.setSkills(skillEssential);


                                    if (jobJson.has("specificTasks")) {
                                        session.setSpecificTasks(jobJson.getString("specificTasks"));
                                    }

                                    if (jobJson.has("applicantLocationCountry")) {
                                        session.setApplicantLocationCountry(jobJson.getString("applicantLocationCountry"));
                                    }

                                    if (jobJson.has("applicantLocation")) {
                                        session.setApplicantLocation(jobJson.getString("applicantLocation"));
                                    }

                                    if (jobJson.has("nationality_id")) {
                                        session.setNationalityId(jobJson.getString("nationality_id"));
                                    }
                                    if (jobJson.has("nationality")) {
                                        session.setNationality(jobJson.getString("nationality"));
                                    }


                                    // currentJob changes only after every required field has been
                                    // read, so a failed parse keeps the previous job on screen.
                                    Navigator.currentJob = session;
                                }

                            }



                        } else if (Navigator.apiResponse.status.intValue() == 51) {
                            // Status 51 sends the app back to login through restartToLogin and
                            // cancels the current task when one is running. The reply body is not
                            // applied.
                            Navigator.restartToLogin(Navigator.appContext);
                            if (Navigator.currentTask != null) {
                                Navigator.currentTask.cancel(true);
                            }
                        }
                        // The stream is closed on the common success path before the shared
                        // response is returned for any status code.
                        is.close();
                        return Navigator.apiResponse;
                    }

                }

            }
            // This is reached for non-200 replies, null entities and invalid JSON bodies. Each of
            // them is reported as status 0 with the server_unreachable text.
            Navigator.apiResponse.status = 0;
            Navigator.apiResponse.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
        } catch (IOException e) {
            // Timeouts and connection errors are reported the same way as the fallback above, and
            // the message is also printed to standard error.
            Navigator.apiResponse.status = 0;
            Navigator.apiResponse.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
            System.err.println("HTTP Status code: " + e.getMessage());
        }
        return Navigator.apiResponse;
    }

    /**
     * Turns an array of skill objects into comma-joined skill_id_rz_skill_name__must entries. For
     * example, ids 5 and 7 named Java and SQL give "5_rz_Java__must,7_rz_SQL__must". The array
     * under tag is required.
     */
    private String buildSkillList(JSONObject jo, String tag) throws JSONException {
        JSONArray Ja = jo.getJSONArray(tag);
        String skillList = "";

        for (int i = 0; i < Ja.length(); i++) {

            JSONObject jobj = Ja.getJSONObject(i);

            try {
                // When either key is missing, getString throws before the assignment, so that
                // entry is skipped and the list keeps its previous content.
                skillList += (skillList.equals("") ? "" : ",")
                        + jobj.getString("skill_id")
                        + "_rz_" + jobj.getString("skill_name") + "__must";

            } catch (JSONException exceptionJson) {

            }

        }
        return skillList;
    }

    /**
     * Builds the combined skill string used by job offers and job details. Essential skills are
     * filtered and each one gets the "__must" suffix; nice-to-have skills are filtered and
     * appended without a suffix.
     */
    private String buildSkillRequirements(JSONObject jobj) throws JSONException {

        String skills = "";
        // The essential skills are processed only when the key exists and its value is not empty.
        if (jobj.has("skillEssential") && jobj.getString("skillEssential").length() > 0) {
            String[] sks = filterSkills(jobj.getString("skillEssential")).split(",");

            for (int i = 0; i < sks.length; i++) {
                // The suffix is added to every entry. For example, "1_rz_A,2_rz_B" becomes
                // "1_rz_A__must,2_rz_B__must".
                skills += (skills.equals("") ? (sks[i]) : ("," + sks[i])) + "__must";
            }
        }

        // The filtered nice-to-have value is written back into the caller's JSON object before it
        // is appended. For example, with "3_rz_C" the result becomes
        // "1_rz_A__must,2_rz_B__must,3_rz_C".
        if (jobj.has("skillNiceToHave")) {
            jobj.put("skillNiceToHave", filterSkills(jobj.getString("skillNiceToHave")));
            if (jobj.getString("skillNiceToHave").length() > 0) {
                skills += (skills.length() > 0 ? "," : "") + jobj.getString("skillNiceToHave");
            }
        }
        return skills;
    }

    // keeps only entries made of exactly three '_'-separated parts
    private String filterSkills(String rawSkills) {
        // The result joins the kept entries with commas; an input with no kept entries gives an
        // empty string.
        String filteredSkills = "";

        String[] skills = rawSkills.split(",");

        StringBuilder filteredSkillBuilder = new StringBuilder();

        for (int i = 0; i < skills.length; i++) {

            // For example, "12_rz_Java" splits into three parts and is kept, while "bad" (one
            // part) and "3_x" (two parts) are dropped. An entry already ending in "__must", such
            // as "3_rz_C__must", splits into five parts and is dropped as well.
            if (skills[i].split("_").length == 3) {
                if (filteredSkillBuilder.length() > 0)
                    filteredSkillBuilder.append(",");

                filteredSkillBuilder.append(skills[i]);
            }
        }
        filteredSkills = filteredSkillBuilder.toString();

        return filteredSkills;
    }

    /**
     * Copies the optional userData and companyData blocks of a reply into Navigator and into
     * customerPrefs. A missing block is skipped, and a missing key leaves the previous value in
     * place.
     */
    private static void saveUserAndCompanyData(JSONObject responseJson) throws JSONException {

        JSONObject userDataJson=null;
        JSONObject companyDataJson=null;

        if(responseJson.has("userData")){
          userDataJson=responseJson.getJSONObject("userData");
        }
        if(responseJson.has("companyData")){
            companyDataJson=responseJson.getJSONObject("companyData");
        }


        if(userDataJson!=null){//get userData

            // The verified flag, the online banking URL and the wallet balance are copied as they
            // are. The balance is stored under balance in customerPrefs.
            if(userDataJson.has("isVerified")) {
                Navigator.isVerified = userDataJson.getString("isVerified");
            }
            if(userDataJson.has("onlineBankingUrl")) {
                Navigator.onlineBankingUrl = userDataJson.getString("onlineBankingUrl");
            }
            if(userDataJson.has("walletBalance")) {
                Navigator.customerPrefs.edit().putString("balance", userDataJson.getString("walletBalance")).commit();
            }

            // The values "N/A" and "null", in any case, are normalized. The bank name, NIC and
            // account number become "N/A", while the bank code, account title and owner become
            // empty strings. For example, a bankType of "NULL" gives an empty owner.
            if (userDataJson.has("bankName")) {
                if (userDataJson.getString("bankName").equalsIgnoreCase("N/A") ||
                        userDataJson.getString("bankName").equalsIgnoreCase("null")) {
                    Navigator.savedBankDetails.setBankName("N/A");
                } else {
                    Navigator.savedBankDetails.setBankName(userDataJson.getString("bankName"));
                }
            }
            if (userDataJson.has("nic")) {
                if (userDataJson.getString("nic").equalsIgnoreCase("N/A") ||
                        userDataJson.getString("nic").equalsIgnoreCase("null")) {
                    Navigator.savedBankDetails.setNic("N/A");
                } else {
                    Navigator.savedBankDetails.setNic(userDataJson.getString("nic"));
                }
            }
            if (userDataJson.has("bankCode")) {
                if (userDataJson.getString("bankCode").equalsIgnoreCase("N/A") ||
                        userDataJson.getString("bankCode").equalsIgnoreCase("null")) {
                    Navigator.savedBankDetails.setBankCode("");
                } else {
                    Navigator.savedBankDetails.setBankCode(userDataJson.getString("bankCode"));
                }
            }
            if (userDataJson.has("accountNumber")) {
                if (userDataJson.getString("accountNumber").equalsIgnoreCase("N/A") ||
                        userDataJson.getString("accountNumber").equalsIgnoreCase("null")) {
                    Navigator.savedBankDetails.setAccountNumber("N/A");
                } else {
                    Navigator.savedBankDetails.setAccountNumber(userDataJson.getString("accountNumber"));
                }
            }
            if (userDataJson.has("accountName")) {
                if (userDataJson.getString("accountName").equalsIgnoreCase("N/A") ||
                        userDataJson.getString("accountName").equalsIgnoreCase("null")) {
                    Navigator.savedBankDetails.setAccountTitle("");
                } else {
                    Navigator.savedBankDetails.setAccountTitle(userDataJson.getString("accountName"));
                }
            }
            if (userDataJson.has("bankType")) {
                if (userDataJson.getString("bankType").equalsIgnoreCase("N/A") ||
                        userDataJson.getString("bankType").equalsIgnoreCase("null")) {
                    Navigator.savedBankDetails.setAccountOwner("");
                } else {
                    Navigator.savedBankDetails.setAccountOwner(userDataJson.getString("bankType"));
                }
            }
        }
        // The company block carries the payment instructions and hints shown to the user. Each
        // value is copied into its Navigator field only when its key is present.
        if(companyDataJson!=null){//get companyData

            if(companyDataJson.has("companyPhone")) {
                Navigator.companyPhone = companyDataJson.getString("companyPhone");
            }
            if(companyDataJson.has("SCBSms")) {
                Navigator.sbsSms=companyDataJson.getString("SCBSms");
            }
            if(companyDataJson.has("SCBVerifyAmount")) {
                Navigator.scbVerifyAmount=companyDataJson.getString("SCBVerifyAmount");
            }
            if(companyDataJson.has("SCBRelationNumber")) {
                Navigator.scbRelationNumber=companyDataJson.getString("SCBRelationNumber");
            }
            if(companyDataJson.has("SCBUsers")) {
                Navigator.scbUsers=companyDataJson.getString("SCBUsers");
            }

            if(companyDataJson.has("accountTitle")) {
                Navigator.accountTitle=companyDataJson.getString("accountTitle");
            }

            if(companyDataJson.has("bankDetailsGuideLine")) {
                Navigator.bankDetailsGuideLine=companyDataJson.getString("bankDetailsGuideLine");
            }
            if(companyDataJson.has("omniTitle")) {
                Navigator.omniTitle=companyDataJson.getString("omniTitle");
            }
            if(companyDataJson.has("accountNumber")) {
                Navigator.accountNumber=companyDataJson.getString("accountNumber");
            }
            if(companyDataJson.has("bankName")) {
                Navigator.bankName=companyDataJson.getString("bankName");
            }
            if(companyDataJson.has("omniString")) {
                Navigator.omniString=companyDataJson.getString("omniString");
            }
            if(companyDataJson.has("ibftHint1")) {
                Navigator.ibftHint1=companyDataJson.getString("ibftHint1");
            }
            if(companyDataJson.has("ibftHint2")) {
                Navigator.ibftHint2=companyDataJson.getString("ibftHint2");
            }

            if(companyDataJson.has("ibftHint3")) {
                Navigator.ibftHint3=companyDataJson.getString("ibftHint3");
            }

            if(companyDataJson.has("cashHint1")) {
                Navigator.cashHint1=companyDataJson.getString("cashHint1");
            }
            if(companyDataJson.has("cashHint2")) {
                Navigator.cashHint2=companyDataJson.getString("cashHint2");
            }
            if(companyDataJson.has("creditCardHint")) {
                Navigator.creditCardHint=companyDataJson.getString("creditCardHint");
            }

        }
    }

    /**
     * The cart count is stored as an int. A missing key stores 0, and a non-numeric value throws
     * NumberFormatException. The reply must contain "data".
     */
    private void saveItemsInCart(JSONObject jobj) throws JSONException {
        if (jobj.getJSONObject("data").has("itemsInCart")) {
            Navigator.customerPrefs.edit().putInt("itemsInCart", Integer.parseInt(jobj.getJSONObject("data").getString("itemsInCart"))).commit();
        } else {
            Navigator.customerPrefs.edit().putInt("itemsInCart", 0).commit();
        }
    }

    /**
     * Same rule as saveItemsInCart, applied to the invoicesPending key and stored under
     * pendingInvoicesCount.
     */
    private void savePendingInvoices(JSONObject jobj) throws JSONException {
        if (jobj.getJSONObject("data").has("invoicesPending")) {
            Navigator.customerPrefs.edit().putInt("pendingInvoicesCount", Integer.parseInt(jobj.getJSONObject("data").getString("invoicesPending"))).commit();
        } else {
            Navigator.customerPrefs.edit().putInt("pendingInvoicesCount", 0).commit();
        }
    }

    /**
     * Reads the stream line by line using the platform default charset, which is UTF-8 on Android,
     * and adds a newline after each line. An IOException returns the text read so far and leaves
     * the stream open.
     */
    private static String readStream(InputStream in) {

        BufferedReader reader = null;
        reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            in.close();
        } catch (IOException e) {
        }
        return sb.toString();
    }

    /**
     * Appends one EducationItem to sp for each entry of eduData. A missing eduData or a missing
     * key in an entry stops the loop, keeping the entries added before it.
     */
    void parseEducation(JSONObject jobj) {
        try {
            // The array is read with getJSONArray, which throws rather than returning null, so the
            // check below is never what ends the parse.
            JSONArray jsonEducationArray = jobj.getJSONArray("eduData");

            if (jsonEducationArray != null) {

                for (int i = 0; i < jsonEducationArray.length(); i++) {
                    JSONObject jsonEducationObject = jsonEducationArray.getJSONObject(i);
                    EducationItem eduObj = new EducationItem();
                    eduObj.setTitle(jsonEducationObject.getString("eduTitle"));
                    eduObj.setLevel(jsonEducationObject.getString("eduLevel"));
                    eduObj.setMajorSubject(jsonEducationObject.getString("degreeMajorSub"));
                    eduObj.setSchoolName(jsonEducationObject.getString("schoolName"));
                    eduObj.setYear(jsonEducationObject.getString("eduYear"));
                    eduObj.setCity(jsonEducationObject.getString("eduCity"));
                    eduObj.setCountry(jsonEducationObject.getString("eduCountry"));
                    eduObj.setYear(jsonEducationObject.getString("eduYear"));

                    sp.educations.add(eduObj);

                }
            }
        } catch (Exception exceptionEdu) {
        }
    }

    /**
     * Appends the employment entries to sp as ContactDetails: address holds the job title, name
     * holds the company, city holds the city, and zip holds the country. The first malformed entry
     * stops the loop.
     */
    void parseEmployment(JSONObject jobj) {
        try {
            JSONArray jsonEmploymentArray = jobj.getJSONArray("empData");
            if (jsonEmploymentArray != null) {
                for (int i = 0; i < jsonEmploymentArray.length(); i++) {
                    JSONObject jsonEmploymentObject = jsonEmploymentArray.getJSONObject(i);
                    ContactDetails employment = new ContactDetails();

                    employment.setAddress(jsonEmploymentObject.getString("jobTitle"));
                    employment.setName(jsonEmploymentObject.getString("jobCompany"));
                    employment.setEmail(jsonEmploymentObject.getString("jobStart"));//map in Start date
                    employment.setPhone(jsonEmploymentObject.getString("jobEnd"));//map in end date
                    employment.setCity(jsonEmploymentObject.getString("empCity"));
                    employment.setZip(jsonEmploymentObject.getString("empCountry"));


                    sp.employments.add(employment);

                }
            }
        } catch (Exception exceptionEmployment) {
        }
    }

    /**
     * Appends one OptionalText per language entry, holding the language name rather than its id.
     */
    void parseLanguages(JSONArray jsonArray) {

        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jobj=jsonArray.getJSONObject(i);
                    OptionalText op = new OptionalText();
                    // The name is found at the index of lang_id in Navigator.languageCodes. An
                    // unknown id gives index -1, and get throws, which stops the remaining
                    // languages.
                    op.setValue(Navigator.languageNames.get(Navigator.languageCodes.indexOf(jobj.getString("lang_id"))));


                    sp.languages.add(op);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Appends one Address per skill: fax holds skill_id, email holds skill_auto_id, street holds
     * the name, city holds the type, zip holds the status, and phone holds the rate. All six keys
     * are required per entry.
     */
    void parseSkills(JSONArray jsonArray) {

        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jobj=jsonArray.getJSONObject(i);
                    Address skill = new Address();

                    skill.setFax(jobj.getString("skill_id"));
                    skill.setEmail(jobj.getString("skill_auto_id"));
                    skill.setStreet(jobj.getString("skill_name"));
                    skill.setCity(jobj.getString("skill_type"));
                    skill.setZip(jobj.getString("skill_status"));
                    skill.setPhone(jobj.getString("rate"));

                    sp.skills.add(skill);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Appends companies to Navigator.session.companies without clearing it, so callers clear the
     * list first when they want a fresh list. All six keys are required per company.
     */
    void parseCompanies(JSONArray jsonArrayComps) {
        if (jsonArrayComps != null) {
            try {
                for (int i = 0; i < jsonArrayComps.length(); i++) {
                    JSONObject jsonUserObject = jsonArrayComps.getJSONObject(i);
                    Company comp = new Company();

                    comp.setId(jsonUserObject.getString("company_id"));
                    // The company name is HTML-decoded, so an entity such as "&amp;" is stored as
                    // "&".
                    comp.setName(Html.fromHtml(jsonUserObject.getString("company_name")).toString());
                    comp.setDefault(jsonUserObject.getString("isDefault"));
                    comp.setGroupType(jsonUserObject.getString("groupType"));
                    comp.setCreated(jsonUserObject.getString("created"));
                    comp.setSupportApprove(jsonUserObject.getString("supportApprove"));


                    Navigator.session.companies.add(comp);
                }
            } catch (Exception exceptionUser) {
            }
        }
    }

    /**
     * Fills three stats lists from the viewed, today and login sections. Each section stores its
     * columns as comma-separated strings with one position per job, plus a totaljobs count that
     * sets how many positions are read.
     */
    void parseGraphData(JSONObject jsonGraphObject) {

        try {
            JSONObject viewedGraph = jsonGraphObject.getJSONObject("viewed");
            JSONObject todayGraph = jsonGraphObject.getJSONObject("today");
            JSONObject loginGraph = jsonGraphObject.getJSONObject("login");
            //viewed
            String totaljobsViewed = viewedGraph.getString("totaljobs");
            // The limit -1 keeps empty and trailing fields, so "5,,8" gives three parts and "5,8,"
            // gives three as well, which keeps the columns aligned.
            String jobsTTlViewed[] = viewedGraph.getString("jobsTTl").split(",", -1);
            String jobsViewed[] = viewedGraph.getString("jobs").split(",", -1);
            String totalViewed[] = viewedGraph.getString("total").split(",", -1);
            String unviewedViewed[] = viewedGraph.getString("unviewed").split(",", -1);
            String viewedViewed[] = viewedGraph.getString("viewed").split(",", -1);

            Navigator.viewedCvsStats.clear();
            // For example, totaljobs 2 with jobsTTl "Driver,Clerk", jobs "5,8", total "10,4",
            // viewed "6,1" and unviewed "4,3" yields two entries; the first has label Driver, type
            // 5, amount 10, note 6 and name 4.
            for (Integer i = 0; i < Integer.valueOf(totaljobsViewed); i++) {
                AmountEntry vs = new AmountEntry();
                vs.setLabel(jobsTTlViewed[i]);
                vs.setType(jobsViewed[i]);
                vs.setAmount(totalViewed[i]);
                vs.setNote(viewedViewed[i]);
                vs.setName(unviewedViewed[i]);

                Navigator.viewedCvsStats.add(vs);
            }

            //end viewed


            //today
            String totaljobsToday = todayGraph.getString("totaljobs");
            String jobsTTlToday = todayGraph.getString("jobsTTl");
            String jobsToday = todayGraph.getString("jobs");
            String totNewCvsToday = todayGraph.getString("totNewCvs");
            String totalCvsToday = todayGraph.getString("totalCvs");
            //parsing attributes
            String jobstitleTotaltoday[] = jobsTTlToday.split(",", -1);
            String jobsCountToday[] = jobsToday.split(",", -1);
            String cvCountToday[] = totalCvsToday.split(",", -1);
            String newCvsCountToday[] = totNewCvsToday.split(",", -1);

            // Each list is cleared right before it is filled. When a count exceeds its column
            // length, the exception stops the later sections but keeps the lists already built.
            Navigator.newCvsTodayStats.clear();
            for (Integer i = 0; i < Integer.valueOf(totaljobsToday); i++) {
                AmountEntry js = new AmountEntry();
                js.setLabel(jobstitleTotaltoday[i]);
                js.setType(jobsCountToday[i]);
                js.setAmount(cvCountToday[i]);
                js.setName(newCvsCountToday[i]);

                Navigator.newCvsTodayStats.add(js);
            }

            //end today


            //login
            String totaljobsToLogin = loginGraph.getString("totaljobs");
            String jobsTTlToLogin = loginGraph.getString("jobsTTl");
            String jobsToLogin = loginGraph.getString("jobs");
            String totNewCvsToLogin = loginGraph.getString("totNewCvs");
            String totalCvsToLogin = loginGraph.getString("totalCvs");
            //parsing attributes
            String jobstitleTotaltoLogin[] = jobsTTlToLogin.split(",", -1);
            String jobsCountToLogin[] = jobsToLogin.split(",", -1);
            String cvCountToLogin[] = totalCvsToLogin.split(",", -1);
            String newCvsCountToLogin[] = totNewCvsToLogin.split(",", -1);

            Navigator.newCvsSinceLoginStats.clear();
            // The login section reads the same columns as the today section into
            // Navigator.newCvsSinceLoginStats.
            for (Integer i = 0; i < Integer.valueOf(totaljobsToLogin); i++) {
                AmountEntry js = new AmountEntry();
                js.setLabel(jobstitleTotaltoLogin[i]);
                js.setType(jobsCountToLogin[i]);
                js.setAmount(cvCountToLogin[i]);
                js.setName(newCvsCountToLogin[i]);


                Navigator.newCvsSinceLoginStats.add(js);
            }

            //end login


        } catch (Exception ex) {

        }

    }

    /**
     * Parses applicant rows into Candidate objects and appends each to the list chosen by id. An
     * unknown id parses the rows but stores none, and the first malformed row stops the loop.
     */
    void parseApplicants(JSONArray jsonArray, String id) {
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonUserObject = jsonArray.getJSONObject(i);

                    // Some rows nest their fields inside appInfo; those fields are read from the
                    // nested object instead of the row.
                    if (jsonUserObject.has("appInfo")) {
                        jsonUserObject = jsonUserObject.getJSONObject("appInfo");
                    }

                    Candidate applicantObj = new Candidate();

                    // Candidate setters are reused for other data, for example email holds the row
                    // id, phone the user id, and gender the rating.
                    if (jsonUserObject.has("id")) {
                        applicantObj.setEmail(jsonUserObject.getString("id"));
                    }
                    if (jsonUserObject.has("user_id")) {
                        applicantObj.setPhone(jsonUserObject.getString("user_id"));
                    }
                    if (jsonUserObject.has("user_type")) {
                        applicantObj.setMobile(jsonUserObject.getString("user_type"));
                    }
                    if (jsonUserObject.has("firstname")) {
                        applicantObj.setAddress(jsonUserObject.getString("firstname"));//first name
                    }
                    if (jsonUserObject.has("middleName")) {
                        applicantObj.setNotes(jsonUserObject.getString("middleName"));//middle name
                    }

                    if (jsonUserObject.has("lastname")) {
                        applicantObj.setFileName(jsonUserObject.getString("lastname"));//last name
                    }

                    if (jsonUserObject.has("gender")) {
                        applicantObj.setRegion(jsonUserObject.getString("gender"));
                    }
                    if (jsonUserObject.has("email_address")) {
                        applicantObj.setPostalCode(jsonUserObject.getString("email_address"));
                    }
                    if (jsonUserObject.has("fullName")) {
                        applicantObj.setSubject(jsonUserObject.getString("fullName"));
                    }
                    if (jsonUserObject.has("cvId")) {
                        applicantObj.setBirthDate(jsonUserObject.getString("cvId"));//cv id
                    }
                    if (jsonUserObject.has("cv_id")) {
                        applicantObj.setNationality(jsonUserObject.getString("cv_id"));

                    }
                    if (jsonUserObject.has("cv_log_id")) {
                        applicantObj.setReligion(jsonUserObject.getString("cv_log_id"));
                    }


                    if (jsonUserObject.has("rating")) {
                        applicantObj.setGender(jsonUserObject.getString("rating"));//holds rating
                    }
                    if (jsonUserObject.has("isPA")) {
                        applicantObj.setPhotoUrl(jsonUserObject.getString("isPA"));
                    }

                    // The comment flag is false for "0" or the text "null" and true for any other
                    // count, for example "3".
                    if (jsonUserObject.has("comment_count")) {
                        String count=jsonUserObject.getString("comment_count");//whether the applicant has comments
                                if(count.equals("0")||count.equals("null"))
                                {
                                    applicantObj.setActive(false);
                                }
                                else  applicantObj.setActive(true);
                    }

                    if (jsonUserObject.has("appDate")) {
                        applicantObj.setCity(jsonUserObject.getString("appDate"));//app date
                    }
                    if (jsonUserObject.has("jobTitle")) {
                        applicantObj.setStreet(jsonUserObject.getString("jobTitle"));//job title
                    }
                    if (jsonUserObject.has("jobCompany")) {
                        applicantObj.setCountry(jsonUserObject.getString("jobCompany"));//job company

                    }
                    if (jsonUserObject.has("picUrl")) {
                        applicantObj.setId(jsonUserObject.getString("picUrl"));//pic url
                    }
                    // Any appExistingStatus, whatever its value, marks the title as active, and
                    // the raw status goes into jobCategory.
                    if (jsonUserObject.has("appExistingStatus")) {
                        applicantObj.setTitle( "active");
                    }
                    if (jsonUserObject.has("appExistingStatus")) {
                        applicantObj.setJobCategory(jsonUserObject.getString("appExistingStatus"));//app status
                    }
                    // The candidate is added before whereFrom is applied, and since the list holds
                    // the same object, the website set below is still visible through the list.
                    if (id.equals("jobApplicants")) {
                        Navigator.applicants.add(applicantObj);

                    } else if (id.equals("jobShortListApplicants")) {
                        Navigator.shortlistedApplicants.add(applicantObj);
                    } else if (id.equals("jobInstamatch")) {
                        Navigator.instamatchApplicants.add(applicantObj);
                    }

                    if (jsonUserObject.has("whereFrom")) {
                        applicantObj.setWebsite(jsonUserObject.getString("whereFrom"));
                    }
                }
            } catch (Exception exceptionUser) {
            }
        }
    }


    /**
     * Builds a UserInfo from the personal info object and installs it as the session profile. Any
     * exception leaves the previous profile in place, because the assignment happens last.
     */
    void parseUserPersonalInfo(JSONObject jsonArray) {
        try {

            UserInfo user = new UserInfo();

            if (jsonArray.has("id")) {
                user.setId(jsonArray.getString("id"));
            }

            if (jsonArray.has("user_id")) {
                user.setUserId(jsonArray.getString("user_id"));
            }

            if (jsonArray.has("user_type")) {
                user.setUserType(jsonArray.getString("user_type"));
            }

            if (jsonArray.has("firstname")) {
                user.setFirstName(jsonArray.getString("firstname"));
            }

            if (jsonArray.has("middleName")) {
                user.setMiddleName(jsonArray.getString("middleName"));
            }

            if (jsonArray.has("lastname")) {
                user.setLastName(jsonArray.getString("lastname"));
            }

            if (jsonArray.has("gender")) {
                user.setGender(jsonArray.getString("gender"));
            }

            if (jsonArray.has("email_address")) {
                user.setEmail(jsonArray.getString("email_address"));//email address
            }

            if (jsonArray.has("lastLogin")) {
                user.setLastLogin(jsonArray.getString("lastLogin"));
            }



            if(jsonArray.has("city_id")){
                user.setCityId(jsonArray.getString("city_id"));
            }


            // The country name is resolved through the parallel countryIds and countryNames lists.
            // Only a known id sets the name and calls Navigator.loadCities with that id, before
            // the city lookup below reads Navigator.cityCodes.
            if (jsonArray.has("country") && jsonArray.has("country_id")) {
                if (jsonArray.getString("country_id") != null && !jsonArray.getString("country_id").equals("")) {
                    int Index = Navigator.countryIds.indexOf(jsonArray.getString("country_id"));
                    if (Index != -1) {
                        user.setCountry(Navigator.countryNames.get(Index));
                        Navigator.loadCities(jsonArray.getString("country_id"));
                    }
                }
            }

            // The city name is resolved through the parallel cityCodes and cityNames lists. An
            // unknown or empty city_id leaves the name unset while cityId is still stored above.
            if (jsonArray.has("city") && jsonArray.has("city_id")) {
                if (jsonArray.getString("city_id") != null && !jsonArray.getString("city_id").equals("")) {
                    int Index = Navigator.cityCodes.indexOf(jsonArray.getString("city_id"));
                    if (Index != -1) {
                        user.setCity(Navigator.cityNames.get(Index));
                    }
                }
            }


            if (jsonArray.has("country_id")) {
                user.setCountryId(jsonArray.getString("country_id"));
            }


            if (jsonArray.has("mobile") && !jsonArray.getString("mobile").equals("")) {
                // A mobile number containing Arabic characters is converted with
                // Navigator.toLatinDigits before storing.
                if (Navigator.containsArabic(jsonArray.getString("mobile"))) {
                    user.setMobile(Navigator.toLatinDigits(jsonArray.getString("mobile")));
                } else {
                    user.setMobile(jsonArray.getString("mobile"));
                }
            }


            if (jsonArray.has("professionalTitle")) {
                user.setProfessionalTitle(jsonArray.getString("professionalTitle"));
            }

            if (jsonArray.has("professional_summary")) {
                user.setProfessionalSummary(jsonArray.getString("professional_summary"));
            }

            if (jsonArray.has("photo")) {
                user.setPhoto(jsonArray.getString("photo"));
            }

            if (jsonArray.has("fullName")) {
                user.setFullName(jsonArray.getString("fullName"));
            }

            if (jsonArray.has("designation")) {
                user.setDesignation(jsonArray.getString("designation"));
            }


            if (jsonArray.has("company")) {
                // The company name is HTML-decoded the same way as company names elsewhere.
                user.setCompany(Html.fromHtml(jsonArray.getString("company")).toString());
            }

            if (jsonArray.has("company_id")) {
                user.setCompanyId(jsonArray.getString("company_id"));
            }

            // The profile becomes visible only after every field above has been read.
            Navigator.session.profile = user;
        } catch (Exception ex) {
        }
    }

    /**
     * Appends each job to Navigator.session.jobs using the RegistrationFormData mapping shared
     * with copyjob. Every key except isPaid and jobPackageCode is required, and the first
     * malformed job stops the loop.
     */
    void parseJobs(JSONArray jsonArray) {
        if (jsonArray != null) {
            try {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject job = jsonArray.getJSONObject(i);
                    RegistrationFormData jobObj = new RegistrationFormData();

                    jobObj.setAccountId(job.getString("company_id"));
                    jobObj.setAccountType(Html.fromHtml(job.getString("company_name")).toString());
                    jobObj.setTitle(job.getString("jid"));
                    jobObj.setEmail(job.getString("title"));
                    jobObj.setBankName(job.getString("city"));
                    jobObj.setMobile(job.getString("totAppCount"));
                    jobObj.setAddress(job.getString("totShortLst"));
                    jobObj.setCity(job.getString("is_approve"));
                    jobObj.setCountry(job.getString("jobStatus"));
                    jobObj.setStatus(job.getString("is_active"));
                    jobObj.setCategory(job.getString("filterData"));
                    jobObj.setPhone(job.getString("jobPackage"));
                    if (job.has("isPaid")) {
                        jobObj.setFlag(job.getString("isPaid"));
                    }
                    if (job.has("jobPackageCode")) {
                        jobObj.setFax(job.getString("jobPackageCode"));
                    }

                    jobObj.setAmount(job.getString("displayDate"));

                    Navigator.session.jobs.add(jobObj);
                }
            } catch (Exception exceptionJob) {
            }
        }
    }

    /**
     * Rebuilds Navigator.promoMessages, creating the list when it is null. Each message needs all
     * five keys and is stored as an AmountEntry.
     */
    void parsePromoMessages(JSONArray jsonArray) {
        try {
            if (Navigator.promoMessages == null) {
                Navigator.promoMessages = new ArrayList<AmountEntry>();
            } else {
                Navigator.promoMessages.clear();
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);

                    AmountEntry ae = new AmountEntry();

                    ae.setLabel(jsonOb.getString("heading"));
                    ae.setNote(jsonOb.getString("subHeading"));
                    ae.setType(jsonOb.getString("messageId"));
                    ae.setAmount(jsonOb.getString("message_icon"));
                    ae.setName(jsonOb.getString("promMessage"));

                    Navigator.promoMessages.add(ae);
                }
            }

            // With no messages left, the promoDialogCount preference is removed from the default
            // shared preferences, resetting it for later messages.
            if (Navigator.promoMessages.size() == 0) {
                if (Navigator.appContext != null && PreferenceManager.getDefaultSharedPreferences(Navigator.appContext).contains("promoDialogCount")) {
                    PreferenceManager.getDefaultSharedPreferences(Navigator.appContext).edit().remove("promoDialogCount").commit();
                }
            }

        } catch (Exception exceptionPromo) {
        }
    }


    /**
     * Appends one Comment per entry; all the keys read here are required. A malformed entry stops
     * the loop and sets the shared status to 0.
     */
    void parseComments(JSONArray jsonArray) {
        if (jsonArray != null) {
            try {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    Comment commentObj = new Comment();
                    commentObj.setCommentBy(jObject.getString("comment_by"));
                    // The last name is added after a space only when it is not empty. For example,
                    // A and B give "A B", while A with an empty last name stays "A".
                    String Fname = jObject.getString("firstname");
                    String LName = jObject.getString("lastname");
                    if (!LName.equals("")) {
                        Fname = Fname + " " + LName;
                    }

                    commentObj.setName(Fname);
                    commentObj.setDescription(jObject.getString("description"));
                    commentObj.setDated(jObject.getString("dated"));
                    commentObj.setPrivate(jObject.getString("is_private"));
                    commentObj.setPhoto(jObject.getString("photo"));
                    commentObj.setSource(jObject.getString("source"));
                    Navigator.comments.add(commentObj);
                }
            } catch (JSONException e) {
                Navigator.apiResponse.status = 0;
                System.err.println("HTTP Status code: " + e.getMessage());
            }


        }
    }

    /**
     * Accepts text that parses either as a JSON object or as a JSON array. Anything else,
     * including an empty string, returns false.
     */
    public boolean isValidJson(String Json) {
        try {
            new JSONObject(Json);
        } catch (JSONException ex) {
            try {
                new JSONArray(Json);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the user session, rights and stats from a login-shaped response. All exceptions are
     * swallowed, so the first failure skips every step after it.
     */
    void saveLoginData(JSONObject jsonResponse, String apiId) {

        // The steps run in order and share one catch, so, for example, a reply without rights
        // stops before the profile, counts and graph stats are applied.
        try {

            //promotion messages
            if (jsonResponse.getJSONObject("data").has("promMessages")) {
                parsePromoMessages(jsonResponse.getJSONObject("data").getJSONArray("promMessages"));
            }


            // The voucher status is applied here and again after the company list, so both reads
            // use the same key.
            if (jsonResponse.getJSONObject("data").has("voucher_status")) {
                //saves voucher status in the global voucher status
                Navigator.setVoucherStatus(jsonResponse.getJSONObject("data").getString("voucher_status"));
            }

            // The pending invoice count is refreshed from the same data block.
            savePendingInvoices(jsonResponse);

            // updateDefaultCompany keeps the current session and the stored userId. Every other
            // caller gets a new Session whose user id comes from the top-level user_id.
            if (!apiId.equals("updateDefaultCompany")) {

                Session userSession = new Session();//getting user data from response and setting UserSession Object
                // user_id is read from the outer object, not from "data"; if it is missing, the
                // rest of this method is skipped.
                String userId = jsonResponse.getString("user_id");
                userSession.setUserId(userId);
                Navigator.customerPrefs.edit().putString("userId", jsonResponse.getString("user_id")).commit();

                jsonResponse.getJSONObject("data");
                Navigator.session = userSession; //setting the global user session
            }

            // The companies are cleared on the session in use, whether it is the new one or the
            // kept one, before compList is parsed again.
            Navigator.session.companies.clear();

            if (jsonResponse.getJSONObject("data").has("compList")) {
                parseCompanies(jsonResponse.getJSONObject("data").getJSONArray("compList"));
            }
            if (jsonResponse.getJSONObject("data").has("voucher_status")) {
                //saves voucher status in the global voucher status
                Navigator.setVoucherStatus(jsonResponse.getJSONObject("data").getString("voucher_status"));
            }

            if (jsonResponse.getJSONObject("data").has("paymentMsgShort"))
                Navigator.paymentMessageShort = jsonResponse.getJSONObject("data").getString("paymentMsgShort");
            else
                Navigator.paymentMessageShort = "";
            if (jsonResponse.getJSONObject("data").has("appversion_code"))
                Navigator.appPrefs.edit().putInt("appversion_code", Integer.valueOf(jsonResponse.getJSONObject("data").getString("appversion_code"))).commit();

            if (jsonResponse.getJSONObject("data").has("app_install_msg"))
                Navigator.appPrefs.edit().putString("app_install_msg", jsonResponse.getJSONObject("data").getString("app_install_msg")).commit();

            // Same verification rule as the nicstatus branch: the text "null", or the brand match,
            // stores verified.
            if (jsonResponse.getJSONObject("data").has("nicstatus")) {
                String NicStatus = jsonResponse.getJSONObject("data").getString("nicstatus");
                if (NicStatus.equals("null") || Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
                    NicStatus = "verified";
                }
                Navigator.customerPrefs.edit().putString("cnicVerificationStatus", NicStatus).commit();
            }


            if (jsonResponse.getJSONObject("data").has("paymentMsg")) {
                String paymentMsg = jsonResponse.getJSONObject("data").getString("paymentMsg");
                Navigator.appPrefs.edit().putString("paymentMsg", paymentMsg).commit();
            }

            // The rights object is required. Each right defaults to N when its key is missing.
            JSONObject rights = jsonResponse.getJSONObject("data").getJSONObject("rights");

            //checking if the key is available in the JSON response from server and set CSE flag
            if (rights.has("CSE")) {
                Navigator.session.rights.put("CSE", rights.getString("CSE"));
            } else {
                Navigator.session.rights.put("CSE", "N");
            }
            // The shortlist right accepts either spelling of the key and stores it under
            // shortlist.
            if (rights.has("shortlist")) {
                Navigator.session.rights.put("shortlist", rights.getString("shortlist"));
            } else if (rights.has("shortList")) {
                Navigator.session.rights.put("shortlist", rights.getString("shortList"));
            } else {
                Navigator.session.rights.put("shortlist", "N");
            }

            //checking if the key is available in the JSON response from server and set postJob flag
            if (rights.has("postJob")) {
                Navigator.session.rights.put("postJob", rights.getString("postJob"));
            } else {
                Navigator.session.rights.put("postJob", "N");
            }

            if (rights.has("editAllJobs")) {
                Navigator.session.rights.put("editAllJobs", rights.getString("editAllJobs"));
            } else {
                Navigator.session.rights.put("editAllJobs", "N");
            }

            //checking if the key is available in the JSON response from server and set manageCompany flag
            if (rights.has("manageCompany")) {
                Navigator.session.rights.put("manageCompany", rights.getString("manageCompany"));
            } else {
                Navigator.session.rights.put("manageCompany", "N");
            }

            if (rights.has("primaryAdmin")) {
                Navigator.session.rights.put("primaryAdmin", rights.getString("primaryAdmin"));
            } else {
                Navigator.session.rights.put("primaryAdmin", "N");
            }

            if (rights.has("FE_allowed")) {
                Navigator.session.rights.put("FE_allowed", rights.getString("FE_allowed"));
            } else {
                Navigator.session.rights.put("FE_allowed", "N");
            }

            if (rights.has("acDcAllJobs")) {
                Navigator.session.rights.put("acDcAllJobs", rights.getString("acDcAllJobs"));
            } else {
                Navigator.session.rights.put("acDcAllJobs", "N");
            }


            // The profile is rebuilt only when userPersonalInfo is present; otherwise the session
            // keeps the profile it already had.
            if (jsonResponse.getJSONObject("data").has("userPersonalInfo")) {
                parseUserPersonalInfo(jsonResponse.getJSONObject("data").getJSONObject("userPersonalInfo"));
            }

            // compCount, totjobscount and cvCount are required and stored on the session as
            // strings.
            String compCount = jsonResponse.getJSONObject("data").getString("compCount");
            Navigator.session.setCompCount(compCount);

            String jobsCount = jsonResponse.getJSONObject("data").getString("totjobscount");
            Navigator.session.setJobsCount(jobsCount);
            // Jobs are parsed only for a numeric count above zero. For example, "3" parses the
            // jobs array, while "0" or "abc" skips it.
            if (Navigator.isNumeric(jobsCount)) {
                if (Integer.valueOf(jobsCount) > 0) {
                    parseJobs(jsonResponse.getJSONObject("data").getJSONArray("jobs"));
                }
            }

            String cvCount = jsonResponse.getJSONObject("data").getString("cvCount");
            Navigator.session.setCvCount(cvCount);


            jsonResponse.getJSONObject("data").getString("rights").equals("false");

            // The three stats lists are emptied even without graphData, so old charts do not carry
            // over to the new session.
            Navigator.viewedCvsStats.clear();
            Navigator.newCvsTodayStats.clear();
            Navigator.newCvsSinceLoginStats.clear();
            if (jsonResponse.getJSONObject("data").has("graphData")) {
                parseGraphData(jsonResponse.getJSONObject("data").getJSONObject("graphData"));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Dismisses only a dialog that is showing, has an owner activity, and whose activity is not
     * finishing. A dialog without an owner activity is left showing.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            if (dialog.getOwnerActivity() != null) {
                if (!dialog.getOwnerActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Copies the optional liSettings, twSettings and fbSettings values into appPrefs under the
     * same key names. A JSONException is printed and skips the remaining settings.
     */
    private void saveSocialSettings(JSONObject data) {
        try{


           if(data.has("liSettings")){

                if(data.getJSONObject("liSettings").has("liKey")){
                    Navigator.appPrefs.edit().putString("liKey",data.getJSONObject("liSettings").getString("liKey")).commit();
                }

               if(data.getJSONObject("liSettings").has("liSecret")){
                   Navigator.appPrefs.edit().putString("liSecret",data.getJSONObject("liSettings").getString("liSecret")).commit();
               }

           }
           if(data.has("twSettings")){
               if(data.getJSONObject("twSettings").has("twKey")){
                   Navigator.appPrefs.edit().putString("twKey",data.getJSONObject("twSettings").getString("twKey")).commit();
               }

               if(data.getJSONObject("twSettings").has("twSecret")){
                   Navigator.appPrefs.edit().putString("twSecret",data.getJSONObject("twSettings").getString("twSecret")).commit();
               }

           }

            if(data.has("fbSettings")){
                if(data.getJSONObject("fbSettings").has("fbAppId")){
                    Navigator.appPrefs.edit().putString("fbAppId",data.getJSONObject("fbSettings").getString("fbAppId")).commit();
                }

            }

        }catch(JSONException e){
           e.printStackTrace();
       }
    }

    private void logDebug(String tag, String logMessage) {
    }


}
