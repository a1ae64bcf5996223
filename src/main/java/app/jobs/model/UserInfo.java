/*
 * Keeps the signed-in user's profile as plain strings, each starting as "" so that a getter gives
 * empty text until a setter stores something else. A login or profile reply is read into the
 * object through the setters, and the screens read it back through the getters. Several getter and
 * setter names are aliases over one field, so the last write through either name wins. clear
 * returns the object to the state a new instance has.
 */
package app.jobs.model;

/**
 * The logged-in user's profile, as the login and profile replies give it. Several values are read
 * under other names than ApiClient writes them; each pair shares one field.
 */
public class UserInfo {
	private String id = "";
	private String userId = "";
	private String userType = "";
	private String firstName = "";
	private String middleName = "";
	private String lastName = "";
	private String gender = "";
	private String email = "";
	private String lastLogin = "";
	private String cityId = "";
	private String city = "";
	private String countryId = "";
	private String country = "";
	private String mobile = "";
	private String professionalTitle = "";
	private String professionalSummary = "";
	private String photo = "";
	private String fullName = "";
	private String designation = "";
	private String company = "";
	private String companyId = "";

	/**
	 * Empties every value.
	 */
	public void clear() {
		// Each value goes back to "" rather than null, so screens that show the profile after
		// clear display blank text instead of failing on null.
		id = "";
		userId = "";
		userType = "";
		firstName = "";
		middleName = "";
		lastName = "";
		gender = "";
		email = "";
		lastLogin = "";
		cityId = "";
		city = "";
		countryId = "";
		country = "";
		mobile = "";
		professionalTitle = "";
		professionalSummary = "";
		photo = "";
		fullName = "";
		designation = "";
		company = "";
		companyId = "";
	}

	public String getUserId() {
		return userId;
	}

	public String getUserType() {
		return userType;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * Returns only what setFullName stored; it is not built from the first and last names, which
	 * are kept apart and can disagree with it.
	 */
	public String getName() {
		return fullName;
	}

	public String getEmail() {
		return email;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Reads the same field as getCity, so both names always give the same value.
	 */
	public String getCityName() {
		return city;
	}

	public String getCountryId() {
		return countryId;
	}

	public String getCountry() {
		return country;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * Reads the mobile field, so getPhone and getMobile always agree.
	 */
	public String getPhone() {
		return mobile;
	}

	/**
	 * getImageUrl and getPictureUrl both return the photo field that setPhoto writes.
	 */
	public String getImageUrl() {
		return photo;
	}

	public String getPictureUrl() {
		return photo;
	}

	public String getDesignation() {
		return designation;
	}

	public String getCompany() {
		return company;
	}

	/**
	 * Same field as getCompany; setCompany is the only writer of it.
	 */
	public String getCompanyName() {
		return company;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Writes the field setCity writes, so whichever of the two runs last decides what getCity and
	 * getCityName return.
	 */
	public void setCityName(String city) {
		this.city = city;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Shares the country field with setCountry; getCountry returns the later of the two writes.
	 */
	public void setCountryName(String country) {
		this.country = country;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setProfessionalTitle(String professionalTitle) {
		this.professionalTitle = professionalTitle;
	}

	public void setProfessionalSummary(String professionalSummary) {
		this.professionalSummary = professionalSummary;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
}
