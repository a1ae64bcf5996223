/*
 * Stand-in for the job portal's REST backend, for tests and the start command; not part of the
 * app. A small in-memory HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a
 * free port. It routes by the app's own rest_* string resources (src/main/res/values/rest.xml,
 * read from the working directory, the project root), takes parameters from request headers and
 * JSON bodies, and answers with the JSON ApiClient reads: code (11 success, 51 session ended,
 * anything else failure), apiName, msg and the fields of that apiName, built from what it holds.
 * Reference data the app only reads comes from stubs/backend/data.json. Under rest_places it also
 * stands in for the place finder's places server (see PlacesApi).
 *
 * Its card-payment page is a billing stand-in: it answers unpaid, and only a test's own call to
 * markPaid settles a payment.
 */
package pk.meltatec.backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Backend {

    static final String PAY_PATH = "/pay/portal";
    static final String FILES_PATH = "/files/";

    private final Store store;
    private final Map<String, String> paths = new HashMap<>(); // path -> rest_* name
    private final Map<String, Api.Handler> handlers = new HashMap<>();
    private final CommerceApi commerce;
    private final JobApi jobApi;
    private final ApplicantApi applicantApi;
    private final PlacesApi places;
    private HttpServer server;

    /** Reads stubs/backend/data.json and src/main/res/values/rest.xml from the working directory. */
    public Backend() throws IOException, JSONException {
        store = new Store(new JSONObject(read("stubs/backend/data.json")));
        Matcher m = Pattern.compile("<string\\s+name=\"(rest_\\w+)\"[^>]*>\\s*\"?([^<\"]*)\"?\\s*</string>")
                .matcher(read("src/main/res/values/rest.xml"));
        while (m.find()) {
            if (paths.putIfAbsent(m.group(2).trim(), m.group(1)) != null) {
                System.err.println("Backend: " + m.group(1) + " shares its path with " + paths.get(m.group(2).trim()));
            }
        }
        commerce = new CommerceApi(store);
        jobApi = new JobApi(store);
        applicantApi = new ApplicantApi(store);
        places = new PlacesApi(store);
        new AccountApi(store).register(handlers);
        jobApi.register(handlers);
        applicantApi.register(handlers);
        commerce.register(handlers);
    }

    public synchronized Backend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        store.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL to store in the app's "apiUrl" preference. */
    public String url() {
        return store.baseUrl;
    }

    // ---- calls for tests and the start (the parts of the portal this app does not drive) ----

    /** An employer account with one default company, as sign-up makes it; returns its user id. */
    public String createEmployer(String email, String password, String companyName) throws JSONException {
        synchronized (store) {
            if (store.employerByEmail(email) != null) {
                throw new IllegalArgumentException("already registered: " + email);
            }
            Store.Employer e = store.addEmployer(email, password, new JSONObject().put("company_name", companyName));
            e.firstName = email.split("@")[0];
            return e.id;
        }
    }

    /** A further company of the employer (not its default); returns the company id. */
    public String addCompany(String userId, String companyName) throws JSONException {
        synchronized (store) {
            return store.addCompany(employer(userId), new JSONObject().put("company_name", companyName)).id;
        }
    }

    /** Opens a server-side session for the employer, as a sign-in elsewhere would. */
    public void openSession(String userId) {
        synchronized (store) {
            employer(userId);
            store.sessions.add(userId);
        }
    }

    /** Records the employer's CNIC as checked by the identity service (status "verified"). */
    public void verifyNic(String userId, String nic) {
        synchronized (store) {
            Store.Employer e = employer(userId);
            store.setNic(e, nic);
            if (!e.nicStatus.equals("invalid")) {
                e.nicStatus = "verified";
            }
        }
    }

    /** The URL of the company's logo, or "" when it has none. */
    public String logo(String companyId) {
        synchronized (store) {
            return store.companies.get(companyId).fields.optString("logoUrl");
        }
    }

    public boolean hasSession(String userId) {
        synchronized (store) {
            return store.sessions.contains(userId);
        }
    }

    /** Posts a job for the employer's default company, with the body the app's wizard sends; returns its id. */
    public String postJob(String userId, JSONObject form) throws JSONException {
        synchronized (store) {
            return jobApi.save(employer(userId), null, form).id;
        }
    }

    /** The form a job was last posted or updated with (the wizard's body), or null. */
    public JSONObject job(String jobId) throws JSONException {
        synchronized (store) {
            Store.Job job = store.jobs.get(jobId);
            return job == null ? null : new JSONObject(job.form.toString());
        }
    }

    /** Makes a job the portal's free featured job (package FFJIM): featured, its payment pending. */
    public void freeFeatured(String jobId) {
        synchronized (store) {
            Store.Job job = store.jobs.get(jobId);
            job.jobPackage = "FFJIM";
            job.packageCode = "FFJIM";
            job.isPaid = "N";
        }
    }

    /** Adds a job seeker's CV (keys as in data.json "cvs"); returns its cv_id. */
    public String addCv(JSONObject cv) throws JSONException {
        synchronized (store) {
            String id = cv.optString("cv_id", "");
            if (id.isEmpty()) {
                id = store.nextId();
                cv.put("cv_id", id);
            }
            if (!cv.has("user_id")) {
                cv.put("user_id", store.nextId());
            }
            store.cvs.put(id, cv);
            return id;
        }
    }

    /** A job seeker applies to a job with a CV; returns the application id. */
    public String apply(String jobId, String cvId) {
        synchronized (store) {
            Store.Job job = store.jobs.get(jobId);
            if (job == null || !store.cvs.containsKey(cvId)) {
                throw new IllegalArgumentException("no such job or CV: " + jobId + ", " + cvId);
            }
            return store.apply(job, cvId, "applied").id;
        }
    }

    /**
     * Settles a payment: a card transaction id (from ccPayment) or a bank-transfer order id
     * activates the order's packages; a cash invoice number (from createInvoice) tops up the wallet.
     */
    public void markPaid(String id) {
        synchronized (store) {
            commerce.settle(id);
        }
    }

    /** Gives the employer credits for a product code of data.json "services", as a paid order would. */
    public void grantCredits(String userId, String prodCode, String credits, int days) {
        synchronized (store) {
            store.addCredits(employer(userId), prodCode, credits, days);
        }
    }

    /** Upgrades a job with one of its employer's credits for the product code, as the app's upgrade does. */
    public void upgradeJob(String jobId, String prodCode) {
        synchronized (store) {
            Store.Job job = store.jobs.get(jobId);
            if (!store.useCredit(employer(job.employer), prodCode)) {
                throw new IllegalStateException("no " + prodCode + " credits");
            }
            store.upgrade(job, prodCode);
        }
    }

    /** Mail the portal sent: candidate emails and password resets (to, subject, message, ...). */
    public List<JSONObject> outbox() {
        synchronized (store) {
            return new ArrayList<>(store.outbox);
        }
    }

    /** Messages employers sent the portal: contact-us feedback and contact-sales requests. */
    public List<JSONObject> inbox() {
        synchronized (store) {
            return new ArrayList<>(store.inbox);
        }
    }

    private Store.Employer employer(String userId) {
        Store.Employer e = store.employers.get(userId);
        if (e == null) {
            throw new IllegalArgumentException("no employer " + userId);
        }
        return e;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            String text = new String(in, StandardCharsets.UTF_8);
            synchronized (store) {
                if (path.startsWith(PAY_PATH)) {
                    String transaction = field(text, "TransactionID");
                    send(ex, "text/html", commerce.paymentPage(transaction.isEmpty()
                            ? field(ex.getRequestURI().getRawQuery(), "TransactionID") : transaction));
                    return;
                }
                if (path.startsWith(FILES_PATH)) {
                    String name = path.substring(FILES_PATH.length());
                    String id = name.replaceAll("^[a-z]+-|\\.[a-z]+$", "");
                    byte[] file = store.files.containsKey(name) ? store.files.get(name)
                            : name.startsWith("job-") ? jobApi.page(id)
                            : name.startsWith("cv-") ? applicantApi.cvFile(id)
                            : name.startsWith("invoice-") ? commerce.invoiceFile(id) : null;
                    if (file == null) {
                        ex.sendResponseHeaders(404, -1);
                    } else {
                        send(ex, path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".html") ? "text/html"
                                : path.endsWith(".doc") ? "application/msword" : "text/plain", file);
                    }
                    return;
                }
                String route = null;
                for (String p : paths.keySet()) {
                    if (path.startsWith(p) && (route == null || p.length() > route.length())) {
                        route = p;
                    }
                }
                if (route == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                String name = paths.get(route);
                String id = path.substring(route.length()).replaceAll("^/+|/+$", "");
                if (name.equals("rest_places")) {
                    send(ex, "application/json; charset=utf-8", places.handle(id, ex.getRequestHeaders().getFirst("user_id"),
                            ex.getRequestHeaders().getFirst("Content-Type"), text).toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
                Call call = new Call(store, name, ex.getRequestMethod(), id, ex.getRequestHeaders(), body);
                JSONObject reply;
                Api.Handler handler = handlers.get(name);
                try {
                    reply = handler == null ? Api.reply(0, name, "This service is not available.") : handler.handle(call);
                } catch (Api.Ended ended) {
                    reply = Api.reply(51, "sessionExpired", "Your session has ended. Please sign in again.");
                }
                send(ex, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            ex.getResponseBody().write(msg);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A value from a form-encoded body or query string, or "". */
    private static String field(String form, String name) {
        if (form != null) {
            for (String pair : form.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }
}
