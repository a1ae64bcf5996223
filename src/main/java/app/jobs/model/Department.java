/*
 * Keeps one department as strings that start empty. It has only setters, so values are written in
 * and no method here reads them back.
 */
package app.jobs.model;

/**
 * One department of the employer's company, as the department list gives it.
 */
public class Department {
	private String id = "";
	private String title = "";
	private String detail = "";
	private String active = "";
	private String dateCreated = "";

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}
}
