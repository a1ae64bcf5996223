/*
 * Holds a candidate's profile as public string fields plus an active flag, all starting empty or
 * false, so getters return non-null until a setter stores null. The fields are public, so callers
 * can bypass the setters; only setTitle maps null to an empty string.
 */
package app.jobs.model;

public class Candidate {

	public String email = "";
	public String phone = "";
	public String mobile = "";
	public String address = "";
	public String notes = "";
	public String fileName = "";
	public String subject = "";
	public String region = "";
	public String postalCode = "";
	public String birthDate = "";
	public String nationality = "";
	public String religion = "";
	public String gender = "";
	/**
	 * This is a boxed Boolean, so setActive(null) is accepted and getActive can then return null;
	 * unboxing that into a boolean throws NullPointerException.
	 */
	public Boolean active = false;
	public String city = "";
	public String street = "";
	public String country = "";
	public String id = "";
	public String title = "";
	public String website = "";
	public String photoUrl = "";

	public String jobCategory = "";

	public Candidate() {

	}

	/**
	 * Maps its arguments by position onto different fields: the title argument lands in subject
	 * and the address argument in street, so title and address keep their empty defaults. Example:
	 * new Candidate("7", "Engineer", "A", "X", "Y") gives getSubject() "Engineer" and getTitle()
	 * "".
	 */
	public Candidate(String id, String title,String address, String country, String city ) {
		this.id = id;
		this.subject = title;
		this.street = address;
		this.country = country;
		this.city = city;
	}

	public void setPhotoUrl(String ulr) {
		this.photoUrl = ulr;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGender(String value) {
		this.gender = value;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getCity() {
		return city;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public String getNationality() {
		return nationality;
	}

	public String getReligion() {
		return religion;
	}

	public String getTitle() {
		return title;
	}

	public String getSubject() {
		return subject;
	}

	public Boolean getActive() {
		return active;
	}

	public String getEmail() {
		return email;
	}

	public String getJobCategory() {
		return jobCategory;
	}

	public String getCountry() {
		return country;
	}

	public String getStreet() {
		return street;
	}

	public String getId() {
		return id;
	}

	public String getGender() {
		return gender;
	}

	public String getWebsite() {
		return website;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setBirthDate(String ts) {
		this.birthDate = ts;
	}

	public void setNationality(String nat) {
		this.nationality = nat;
	}

	public void setReligion(String rel) {
		this.religion = rel;
	}

	public void setPostalCode(String pCode) {
		this.postalCode = pCode;
	}

	/**
	 * Stores an empty string for null, so getTitle never returns null. Any other value, including
	 * the text "null", is kept as is.
	 */
	public void setTitle(String mTitle) {
		if (mTitle == null)
			this.title = "";
		else {
			this.title = mTitle;
		}

	}

	/**
	 * address is separate from street, which the constructor and setStreet fill; setting one
	 * leaves the other unchanged.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setJobCategory(String jobCategory) {
		this.jobCategory = jobCategory;
	}
}
