/*
 * Keeps one company profile as strings that start empty. Values are filled through setters named
 * after the reply's keys and read through getters named after the screen's fields. Several getters
 * share a field: getIndustryId and getIndustry both return industryId, getOwnershipId and
 * getOwnership both return ownType, getNoOfOffices and getOffices both return offices, and
 * getNoOfEmployeesId and getEmployees both return employeeCount. The two getters of a pair can
 * never disagree, and one setter changes what both return.
 */
package app.jobs.model;

/**
 * The profile of one company as the company-details reply gives it. The screens read some values
 * under other names than ApiClient writes them; each such pair shares one field.
 */
public class CompanyDetails {
	/**
	 * Public, so callers read the company id directly; setCompanyId is the only method that writes
	 * it.
	 */
	public String id = "";
	private String companyName = "";
	private String companyNameEn = "";
	private String companyNameAr = "";
	private String city = "";
	private String originCountry = "";
	private String state = "";
	private String address = "";
	private String image = "";
	private String hrName = "";
	private String designation = "";
	private String designationId = "";
	private String ceoName = "";
	private String phone = "";
	private String detail = "";
	private String contactName = "";
	private String offices = "";
	private String ppsp = "";
	private String latLong = "";
	private String employeeCount = "";
	private String ownType = "";
	private String originCompany = "";
	private String type = "";
	private String created = "";
	private String industryId = "";
	private String industryName = "";
	private String location = "";
	private String logoUrl = "";
	private String nationality = "";
	private String nationalityId = "";

	public String getCompanyName() {
		return companyName;
	}

	public String getCeoName() {
		return ceoName;
	}

	public String getHrName() {
		return hrName;
	}

	public String getPhone() {
		return phone;
	}

	public String getLocation() {
		return location;
	}

	public String getIndustryId() {
		return industryId;
	}

	public String getIndustry() {
		return industryId;
	}

	/**
	 * Returns the ownership value stored by setOwnType.
	 */
	public String getOwnershipId() {
		return ownType;
	}

	public String getOwnership() {
		return ownType;
	}

	/**
	 * Returns the free-text description stored by setDetail.
	 */
	public String getDescription() {
		return detail;
	}

	/**
	 * Returns the value stored by setOriginCompany; getCountryId returns the separate value stored
	 * by setOriginCountry.
	 */
	public String getOrigin() {
		return originCompany;
	}

	/**
	 * Returns the value stored by setOriginCountry, whatever the reply sent for the origin
	 * country.
	 */
	public String getCountryId() {
		return originCountry;
	}

	/**
	 * Returns the value stored by setDesignationId, while getJobDesignation returns the separate
	 * value stored by setDesignation.
	 */
	public String getJobRole() {
		return designationId;
	}

	public String getJobDesignation() {
		return designation;
	}

	public String getNoOfOffices() {
		return offices;
	}

	public String getOffices() {
		return offices;
	}

	/**
	 * Returns the value stored by setEmployeeCount, the same value getEmployees returns.
	 */
	public String getNoOfEmployeesId() {
		return employeeCount;
	}

	public String getEmployees() {
		return employeeCount;
	}

	/**
	 * The products or services the company provides ("ppsp").
	 */
	public String getProduct() {
		return ppsp;
	}

	public void setCompanyId(String companyId) {
		this.id = companyId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyNameEn(String companyNameEn) {
		this.companyNameEn = companyNameEn;
	}

	public void setCompanyNameAr(String companyNameAr) {
		this.companyNameAr = companyNameAr;
	}

	/**
	 * From here on each setter stores its value as given, null included, replacing the empty
	 * default; no value is trimmed or checked.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public void setOriginCountry(String originCountry) {
		this.originCountry = originCountry;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setHrName(String hrName) {
		this.hrName = hrName;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public void setDesignationId(String designationId) {
		this.designationId = designationId;
	}

	public void setCeoName(String ceoName) {
		this.ceoName = ceoName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setOffices(String offices) {
		this.offices = offices;
	}

	public void setPpsp(String ppsp) {
		this.ppsp = ppsp;
	}

	public void setLatLong(String latLong) {
		this.latLong = latLong;
	}

	public void setEmployeeCount(String employeeCount) {
		this.employeeCount = employeeCount;
	}

	public void setOwnType(String ownType) {
		this.ownType = ownType;
	}

	public void setOriginCompany(String originCompany) {
		this.originCompany = originCompany;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setIndustryId(String industryId) {
		this.industryId = industryId;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public void setNationalityId(String nationalityId) {
		this.nationalityId = nationalityId;
	}
}
