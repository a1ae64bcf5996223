/*
 * Keeps a posted job's offer text as four strings that start empty. It has only setters, so values
 * go in and no method here reads them back.
 */
package app.jobs.model;

/**
 * The offer text of a posted job: title, description, skills and specific tasks.
 */
public class JobOfferDetails {
	private String jobTitle = "";
	private String jobDescription = "";
	private String skills = "";
	private String specificTasks = "";

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public void setSpecificTasks(String specificTasks) {
		this.specificTasks = specificTasks;
	}
}
