/*
 * Keeps one applicant CV: four lists for education, employment, language and skill entries, and
 * string values that start empty. Setters carry the reply's key names and getters the screen's:
 * setSex feeds getGender, setPhoto feeds getPictureUrl, setBirthDate feeds getDateOfBirth,
 * setCountry feeds getArea, setExperience feeds getTotalExperience and setLanguages feeds
 * getLanguages. clear empties every list in place and resets every string, so one object can hold
 * the next applicant.
 */
package app.jobs.model;

import java.util.ArrayList;

/**
 * An applicant's CV as the applicant screen shows it. Several values are read under other names
 * than ApiClient writes them; each pair shares one field, and experiences and languageList are the
 * employments and languages lists themselves.
 */
public class SeekerProfile {
	public ArrayList<EducationItem> educations = new ArrayList<EducationItem>();
	public ArrayList<ContactDetails> employments = new ArrayList<ContactDetails>();
	/**
	 * Initialized from employments, so both names refer to one list and an entry appended through
	 * either shows in both. Reassigning employments later would leave this field on the old list.
	 */
	public ArrayList<ContactDetails> experiences = employments;
	public ArrayList<OptionalText> languages = new ArrayList<OptionalText>();
	/**
	 * Same sharing as above: languageList is the languages list itself, not a copy.
	 */
	public ArrayList<OptionalText> languageList = languages;
	/**
	 * Skill entries are kept as Address objects.
	 */
	public ArrayList<Address> skills = new ArrayList<Address>();

	private String name = "";
	private String photo = "";
	private String gender = "";
	private String maritalStatus = "";
	private String expectedSalary = "";
	private String summary = "";
	private String mobile = "";
	private String phone = "";
	private String email = "";
	private String birthDate = "";
	private String nationality = "";
	private String country = "";
	private String city = "";
	private String address = "";
	private String iqamaStatus = "";
	private String experience = "";
	private String rating = "";
	private String cvId = "";
	/**
	 * The joined language text is separate from the languages list: setLanguages(String) writes
	 * only this field, and clear resets both.
	 */
	private String languageText = "";

	/**
	 * Empties every value and list; the lists stay the same objects.
	 */
	public void clear() {
		// The lists are cleared rather than replaced, so the aliases experiences and languageList
		// stay valid and any adapter holding a list sees it empty.
		educations.clear();
		employments.clear();
		languages.clear();
		skills.clear();
		name = "";
		photo = "";
		gender = "";
		maritalStatus = "";
		expectedSalary = "";
		summary = "";
		mobile = "";
		phone = "";
		email = "";
		birthDate = "";
		nationality = "";
		country = "";
		city = "";
		address = "";
		iqamaStatus = "";
		experience = "";
		rating = "";
		cvId = "";
		languageText = "";
	}

	public String getName() {
		return name;
	}

	public String getPictureUrl() {
		return photo;
	}

	public String getGender() {
		return gender;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public String getExpectedSalary() {
		return expectedSalary;
	}

	public String getSummary() {
		return summary;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getDateOfBirth() {
		return birthDate;
	}

	public String getNationality() {
		return nationality;
	}

	/**
	 * The country part of the applicant's location.
	 */
	public String getArea() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getIqamaStatus() {
		return iqamaStatus;
	}

	public String getTotalExperience() {
		return experience;
	}

	public String getRating() {
		return rating;
	}

	/**
	 * The language names joined for display.
	 */
	public String getLanguages() {
		return languageText;
	}

	public void setLanguages(String languageText) {
		this.languageText = languageText;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSex(String sex) {
		this.gender = sex;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public void setExpectedSalary(String expectedSalary) {
		this.expectedSalary = expectedSalary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setIqamaStatus(String iqamaStatus) {
		this.iqamaStatus = iqamaStatus;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getCvId() {
		return cvId;
	}

	public void setCvId(String cvId) {
		this.cvId = cvId;
	}
}
