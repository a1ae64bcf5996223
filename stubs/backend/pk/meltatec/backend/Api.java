/*
 * Part of the stand-in for the job portal's REST backend (see Backend): what the handler groups
 * share, the reply envelope and the shapes ApiClient parses in many replies (the LOGIN data, JOB,
 * COMPANY and APPLICANT items).
 */
package pk.meltatec.backend;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class Api {

    interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    /** Thrown when a call needs a signed-in employer and has none: the reply is code 51. */
    static final class Ended extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    final Store store;

    Api(Store store) {
        this.store = store;
    }

    abstract void register(Map<String, Handler> routes);

    static JSONObject reply(int code, String apiName, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("apiName", apiName).put("msg", msg);
    }

    static JSONObject ok(String apiName, String msg) throws JSONException {
        return reply(11, apiName, msg);
    }

    static JSONObject fail(String apiName, String msg) throws JSONException {
        return reply(0, apiName, msg);
    }

    /** A JSON object from key, value pairs. */
    static JSONObject o(Object... keysAndValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    /** The page of a list the start and rows headers ask for. */
    static JSONArray page(List<JSONObject> items, Call call, int defaultRows) {
        int start = Math.max(0, call.num("start", 0));
        int rows = call.num("rows", defaultRows);
        JSONArray page = new JSONArray();
        for (int i = start; i < items.size() && i < start + rows; i++) {
            page.put(items.get(i));
        }
        return page;
    }

    static String str(int n) {
        return String.valueOf(n);
    }

    // ---- shared shapes ----

    JSONObject companyItem(Store.Company c, Store.Employer e) throws JSONException {
        return o("company_id", c.id, "company_name", c.fields.optString("company_name"),
                "isDefault", c.id.equals(e.defaultCompany) ? "Y" : "N", "groupType", c.owner.equals(e.id) ? "owner" : "member",
                "created", c.created, "supportApprove", "Y");
    }

    String jobUrl(Store.Job j) {
        return store.baseUrl + Backend.FILES_PATH + "job-" + j.id + ".html";
    }

    JSONObject jobItem(Store.Job j) throws JSONException {
        int shortlisted = 0;
        List<Store.Application> apps = store.applicationsOf(j.id);
        for (Store.Application a : apps) {
            shortlisted += a.shortlisted ? 1 : 0;
        }
        String title = j.form.optString("jobTitle");
        String company = store.companies.get(j.company).fields.optString("company_name");
        return o("company_id", j.company, "company_name", company, "jid", j.id, "title", title,
                "city", store.label("city", j.form.optString("city")), "totAppCount", str(apps.size()),
                "totShortLst", str(shortlisted), "is_approve", "Y", "jobStatus", j.active ? "Active" : "inActive",
                "is_active", j.active ? "Y" : "N", "filterData", "false", "jobPackage", j.jobPackage,
                "jobPackageCode", j.packageCode, "isPaid", j.isPaid, "displayDate", j.created.split(" ")[0],
                "description", j.form.optString("jobDesc"), "url", jobUrl(j),
                "shareUrlText", title + " at " + plain(company));
    }

    /** Text from the HTML-encoded form the app sends company names in. */
    static String plain(String html) {
        return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    JSONObject applicantItem(Store.Application a, JSONObject cv, Store.Employer e) throws JSONException {
        int comments = 0;
        for (JSONObject c : store.comments) {
            if (a != null && c.optString("job").equals(a.job) && c.optString("cv").equals(cv.optString("cv_id"))) {
                comments++;
            }
        }
        JSONArray jobs = cv.optJSONArray("employment");
        JSONObject job = jobs != null && jobs.length() > 0 ? jobs.optJSONObject(0) : new JSONObject();
        String cvId = cv.optString("cv_id");
        return o("id", a == null ? cvId : a.id, "user_id", cv.optString("user_id"), "user_type", "JobSeeker",
                "firstname", cv.optString("firstname"), "middleName", "", "lastname", cv.optString("lastname"),
                "gender", store.label("gender", cv.optString("gender")), "email_address", cv.optString("email_address"),
                "fullName", cv.optString("firstname") + " " + cv.optString("lastname"), "cvId", cvId, "cv_id", cvId,
                "cv_log_id", a == null ? "" : a.id, "rating", store.averageRating(cvId), "isPA", "N",
                "comment_count", str(comments), "appDate", a == null ? "" : a.date,
                "jobTitle", job.optString("jobTitle", cv.optString("title")), "jobCompany", job.optString("jobCompany"),
                "picUrl", "", "appExistingStatus", a == null ? "new" : a.shortlisted ? "shortlisted" : a.viewed ? "viewed" : "new",
                "whereFrom", a == null ? "cvSearch" : a.whereFrom);
    }

    JSONObject userData(Store.Employer e) throws JSONException {
        JSONObject bank = e.bank;
        return o("walletBalance", Store.money(e.wallet), "isVerified", e.bankVerified,
                "onlineBankingUrl", bank.optString("onlineBankingUrl"), "bankName", bank.optString("bankName", "N/A"),
                "nic", e.nic.isEmpty() ? "N/A" : e.nic, "bankCode", bank.optString("bankCode", "N/A"),
                "accountNumber", bank.optString("accountNumber", "N/A"), "accountName", bank.optString("accountName", "N/A"),
                "bankType", bank.optString("accountOwner", "N/A"));
    }

    int pendingOrders(Store.Employer e) {
        int n = 0;
        for (Store.Order o : store.orders.values()) {
            n += o.employer.equals(e.id) && !o.paid ? 1 : 0;
        }
        return n;
    }

    /** The data object of the LOGIN shape: rights, profile, companies, jobs, counts and charts. */
    JSONObject loginData(Store.Employer e, int rows) throws JSONException {
        JSONArray companies = new JSONArray();
        for (String id : e.companies) {
            companies.put(companyItem(store.companies.get(id), e));
        }
        List<Store.Job> jobs = store.jobsOf(e);
        JSONArray jobItems = new JSONArray();
        int cvCount = 0;
        for (Store.Job j : jobs) {
            if (jobItems.length() < rows) {
                jobItems.put(jobItem(j));
            }
            cvCount += store.applicationsOf(j.id).size();
        }
        String cse = store.hasCvSearch(e) ? "Y" : "N";
        JSONObject rights = o("CSE", cse, "shortlist", "Y", "postJob", "Y", "editAllJobs", "Y", "manageCompany", "Y",
                "primaryAdmin", "Y", "FE_allowed", "Y", "acDcAllJobs", "Y");
        Store.Company company = store.companies.get(e.defaultCompany);
        JSONObject profile = o("id", e.id, "user_id", e.id, "user_type", "Employer", "firstname", e.firstName,
                "middleName", "", "lastname", e.lastName, "gender", "", "email_address", e.email, "lastLogin", e.previousLogin,
                "city_id", e.cityId, "country_id", e.countryId, "country", store.label("country", e.countryId),
                "city", store.label("city", e.cityId), "mobile", e.mobile, "professionalTitle", store.label("jobRole", e.designation),
                "professional_summary", "", "photo", e.photo, "fullName", (e.firstName + " " + e.lastName).trim(),
                "designation", store.label("jobRole", e.designation), "company", company.fields.optString("company_name"), "company_id", company.id);
        return o("rights", rights, "userPersonalInfo", profile, "compList", companies, "compCount", str(companies.length()),
                "totjobscount", str(jobs.size()), "jobs", jobItems, "cvCount", str(cvCount), "graphData", graph(e, jobs),
                "itemsInCart", str(e.cart.size()), "invoicesPending", str(pendingOrders(e)), "nicstatus", e.nicStatus, "paymentMsg", store.data.optString("paymentMsg"),
                "paymentMsgShort", store.data.optString("paymentMsgShort"),
                "promMessages", store.data.optJSONArray("promMessages"), "userData", userData(e),
                "companyData", store.data.optJSONObject("companyData"));
    }

    /** The dashboard charts: per active job, applications viewed, new today and new since the last sign-in. */
    private JSONObject graph(Store.Employer e, List<Store.Job> jobs) throws JSONException {
        StringBuilder titles = new StringBuilder(), ids = new StringBuilder(), total = new StringBuilder(),
                viewed = new StringBuilder(), unviewed = new StringBuilder(), today = new StringBuilder(),
                sinceLogin = new StringBuilder();
        String day = Store.now().split(" ")[0];
        int n = 0;
        for (Store.Job j : jobs) {
            if (!j.active) {
                continue;
            }
            int all = 0, seen = 0, newToday = 0, newSinceLogin = 0;
            for (Store.Application a : store.applicationsOf(j.id)) {
                all++;
                seen += a.viewed ? 1 : 0;
                newToday += a.date.startsWith(day) ? 1 : 0;
                newSinceLogin += a.date.compareTo(e.previousLogin) > 0 ? 1 : 0;
            }
            String sep = n++ == 0 ? "" : ",";
            titles.append(sep).append(j.form.optString("jobTitle").replace(",", " "));
            ids.append(sep).append(j.id);
            total.append(sep).append(all);
            viewed.append(sep).append(seen);
            unviewed.append(sep).append(all - seen);
            today.append(sep).append(newToday);
            sinceLogin.append(sep).append(newSinceLogin);
        }
        return o("viewed", o("totaljobs", str(n), "jobsTTl", titles.toString(), "jobs", ids.toString(),
                        "total", total.toString(), "viewed", viewed.toString(), "unviewed", unviewed.toString()),
                "today", o("totaljobs", str(n), "jobsTTl", titles.toString(), "jobs", ids.toString(),
                        "totNewCvs", today.toString(), "totalCvs", total.toString()),
                "login", o("totaljobs", str(n), "jobsTTl", titles.toString(), "jobs", ids.toString(),
                        "totNewCvs", sinceLogin.toString(), "totalCvs", total.toString()));
    }
}
