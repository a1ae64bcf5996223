/*
 * Part of the stand-in for the job portal's REST backend (see Backend): the state it holds in
 * memory. Employers, companies, jobs, applications, comments, ratings, carts, orders, payments,
 * wallets and credits live here; only the reference data the app merely reads comes from
 * data.json.
 */
package pk.meltatec.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {

    static final class Employer {
        String id, email, password, firstName = "", lastName = "", mobile = "", designation = "";
        String countryId = "", cityId = "", photo = "", nic = "", nicStatus = "invalid", defaultCompany;
        String created, lastLogin = "", previousLogin = "";
        final List<String> companies = new ArrayList<>();
        final List<JSONObject> cart = new ArrayList<>();
        final List<JSONObject> walletHistory = new ArrayList<>();
        final List<Credit> credits = new ArrayList<>();
        JSONObject bank = new JSONObject();
        String bankVerified = "N";
        double wallet;
    }

    static final class Company {
        String id, owner, created;
        JSONObject fields = new JSONObject();
    }

    static final class Job {
        String id, employer, company, created, applyBy, jobPackage = "Basic", packageCode = "BJ", isPaid = "N";
        boolean active = true;
        JSONObject form = new JSONObject();
    }

    static final class Application {
        String id, job, cv, date, whereFrom;
        boolean viewed, shortlisted;
    }

    static final class Credit {
        String prodCode, serviceName, expiry;
        int count; // -1 is unlimited
    }

    static final class Order {
        String id, employer, currency, transMethod = "", date, paidDate = "";
        double total, tax, net;
        final List<JSONObject> items = new ArrayList<>();
        boolean paid;
    }

    static final class Payment {
        String id, kind, employer, order, date; // kind: "card" or "cash"
        double amount;
        boolean paid;
    }

    final JSONObject data;
    String baseUrl = "";
    private int seq = 1000;

    final Map<String, Employer> employers = new LinkedHashMap<>();
    final Set<String> sessions = new HashSet<>();
    final Map<String, Company> companies = new LinkedHashMap<>();
    final Map<String, Job> jobs = new LinkedHashMap<>();
    final Map<String, JSONObject> cvs = new LinkedHashMap<>();
    final List<Application> applications = new ArrayList<>();
    final List<JSONObject> comments = new ArrayList<>();
    final Map<String, Integer> ratings = new HashMap<>(); // employer + "/" + cv
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final List<JSONObject> outbox = new ArrayList<>();
    final List<JSONObject> inbox = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();

    Store(JSONObject data) throws JSONException {
        this.data = data;
        JSONArray seeded = data.getJSONArray("cvs");
        for (int i = 0; i < seeded.length(); i++) {
            cvs.put(seeded.getJSONObject(i).getString("cv_id"), seeded.getJSONObject(i));
        }
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    Employer employerByEmail(String email) {
        for (Employer e : employers.values()) {
            if (e.email.equalsIgnoreCase(email.trim())) {
                return e;
            }
        }
        return null;
    }

    Employer addEmployer(String email, String password, JSONObject companyFields) throws JSONException {
        Employer e = new Employer();
        e.id = nextId();
        e.email = email.trim();
        e.password = password;
        e.created = now();
        employers.put(e.id, e);
        e.defaultCompany = addCompany(e, companyFields).id;
        return e;
    }

    Company addCompany(Employer owner, JSONObject fields) {
        Company c = new Company();
        c.id = nextId();
        c.owner = owner.id;
        c.created = now();
        c.fields = fields;
        companies.put(c.id, c);
        owner.companies.add(c.id);
        return c;
    }

    /** The jobs of the employer's default company, newest first. */
    List<Job> jobsOf(Employer e) {
        List<Job> list = new ArrayList<>();
        for (Job j : jobs.values()) {
            if (j.employer.equals(e.id) && j.company.equals(e.defaultCompany)) {
                list.add(0, j);
            }
        }
        return list;
    }

    List<Application> applicationsOf(String jobId) {
        List<Application> list = new ArrayList<>();
        for (Application a : applications) {
            if (a.job.equals(jobId)) {
                list.add(a);
            }
        }
        return list;
    }

    Application application(String jobId, String cvId) {
        for (Application a : applications) {
            if (a.job.equals(jobId) && a.cv.equals(cvId)) {
                return a;
            }
        }
        return null;
    }

    Application apply(Job job, String cvId, String whereFrom) {
        Application a = application(job.id, cvId);
        if (a == null) {
            a = new Application();
            a.id = nextId();
            a.job = job.id;
            a.cv = cvId;
            a.date = now();
            a.whereFrom = whereFrom;
            applications.add(a);
        }
        return a;
    }

    /** Records a CNIC: one in the registry can be verified by its holder's name; another well-formed one waits for review. */
    void setNic(Employer e, String cnic) {
        e.nic = cnic.replaceAll("\\D", "");
        e.nicStatus = e.nic.length() != 13 ? "invalid" : data.optJSONObject("nicRegistry").has(e.nic) ? "valid" : "pending";
    }

    String averageRating(String cvId) {
        int sum = 0, n = 0;
        for (Map.Entry<String, Integer> r : ratings.entrySet()) {
            if (r.getKey().endsWith("/" + cvId)) {
                sum += r.getValue();
                n++;
            }
        }
        return n == 0 ? "" : String.valueOf(Math.round((double) sum / n)); // whole stars, as the app reads them
    }

    /** Credits left for a product: -1 unlimited, 0 none; expired ones don't count. */
    int creditsLeft(Employer e, String prodCode) {
        int left = 0;
        for (Credit c : e.credits) {
            if (c.prodCode.equals(prodCode) && c.expiry.compareTo(now()) > 0) {
                if (c.count < 0) {
                    return -1;
                }
                left += c.count;
            }
        }
        return left;
    }

    boolean useCredit(Employer e, String prodCode) {
        for (Credit c : e.credits) {
            if (c.prodCode.equals(prodCode) && c.expiry.compareTo(now()) > 0 && c.count != 0) {
                if (c.count > 0) {
                    c.count--;
                }
                return true;
            }
        }
        return false;
    }

    void addCredits(Employer e, String prodCode, String credits, int days) {
        Credit c = new Credit();
        c.prodCode = prodCode;
        JSONObject service = service(prodCode);
        c.serviceName = service == null ? prodCode : service.optString("service_name");
        c.count = credits.equalsIgnoreCase("UL") ? -1 : Integer.parseInt(credits);
        c.expiry = daysFromNow(days);
        e.credits.add(c);
    }

    boolean hasCvSearch(Employer e) {
        return creditsLeft(e, data.optString("cvSearchService")) != 0;
    }

    JSONObject service(String code) {
        JSONArray services = data.optJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            if (services.optJSONObject(i).optString("service_code").equals(code)) {
                return services.optJSONObject(i);
            }
        }
        return null;
    }

    /** The package with this id and the service that sells it, or null. */
    JSONObject[] pack(String packId) {
        JSONArray services = data.optJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            JSONArray packs = services.optJSONObject(i).optJSONArray("packages");
            for (int k = 0; k < packs.length(); k++) {
                if (packs.optJSONObject(k).optString("pack_id").equals(packId)) {
                    return new JSONObject[] {services.optJSONObject(i), packs.optJSONObject(k)};
                }
            }
        }
        return null;
    }

    String currency(String countryId) {
        JSONObject c = data.optJSONObject("currencies");
        return c.has(countryId) ? c.optString(countryId) : c.optString("default");
    }

    /** The label data.json gives a code of one kind, or the code itself. */
    String label(String kind, String code) {
        JSONObject labels = data.optJSONObject("labels").optJSONObject(kind);
        return labels != null && labels.has(code) ? labels.optString(code) : code;
    }

    /** The code whose data.json label is this text (as a form may send a name), or the text itself. */
    String code(String kind, String text) {
        JSONObject labels = data.optJSONObject("labels").optJSONObject(kind);
        for (String code : keys(labels)) {
            if (labels.optString(code).equalsIgnoreCase(text)) {
                return code;
            }
        }
        return text;
    }

    /** Settles an order: marks it paid and turns its packages into credits. */
    void fulfil(Order o) {
        if (o.paid) {
            return;
        }
        o.paid = true;
        o.paidDate = now();
        Employer e = employers.get(o.employer);
        for (JSONObject item : o.items) {
            String code = item.optString("service_code");
            addCredits(e, code, item.optString("credits"), item.optInt("expiry", 30));
            Job job = jobs.get(item.optString("jid"));
            if (job != null && job.employer.equals(e.id) && useCredit(e, code)) {
                upgrade(job, code);
            }
        }
    }

    void upgrade(Job job, String prodCode) {
        JSONObject service = service(prodCode);
        job.jobPackage = service == null ? prodCode : service.optString("service_name");
        job.packageCode = prodCode;
        job.isPaid = "Y";
    }

    void walletEntry(Employer e, String description, double amount, String action) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("description", description).put("amount", money(amount))
                    .put("action", action).put("create_date", now());
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        e.walletHistory.add(0, entry);
    }

    static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(Locale.US, "%.2f", amount);
    }

    static List<String> words(String text) {
        List<String> list = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
            if (w.length() > 1) {
                list.add(w);
            }
        }
        return list;
    }

    static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            list.add(it.next());
        }
        return list;
    }
}
