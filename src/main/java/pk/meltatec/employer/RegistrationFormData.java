/*
 * Holds a registration or account form's values as plain strings with getters and setters. Most
 * setters store the argument as given, null included. Three setters normalise their input: setName
 * ignores null, setDescription turns null into an empty string, and setFlag turns null or empty
 * into "N".
 */
package pk.meltatec.employer;

public class RegistrationFormData {
	/**
	 * Every field starts as an empty string. Setters other than setName, setDescription and
	 * setFlag accept null, so the matching getters can return null after such a call.
	 */
	private String accountId = "";
	private String accountType = "";
	private String paymentMode = "";
	private String title = "";
	private String email = "";
	private String bankName = "";
	private String mobile = "";
	private String address = "";
	private String city = "";
	private String country = "";
	private String status = "";
	private String category = "";
	private String phone = "";
	private String fax = "";
	private String amount = "";
	private String description = "";
	private String name = "";
	private String type = "";
	private String flag = "";
	private String token = "";
	private String reference = "";
	private String website = "";
	private String password = "";
	private String shareText = "";
	private String applicantLocation = "";
	private String applicantLocationCountry = "";
	private String nationality = "";
	private String nationalityId = "";

	
	/**
	 * Most assignments here repeat the initialisers. Routing description, name, type and flag
	 * through their setters applies their rules, so a new instance has flag "N" rather than an
	 * empty flag.
	 */
	public RegistrationFormData() {
		accountId = "";
		accountType = "";
		paymentMode = "";
		title = "";
		email = "";
		bankName = "";
		mobile = "";
		address = "";
		city = "";
		country = "";
		status = "";
		category = "";
		phone = "";
		fax = "";
		amount = "";
		amount = "";
		setDescription("");
		setName("");
		setType("");
		setFlag("N");
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * A null name is ignored, so the current value is kept instead of being replaced with null.
	 */
	public void setName(String name) {
		if(name == null) {
			return;
		}
		this.name = name;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Because null is stored as an empty string and the field starts empty, getDescription never
	 * returns null.
	 */
	public void setDescription(String description) {
		if(description == null) {
			this.description = "";
		}
		else {
			this.description = description;
		}
	}

	public String getBankName() {
		return bankName;
	}

	public String getAmount() {
		return amount;
	}

	public String getCategory() {
		return category;
	}

	public String getStatus() {
		return status;
	}

	public String getCity() {
		return city;
	}

	public String getFlag() {
		return flag;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getPhone() {
		return phone;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}
	public String getName() {
		return name;
	}

	public String getCountry() {
		return country;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDescription() {
		return description;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}



	public void setAmount(String amount) {
		this.amount = amount;
	}


	public void setCategory(String category) {
		this.category = category;
	}

	public void setStatus(String status) {
		this.status = status;
	}




	public void setCity(String city) {
		this.city = city;
	}



	/**
	 * Null or empty input stores "N", and the constructor calls this with "N". So getFlag never
	 * returns null or empty; for example, setFlag("") followed by getFlag() gives "N".
	 */
	public void setFlag(String flag) {
		if(flag == null || flag.equals("")) {
			this.flag = "N";
		}
		else {
			this.flag = flag;
		}
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWebsite() {
		return website;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public void setApplicantLocation(String applicantLocation) {
		this.applicantLocation = applicantLocation;
	}

	public void setApplicantLocationCountry(String applicantLocationCountry) {
		this.applicantLocationCountry = applicantLocationCountry;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public void setNationalityId(String nationalityId) {
		this.nationalityId = nationalityId;
	}

}
