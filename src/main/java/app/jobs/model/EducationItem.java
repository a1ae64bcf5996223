/*
 * Keeps one education entry as strings that start empty. The setters carry the reply's key names
 * and the getters the screen's: setTitle feeds getDegreeTitle, setLevel feeds getDegreeLevel,
 * setMajorSubject feeds getMajor, setSchoolName feeds getInstitute and setYear feeds
 * getCompletionYear. City and country use matching names, and the year stays a string.
 */
package app.jobs.model;

/**
 * One education entry of an applicant's CV. The applicant screen reads the degree title, level,
 * major, institute and completion year under other names than ApiClient writes them; each pair
 * shares one field.
 */
public class EducationItem {
	private String degreeTitle = "";
	private String degreeLevel = "";
	private String major = "";
	private String institute = "";
	private String completionYear = "";
	private String city = "";
	private String country = "";

	public String getDegreeTitle() {
		return degreeTitle;
	}

	public String getDegreeLevel() {
		return degreeLevel;
	}

	public String getMajor() {
		return major;
	}

	public String getInstitute() {
		return institute;
	}

	public String getCompletionYear() {
		return completionYear;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public void setTitle(String title) {
		this.degreeTitle = title;
	}

	public void setLevel(String level) {
		this.degreeLevel = level;
	}

	public void setMajorSubject(String majorSubject) {
		this.major = majorSubject;
	}

	public void setSchoolName(String schoolName) {
		this.institute = schoolName;
	}

	public void setYear(String year) {
		this.completionYear = year;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
