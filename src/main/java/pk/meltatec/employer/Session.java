/*
 * Holds the signed-in employer's state in one mutable object. load() reads the stored user id from
 * Navigator.customerPrefs, the setters and public collections are filled from the login reply, and
 * clear() returns every field to its starting value. Counts are kept as strings that start at "0".
 * The collections are created once and emptied in place, so any reference taken to companies,
 * jobs, rights or profile still points at the same, now empty, object after clear().
 */
package pk.meltatec.employer;

import java.util.ArrayList;
import java.util.HashMap;

import app.jobs.model.Company;
import app.jobs.model.UserInfo;

/**
 * The logged-in employer, as the login reply gives it (ApiClient.saveLoginData): the user id, the
 * profile, the companies and jobs, the rights and the counts. SplashActivity starts every run with
 * one restored by load(); while its user id is empty nobody is logged in.
 */
public class Session {
    public ArrayList<Company> companies = new ArrayList<Company>();
    /**
     * The first page of the employer's jobs; more pages are appended as they load.
     */
    public ArrayList<RegistrationFormData> jobs = new ArrayList<RegistrationFormData>();
    public UserInfo profile = new UserInfo();
    /**
     * "Y" or "N" for CSE, shortlist, postJob, editAllJobs, manageCompany, primaryAdmin, FE_allowed
     * and acDcAllJobs.
     */
    public HashMap<String, String> rights = new HashMap<String, String>();
    /**
     * An empty string means nobody is logged in; load() falls back to "" when no id was stored.
     */
    private String userId = "";
    /**
     * The three counts start as "0", and clear() restores that value rather than null.
     */
    private String compCount = "0";
    private String jobsCount = "0";
    private String cvCount = "0";

    /**
     * Restores the user id that the last login stored, so a restarted app is still logged in.
     * The rest comes with the heartbeat that SplashActivity sends next.
     */
    public void load() {
        userId = Navigator.customerPrefs.getString("userId", "");
    }

    /**
     * The stored "userId" preference is not touched here, so a later load() reads whatever that
     * preference still holds.
     */
    public void clear() {
        userId = "";
        companies.clear();
        jobs.clear();
        profile.clear();
        rights.clear();
        compCount = "0";
        jobsCount = "0";
        cvCount = "0";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The key SplashActivity tells a login by: the user id, "" when nobody is logged in.
     */
    public String getLanguage() {
        return userId;
    }

    public String getCompanyCount() {
        return compCount;
    }

    public void setCompCount(String compCount) {
        this.compCount = compCount;
    }

    /**
     * All the employer's jobs, of which jobs holds the pages loaded so far.
     */
    public String getJobCount() {
        return jobsCount;
    }

    public void setJobsCount(String jobsCount) {
        this.jobsCount = jobsCount;
    }

    public String getCvCount() {
        return cvCount;
    }

    public void setCvCount(String cvCount) {
        this.cvCount = cvCount;
    }
}
