/*
 * Keeps the reply's status and package strings plus a list of CreditItem entries, which starts
 * empty.
 */
package app.jobs.model;

import java.util.ArrayList;

/**
 * The job types a posted job can be upgraded to, with the job's current status and package as
 * the job-types reply gives them. items is the types list itself.
 */
public class PostingDefaults {
	private String jobStatus = "";
	private String jobPackage = "";
	public final ArrayList<CreditItem> types = new ArrayList<CreditItem>();
	/**
	 * Initialized from types, so both fields name one list. Additions through either name show in
	 * both, and clear empties both.
	 */
	public final ArrayList<CreditItem> items = types;

	/**
	 * Empties the status, the package and the list; the list stays the same object.
	 */
	public void clear() {
		jobStatus = "";
		jobPackage = "";
		types.clear();
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public void setJobPackage(String jobPackage) {
		this.jobPackage = jobPackage;
	}
}
