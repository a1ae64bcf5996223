/*
 * Part of the stand-in for the job portal's REST backend (see Backend): a job's applicants,
 * shortlist and InstaMatch, CV search, CV details and download, ratings, comments and emails to
 * candidates.
 */
package pk.meltatec.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ApplicantApi extends Api {

    ApplicantApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("rest_employer_applicantSearch", this::applicants);
        routes.put("rest_employer_get_job_instamatch_applicants", this::instaMatch);
        routes.put("rest_employer_cvsearch", this::cvSearch);
        routes.put("rest_employer_get_applicant_details", this::details);
        routes.put("rest_employer_download_cv", this::download);
        routes.put("rest_employer_shortlist_applicants", this::shortlist);
        routes.put("rest_employer_rate_cv", this::rate);
        routes.put("rest_employer_comments", this::comments);
        routes.put("rest_employer_email_candidate", this::email);
    }

    private Store.Job ownJob(Store.Employer e, String id) {
        Store.Job job = store.jobs.get(id);
        return job != null && job.employer.equals(e.id) ? job : null;
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** The words a keyword search looks in: name, titles, summary and skills. */
    private static List<String> text(JSONObject cv) {
        StringBuilder text = new StringBuilder(cv.optString("firstname") + " " + cv.optString("lastname") + " "
                + cv.optString("title") + " " + cv.optString("summary"));
        JSONArray jobs = array(cv, "employment");
        for (int i = 0; i < jobs.length(); i++) {
            text.append(' ').append(jobs.optJSONObject(i).optString("jobTitle"));
        }
        JSONArray skills = array(cv, "skills");
        for (int i = 0; i < skills.length(); i++) {
            text.append(' ').append(skills.optString(i));
        }
        return Store.words(text.toString());
    }

    private static boolean unset(String value) {
        return value.isEmpty() || value.equals("0") || value.equals("-100") || value.equals("-1");
    }

    private static double number(String value, double fallback) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int age(JSONObject cv) {
        String birth = cv.optString("dobirth");
        return birth.length() < 4 ? -1 : Calendar.getInstance().get(Calendar.YEAR) - (int) number(birth.substring(0, 4), 0);
    }

    /** Whether a CV passes the search filters the request carries. */
    private boolean matches(JSONObject cv, Call c) {
        List<String> words = text(cv);
        if (!words.containsAll(Store.words(Call.decoded(c.h("kw"))))) {
            return false;
        }
        String country = c.h("country");
        if (!unset(country) && !country.equals(cv.optString("country_id"))
                && !country.equalsIgnoreCase(store.label("country", cv.optString("country_id")))) {
            return false;
        }
        String[][] codes = {{c.h("city"), "city_id"}, {c.h("gender"), "gender"}, {c.h("eduLevel"), "degreeLevel"},
                {c.h("careerLevel"), "careerLevel"}, {c.h("industry"), "industry"}};
        for (String[] code : codes) {
            if (!unset(code[0]) && !code[0].equals(cv.optString(code[1]))) {
                return false;
            }
        }
        double experience = number(cv.optString("experience"), 0);
        int age = age(cv);
        return experience >= number(c.h("experienceFrom"), 0) && experience <= number(c.h("experienceTo"), 99)
                && (age < 0 || age >= number(c.h("ageFrom"), 0) && age <= number(c.h("ageTo"), 200));
    }

    /** Seeker CVs that fit a job but did not apply, best first: shared skills, title words, then city. */
    List<JSONObject> instaMatches(Store.Job job) {
        List<String> skills = new ArrayList<>();
        for (String entry : (job.form.optString("skillEssential") + "," + job.form.optString("skillNiceToHave")).split(",")) {
            if (entry.contains("_rz_")) {
                skills.add(entry.substring(entry.indexOf("_rz_") + 4).replace("__must", "").toLowerCase(Locale.US));
            }
        }
        List<String> title = Store.words(job.form.optString("jobTitle"));
        List<JSONObject> found = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (JSONObject cv : store.cvs.values()) {
            if (store.application(job.id, cv.optString("cv_id")) != null) {
                continue;
            }
            int score = 0;
            JSONArray cvSkills = array(cv, "skills");
            for (int i = 0; i < cvSkills.length(); i++) {
                score += skills.contains(cvSkills.optString(i).toLowerCase(Locale.US)) ? 2 : 0;
            }
            for (String w : Store.words(cv.optString("title"))) {
                score += title.contains(w) ? 1 : 0;
            }
            if (score == 0) {
                continue;
            }
            score += job.form.optString("city").equals(cv.optString("city_id")) ? 1 : 0;
            int at = 0;
            while (at < scores.size() && scores.get(at) >= score) {
                at++;
            }
            scores.add(at, score);
            found.add(at, cv);
        }
        return found;
    }

    private JSONObject listReply(String apiName, Store.Job job, List<JSONObject> rows, Call c) throws JSONException {
        int shortlisted = 0, viewed = 0;
        List<Store.Application> apps = store.applicationsOf(job.id);
        for (Store.Application a : apps) {
            shortlisted += a.shortlisted ? 1 : 0;
            viewed += a.viewed ? 1 : 0;
        }
        JSONObject reply = ok(apiName, rows.isEmpty() ? "No applicants found." : "ok").put("isPaid", job.isPaid)
                .put("canView", store.data.optJSONObject("viewLimits").optString(job.jobPackage, "0"))
                .put("totalViewed", str(viewed)).put("jobStatus", job.active ? "Active" : "inActive")
                .put("jobPackage", job.jobPackage).put("jobPackageCode", job.packageCode);
        if (!rows.isEmpty()) {
            reply.put("data", page(rows, c, 10)).put("total", str(rows.size())).put("totApp", str(apps.size()))
                    .put("totShortLst", str(shortlisted)).put("totInstaLst", str(instaMatches(job).size()));
        }
        return reply;
    }

    private JSONObject applicants(Call c) throws JSONException {
        Store.Employer e = c.user();
        boolean shortlist = c.h("isShortlist").equals("Y");
        String apiName = shortlist ? "shortlist" : "jobApplicants";
        Store.Job job = ownJob(e, c.h("jid"));
        if (job == null) {
            return fail(apiName, "Job not found.");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Application a : store.applicationsOf(job.id)) {
            JSONObject cv = store.cvs.get(a.cv);
            if ((!shortlist || a.shortlisted) && (!c.h("isSearch").equals("Y") || matches(cv, c))) {
                rows.add(applicantItem(a, cv, e));
            }
        }
        return listReply(apiName, job, rows, c);
    }

    private JSONObject instaMatch(Call c) throws JSONException {
        Store.Employer e = c.user();
        Store.Job job = ownJob(e, c.id.isEmpty() ? c.h("jid") : c.id);
        if (job == null) {
            return fail("instamatch", "Job not found.");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject cv : instaMatches(job)) {
            if (!c.h("isSearch").equals("Y") || matches(cv, c)) {
                rows.add(applicantItem(null, cv, e).put("whereFrom", "instamatch"));
            }
        }
        return listReply("instamatch", job, rows, c);
    }

    private JSONObject cvSearch(Call c) throws JSONException {
        Store.Employer e = c.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject cv : store.cvs.values()) {
            if (matches(cv, c)) {
                rows.add(applicantItem(null, cv, e));
            }
        }
        if (!store.hasCvSearch(e)) {
            return ok("cvSearch", "Buy CV Search to see the CVs.").put("isProduct", "N").put("totCount", str(rows.size()));
        }
        JSONObject reply = ok("cvSearch", rows.isEmpty() ? "No CVs match your search." : "ok").put("isProduct", "Y")
                .put("totCount", str(rows.size()));
        return rows.isEmpty() ? reply : reply.put("data", page(rows, c, 10));
    }

    /**
     * Why the employer may not open a CV, or null: it may through an application or InstaMatch
     * match of an upgraded job of its own, or with CV Search bought. Opening an applicant's CV marks
     * the application viewed.
     */
    private String access(Store.Employer e, String jobId, String cvId) {
        if (!store.cvs.containsKey(cvId)) {
            return "CV not Found.";
        }
        if (jobId.isEmpty()) {
            return store.hasCvSearch(e) ? null : "Buy CV Search to open CVs.";
        }
        Store.Job job = ownJob(e, jobId);
        Store.Application a = job == null ? null : store.application(job.id, cvId);
        if (a == null && (job == null || !instaMatches(job).contains(store.cvs.get(cvId)))) {
            return "CV not Found.";
        }
        if (job.jobPackage.equalsIgnoreCase("Basic")) {
            return "Upgrade this job to view its applicants.";
        }
        if (a != null) {
            a.viewed = true;
        }
        return null;
    }

    private JSONObject details(Call c) throws JSONException {
        Store.Employer e = c.user();
        String cvId = c.h("cvId");
        String denied = access(e, c.id, cvId);
        if (denied != null) {
            return fail("seekerInfo", denied);
        }
        JSONObject cv = store.cvs.get(cvId);
        JSONObject personal = o("name", cv.optString("firstname") + " " + cv.optString("lastname"), "photo", "",
                "sex", store.label("gender", cv.optString("gender")), "maritalStatus", cv.optString("maritalStatus"),
                "expSal", cv.optString("expSal"), "sumDetail", cv.optString("summary"), "mobile", cv.optString("mobile"),
                "phone", "", "email_address", cv.optString("email_address"), "dobirth", cv.optString("dobirth"),
                "nationality", cv.optString("nationality"), "country", store.label("country", cv.optString("country_id")),
                "city", store.label("city", cv.optString("city_id")), "address", cv.optString("address"),
                "iqama_status", "", "totExperience", cv.optString("experience") + " years");
        JSONArray skills = new JSONArray(), languages = new JSONArray();
        JSONArray names = array(cv, "skills"), known = store.data.optJSONArray("skills");
        for (int i = 0; i < names.length(); i++) {
            String id = "";
            for (int k = 0; k < known.length(); k++) {
                if (known.optJSONObject(k).optString("skill_name").equalsIgnoreCase(names.optString(i))) {
                    id = known.optJSONObject(k).optString("skill_id");
                }
            }
            skills.put(o("skill_id", id, "skill_auto_id", str(i + 1), "skill_name", names.optString(i),
                    "skill_type", "must", "skill_status", "Y", "rate", "3"));
        }
        for (int i = 0; i < array(cv, "languages").length(); i++) {
            languages.put(o("lang_id", array(cv, "languages").optString(i)));
        }
        JSONObject data = o("personal", personal, "cvInfo", o("rating", store.averageRating(cvId), "cvId", cvId),
                "employment", o("empData", array(cv, "employment")), "education", o("eduData", array(cv, "education")),
                "langData", languages, "skillData", skills);
        return ok("seekerInfo", "ok").put("data", data);
    }

    private JSONObject download(Call c) throws JSONException {
        Store.Employer e = c.user();
        boolean search = c.h("source").equals("cvSearch");
        String cvId = search ? c.h("cv_id") : c.h("cvId");
        String denied = access(e, search ? "" : c.h("jid"), cvId);
        if (denied != null) {
            return fail("cvDownload", denied);
        }
        return ok("cvDownload", "ok").put("fileUrl", store.baseUrl + Backend.FILES_PATH + "cv-" + cvId + ".doc");
    }

    /** The CV document download_cv points to: a Word-readable RTF document. */
    byte[] cvFile(String cvId) throws JSONException {
        JSONObject cv = store.cvs.get(cvId);
        if (cv == null) {
            return null;
        }
        StringBuilder doc = new StringBuilder(cv.optString("firstname") + " " + cv.optString("lastname") + "\n"
                + cv.optString("title") + "\n" + cv.optString("email_address") + "  " + cv.optString("mobile") + "\n\n"
                + cv.optString("summary") + "\n\nExperience\n");
        JSONArray jobs = array(cv, "employment");
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject j = jobs.optJSONObject(i);
            doc.append(j.optString("jobTitle")).append(", ").append(j.optString("jobCompany")).append(" (")
                    .append(j.optString("jobStart")).append(" - ").append(j.optString("jobEnd")).append(")\n");
        }
        doc.append("\nEducation\n");
        JSONArray education = array(cv, "education");
        for (int i = 0; i < education.length(); i++) {
            JSONObject d = education.optJSONObject(i);
            doc.append(d.optString("eduTitle")).append(", ").append(d.optString("schoolName")).append(" (")
                    .append(d.optString("eduYear")).append(")\n");
        }
        doc.append("\nSkills: ").append(array(cv, "skills").join(", ").replace("\"", "")).append('\n');
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\deff0 ");
        for (char ch : doc.toString().toCharArray()) {
            rtf.append(ch == '\n' ? "\\par\n" : ch == '\\' || ch == '{' || ch == '}' ? "\\" + ch
                    : ch > 127 ? "\\u" + (int) (short) ch + "?" : String.valueOf(ch));
        }
        return rtf.append('}').toString().getBytes(StandardCharsets.US_ASCII);
    }

    private JSONObject shortlist(Call c) throws JSONException {
        Store.Employer e = c.user();
        Store.Job job = ownJob(e, c.id);
        if (job == null) {
            return fail("shortlistCV", "Job not found.");
        }
        int done = 0;
        for (String cvId : c.h("cvsList").split(",")) {
            if (store.cvs.containsKey(cvId.trim())) {
                Store.Application a = store.application(job.id, cvId.trim());
                if (a == null) {
                    a = store.apply(job, cvId.trim(), c.h("src").equals("instamatch") ? "instamatch" : "cvSearch");
                }
                a.shortlisted = true;
                done++;
            }
        }
        return done == 0 ? fail("shortlistCV", "CV not Found.") : ok("shortlistCV", "Shortlisted for " + job.form.optString("jobTitle") + ".");
    }

    private JSONObject rate(Call c) throws JSONException {
        Store.Employer e = c.user();
        int value = (int) number(c.h("rateVal"), 0);
        if (!store.cvs.containsKey(c.h("cvID")) || value < 1 || value > 5) {
            return fail("rateResume", "The rating could not be saved.");
        }
        store.ratings.put(e.id + "/" + c.h("cvID"), value);
        return ok("rateResume", "Thank you for rating this CV.").put("data", o("avgRating", store.averageRating(c.h("cvID"))));
    }

    private List<JSONObject> visibleComments(Store.Employer e, String jobId, String cvId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject comment : store.comments) {
            if (comment.optString("job").equals(jobId) && comment.optString("cv").equals(cvId)
                    && (comment.optString("is_private").equals("N") || comment.optString("comment_by").equals(e.id))) {
                list.add(comment);
            }
        }
        return list;
    }

    private JSONObject comments(Call c) throws JSONException {
        Store.Employer e = c.user();
        String jobId = c.id.isEmpty() ? c.h("job_id") : c.id;
        String cvId = c.h("cvID");
        if (ownJob(e, jobId) == null || !store.cvs.containsKey(cvId)) {
            return fail(c.method.equals("POST") ? "addcomments" : "getcomments", "CV not Found.");
        }
        if (!c.method.equals("POST")) {
            return ok("getcomments", "ok").put("data", page(visibleComments(e, jobId, cvId), c, 10));
        }
        if (c.b("comments").isEmpty()) {
            return fail("addcomments", "Please write a comment.");
        }
        store.comments.add(o("job", jobId, "cv", cvId, "comment_by", e.id, "firstname", e.firstName, "lastname", e.lastName,
                "description", c.b("comments"), "dated", Store.now(), "is_private", c.h("access").equals("Pr") ? "Y" : "N",
                "photo", e.photo, "source", "employer"));
        return ok("addcomments", "Your comment has been added.").put("commData", new JSONArray(visibleComments(e, jobId, cvId)));
    }

    private JSONObject email(Call c) throws JSONException {
        Store.Employer e = c.user();
        if (c.b("subject").isEmpty() || c.b("message").isEmpty()) {
            return fail("emailcandidate", "Please enter a subject and a message.");
        }
        int sent = 0;
        for (String cvId : c.h("cvsList").split(",")) {
            JSONObject cv = store.cvs.get(cvId.trim());
            if (cv != null) {
                store.outbox.add(o("to", cv.optString("email_address"), "from", e.email, "subject", c.b("subject"),
                        "message", c.b("message"), "job", c.h("job_id"), "cv", cvId.trim(), "date", Store.now()));
                sent++;
            }
        }
        return sent == 0 ? fail("emailcandidate", "CV not Found.") : ok("emailcandidate", "Your email has been sent.");
    }
}
