/*
 * Keeps a job's id and title for a pick list; setJobId stores the id that getId returns.
 */
package app.jobs.model;

/**
 * One of the employer's jobs offered in a pick list: the job id and its title.
 */
public class JobOption {
	private String id = "";
	private String title = "";

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setJobId(String jobId) {
		this.id = jobId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
