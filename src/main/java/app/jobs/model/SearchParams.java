/*
 * Keeps search or filter criteria as public string fields with matching getters and setters, so
 * callers may use either. Nothing here checks the values. The age and experience bounds are text
 * that is never compared here, so a "from" larger than its "to" is kept as given. reset returns
 * every field, searchMode included, to "", so the same object can serve the next search.
 */
package app.jobs.model;

/**
 * The criteria of a CV search or of an applicant filter. searchMode is "simple" (keyword, city,
 * country) or "advance" (every field). Every value is a string and starts empty.
 */
public class SearchParams {
	/**
	 * Expected to be "simple" or "advance", but any other text, including "", is stored, since
	 * neither the field nor its setter checks the value.
	 */
	public String searchMode = "";
	public String keyword = "";
	public String city = "";
	public String country = "";
	public String eduLevel = "";
	/**
	 * ageFrom and ageTo hold an age range as text, for example "25" and "40", and stay empty until
	 * a caller sets them.
	 */
	public String ageFrom = "";
	public String ageTo = "";
	public String careerLevel = "";
	public String industry = "";
	/**
	 * The experience range works the same way: experienceFrom and experienceTo are text, for
	 * example "2" and "5".
	 */
	public String experienceFrom = "";
	public String experienceTo = "";
	public String gender = "";
	public String category = "";

	/**
	 * Puts every criterion back to "".
	 */
	public void reset() {
		// Clears searchMode too, so callers must set the mode again before the next search.
		searchMode = "";
		keyword = "";
		city = "";
		country = "";
		eduLevel = "";
		ageFrom = "";
		ageTo = "";
		careerLevel = "";
		industry = "";
		experienceFrom = "";
		experienceTo = "";
		gender = "";
		category = "";
	}

	public String getSearchMode() {
		return searchMode;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getEduLevel() {
		return eduLevel;
	}

	public String getAgeFrom() {
		return ageFrom;
	}

	public String getAgeTo() {
		return ageTo;
	}

	public String getCareerLevel() {
		return careerLevel;
	}

	public String getIndustry() {
		return industry;
	}

	public String getExperienceFrom() {
		return experienceFrom;
	}

	public String getExperienceTo() {
		return experienceTo;
	}

	public String getGender() {
		return gender;
	}

	public String getCategory() {
		return category;
	}

	public void setSearchMode(String searchMode) {
		this.searchMode = searchMode;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setEduLevel(String eduLevel) {
		this.eduLevel = eduLevel;
	}

	public void setAgeFrom(String ageFrom) {
		this.ageFrom = ageFrom;
	}

	public void setAgeTo(String ageTo) {
		this.ageTo = ageTo;
	}

	public void setCareerLevel(String careerLevel) {
		this.careerLevel = careerLevel;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setExperienceFrom(String experienceFrom) {
		this.experienceFrom = experienceFrom;
	}

	public void setExperienceTo(String experienceTo) {
		this.experienceTo = experienceTo;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
