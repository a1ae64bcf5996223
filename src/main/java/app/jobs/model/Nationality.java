/*
 * Keeps one nationality as three strings that start empty, with a getter and setter of matching
 * name for each. Both names are stored side by side, so a caller can pick either one.
 */
package app.jobs.model;

/**
 * A nationality with its code and its English and Arabic names.
 */
public class Nationality {
	private String id = "";
	private String nameEn = "";
	private String nameAr = "";

	public String getId() {
		return id;
	}

	public String getNameEn() {
		return nameEn;
	}

	public String getNameAr() {
		return nameAr;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public void setNameAr(String nameAr) {
		this.nameAr = nameAr;
	}
}
