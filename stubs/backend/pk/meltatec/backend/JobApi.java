/*
 * Part of the stand-in for the job portal's REST backend (see Backend): posting, editing, listing,
 * copying, deactivating and upgrading jobs, job details, description templates and skill
 * suggestions.
 */
package pk.meltatec.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JobApi extends Api {

    private static final String[] RESTRICTIONS = {"Gender", "Experience", "Degree level", "Age", "City"};

    JobApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("rest_employer_postJobnew", this::post);
        routes.put("rest_jobDetails", this::details);
        routes.put("rest_employer_get_my_jobs", this::myJobs);
        routes.put("rest_employer_copy_job", this::copy);
        routes.put("rest_employer_job_deactive", this::deactivate);
        routes.put("rest_employer_getjobtypes", this::jobTypes);
        routes.put("rest_employer_upgradejob", this::upgrade);
        routes.put("rest_employer_tempjobs", this::templates);
        routes.put("rest_employer_skills", this::skills);
        routes.put("rest_employer_get_jobs_monthlist", this::monthList);
    }

    /** Stores a job from the wizard's body (a new one when job is null) for the employer's default company. */
    Store.Job save(Store.Employer e, Store.Job job, JSONObject body) throws JSONException {
        if (job == null) {
            job = new Store.Job();
            job.id = store.nextId();
            job.employer = e.id;
            job.company = e.defaultCompany;
            job.created = Store.now();
            job.applyBy = Store.daysFromNow(30).split(" ")[0];
            store.jobs.put(job.id, job);
        }
        job.form = new JSONObject(body.toString());
        job.form.put("jobTitle", Call.decoded(body.optString("jobTitle")).trim());
        job.form.put("specificTasks", Call.decoded(body.optString("specificTasks")));
        return job;
    }

    private Store.Job ownJob(Store.Employer e, String id) {
        Store.Job job = store.jobs.get(id);
        return job != null && job.employer.equals(e.id) ? job : null;
    }

    private JSONObject post(Call c) throws JSONException {
        Store.Employer e = c.user();
        String apiName = c.id.isEmpty() ? "postjobnew" : "updatejob";
        Store.Job job = c.id.isEmpty() ? null : ownJob(e, c.id);
        if (!c.id.isEmpty() && job == null) {
            return fail(apiName, "Job not found.");
        }
        if (Call.decoded(c.b("jobTitle")).trim().isEmpty() || c.b("jobDesc").isEmpty()) {
            return fail(apiName, "Please enter the job title and description.");
        }
        job = save(e, job, c.body);
        JSONObject f = job.form;
        JSONObject detail = jobItem(job).put("applicantLocation", f.optString("applicantLocation"))
                .put("applicantLocationCountry", store.label("country", f.optString("applicantLocation")))
                .put("nationality_id", f.optString("nationality")).put("nationality", store.label("nationality", f.optString("nationality")));
        return ok(apiName, c.id.isEmpty() ? "Your job has been posted." : "Your job has been updated.").put("jobDetail", detail);
    }

    private static JSONArray tasks(Store.Job job) {
        JSONArray tasks = new JSONArray();
        String text = job.form.optString("specificTasks");
        JSONArray list;
        try {
            list = new JSONArray(text);
        } catch (JSONException notJson) {
            list = new JSONArray();
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    list.put(line.trim());
                }
            }
        }
        for (int i = 0; i < list.length(); i++) {
            try {
                tasks.put(new JSONObject().put("taskDesc", list.optString(i)));
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return tasks;
    }

    /** One reply for both readers of job details: the display labels and the ids the edit wizard loads. */
    private JSONObject details(Call c) throws JSONException {
        c.user();
        Store.Job job = store.jobs.get(c.id);
        if (job == null) {
            return fail("jobDetail", "Job not found.");
        }
        JSONObject f = job.form;
        Store.Company company = store.companies.get(job.company);
        String filter = f.optString("rejectFilter").replace(",", "");
        StringBuilder rejection = new StringBuilder();
        for (int i = 0; i < filter.length() && i < RESTRICTIONS.length; i++) {
            if (filter.charAt(i) == '1') {
                rejection.append(rejection.length() == 0 ? "" : ", ").append(RESTRICTIONS[i]);
            }
        }
        JSONObject data = jobItem(job);
        String from = f.optString("salaryRangeFrom"), to = f.optString("salaryRangeTo");
        Object[] fields = {"applyBy", job.applyBy, "TotalPositions", f.optString("totPositions"),
                "industry_id", company.fields.optString("industry_id"),
                "industryName", store.label("industry", company.fields.optString("industry_id")),
                "gender", store.label("gender", f.optString("gender")), "education", store.label("degreeLevel", f.optString("degreeLevel")),
                "salary_range_from_hide", from, "salary_range_to_hide", to, "salary", from + " - " + to,
                "salaryHide", f.optString("salaryHide"), "careerLevel", store.label("careerLevel", f.optString("career_level")),
                "req_experience", store.label("experience", f.optString("minExp")),
                "max_experience", store.label("experience", f.optString("maxExp")), "isSaved", "N",
                "department_id", "", "roster_name", "", "country", store.label("country", f.optString("country")),
                "skillEssential", named(f.optString("skillEssential")), "skillNiceToHave", named(f.optString("skillNiceToHave")),
                "specificTasks", tasks(job), "applicantLocation", f.optString("applicantLocation"),
                "applicantLocationCountry", store.label("country", f.optString("applicantLocation")),
                "nationality_id", f.optString("nationality"), "nationality", store.label("nationality", f.optString("nationality")),
                "strRejection", rejection.toString(), "rejection_filter", filter, "country_id", f.optString("country"),
                "city_id", f.optString("city"), "salary_range_from", from, "salary_range_to", to,
                "genderID", f.optString("gender"), "careerLevelID", f.optString("career_level"),
                "education_id", f.optString("degreeLevel"), "req_experienceID", f.optString("minExp"),
                "max_experienceID", f.optString("maxExp"), "min_age", f.optString("minAge"), "max_age", f.optString("maxAge"),
                "lat", f.optString("lat"), "long", f.optString("long")};
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        return ok("jobDetail", "ok").put("data", data);
    }

    /**
     * Skills as the wizard sends them ("id_type", or a typed skill's bare name), named as the details
     * reply gives them ("id_type_name"; a typed skill has no id, "-1", and its name in both other parts).
     */
    private String named(String skills) {
        StringBuilder out = new StringBuilder();
        JSONArray known = store.data.optJSONArray("skills");
        for (String skill : skills.split(",")) {
            if (!skill.isEmpty() && !skill.contains("_")) {
                skill = "-1_" + skill + "_" + skill;
            }
            for (int i = 0; i < known.length() && skill.split("_").length == 2; i++) {
                if (known.optJSONObject(i).optString("skill_id").equals(skill.split("_")[0])) {
                    skill += "_" + known.optJSONObject(i).optString("skill_name");
                }
            }
            out.append(out.length() == 0 || skill.isEmpty() ? "" : ",").append(skill);
        }
        return out.toString();
    }

    private JSONObject myJobs(Call c) throws JSONException {
        Store.Employer e = c.user();
        List<JSONObject> list = new ArrayList<>();
        for (Store.Job j : store.jobsOf(e)) {
            list.add(jobItem(j));
        }
        return ok("jobs", "ok").put("data", o("jobs", page(list, c, 10), "totjobscount", str(list.size())));
    }

    private JSONObject copy(Call c) throws JSONException {
        Store.Employer e = c.user();
        Store.Job source = ownJob(e, c.b("jid"));
        if (source == null) {
            return fail("copyjob", "Job not found.");
        }
        Store.Job job = save(e, null, source.form);
        job.form = new JSONObject(source.form.toString());
        if (!c.b("jobTitle").isEmpty()) {
            job.form.put("jobTitle", c.b("jobTitle"));
        }
        return ok("copyjob", "The job has been copied.").put("data", jobItem(job));
    }

    private JSONObject deactivate(Call c) throws JSONException {
        Store.Job job = ownJob(c.user(), c.id);
        if (job == null) {
            return fail("deactivatejob", "Job not found.");
        }
        job.active = false;
        return ok("deactivatejob", "The job has been deactivated.");
    }

    private JSONObject jobTypes(Call c) throws JSONException {
        Store.Employer e = c.user();
        Store.Job job = ownJob(e, c.h("jid"));
        if (job == null) {
            return fail("jobTypes", "Job not found.");
        }
        JSONArray types = new JSONArray();
        JSONArray services = store.data.optJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.optJSONObject(i);
            if (s.optBoolean("upgrade")) {
                int left = store.creditsLeft(e, s.optString("service_code"));
                types.put(o("credits", left < 0 ? "UL" : str(left), "prodCode", s.optString("service_code"),
                        "serviceName", s.optString("service_name")));
            }
        }
        return ok("jobTypes", "ok").put("jobStatus", job.active ? "Active" : "inActive").put("jobPackage", job.jobPackage)
                .put("data", types);
    }

    private JSONObject upgrade(Call c) throws JSONException {
        Store.Employer e = c.user();
        Store.Job job = ownJob(e, c.h("jid"));
        JSONObject service = store.service(c.h("jobType"));
        if (job == null || service == null || !service.optBoolean("upgrade")) {
            return fail("upgradeJob", "Job or job type not found.");
        }
        if (!store.useCredit(e, c.h("jobType"))) {
            return reply(1, "upgradeJob", "You have no " + service.optString("service_name") + " credits left. Please buy a package.");
        }
        store.upgrade(job, c.h("jobType"));
        return ok("upgradeJob", "Your job has been upgraded.").put("jobDetail", jobItem(job));
    }

    private JSONObject templates(Call c) throws JSONException {
        c.user();
        List<String> title = Store.words(Call.decoded(c.b("job_title")));
        JSONArray data = new JSONArray();
        JSONArray templates = store.data.optJSONArray("jobTemplates");
        for (int i = 0; i < templates.length(); i++) {
            JSONObject t = templates.optJSONObject(i);
            for (String w : Store.words(t.optString("title"))) {
                if (title.contains(w)) {
                    data.put(o("jid", t.optString("jid"), "description", t.optString("description")));
                    break;
                }
            }
        }
        return ok("tempJobs", data.length() == 0 ? "No templates for this title." : "ok").put("data", data);
    }

    private JSONObject skills(Call c) throws JSONException {
        c.user();
        List<String> title = Store.words(c.b("job_title"));
        List<String> description = Store.words(c.b("job_description"));
        JSONArray byTitle = new JSONArray(), byDescription = new JSONArray();
        JSONArray skills = store.data.optJSONArray("skills");
        for (int i = 0; i < skills.length(); i++) {
            JSONObject s = skills.optJSONObject(i);
            JSONObject item = o("skill_id", s.optString("skill_id"), "skill_name", s.optString("skill_name"));
            List<String> name = Store.words(s.optString("skill_name"));
            boolean inTitle = title.containsAll(name);
            JSONArray titles = s.optJSONArray("titles");
            for (int k = 0; titles != null && k < titles.length(); k++) {
                inTitle |= title.contains(titles.optString(k));
            }
            if (inTitle) {
                byTitle.put(item);
            } else if (description.containsAll(name)) {
                byDescription.put(item);
            }
        }
        return ok("suggestedSkills", "ok").put("skills", o("title_skills", byTitle, "description_skills", byDescription));
    }

    private JSONObject monthList(Call c) throws JSONException {
        Store.Employer e = c.user();
        List<JSONObject> list = new ArrayList<>();
        for (Store.Job j : store.jobsOf(e)) {
            if (j.active) {
                list.add(o("jid", j.id, "title", j.form.optString("jobTitle")));
            }
        }
        return ok("monthlist", "ok").put("data", o("jobs", page(list, c, 100)));
    }

    /** The public page a job's url points to. */
    byte[] page(String jobId) {
        Store.Job job = store.jobs.get(jobId);
        if (job == null) {
            return null;
        }
        String html = "<html><body><h1>" + escape(job.form.optString("jobTitle")) + "</h1><h2>"
                + escape(plain(store.companies.get(job.company).fields.optString("company_name"))) + " - "
                + escape(store.label("city", job.form.optString("city"))) + "</h2><p>"
                + escape(job.form.optString("jobDesc")) + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
