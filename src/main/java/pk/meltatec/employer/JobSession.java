/*
 * Carries the details of one job between the reply reader and the screens. The setters follow the
 * reply's names and the getters follow the screens' names, so several pairs with different words
 * meet on one field. For example, setDisplayDate fills what getPostingDate returns. Most values
 * start as "", so a value missing from the reply shows as blank. The invoice values and the
 * details page start as null instead. Nothing checks or converts the values; each getter returns
 * exactly the string last given to its setter.
 */
package pk.meltatec.employer;

/**
 * One job as its details screen shows it, filled by ApiClient from a "jobDetail" reply. Each
 * value has the setter ApiClient calls and the getter the screens call. The invoice values and the
 * details page are read by ShowInvoice; no reply fills them.
 */
public class JobSession {
    /**
     * Every job field starts as "" so the details screen can show it without a null check.
     */
    private String jobId = "";
    private String title = "";
    private String applyBy = "";
    private String postingDate = "";
    private String company = "";
    private String city = "";
    private String totalPositions = "";
    private String functionalArea = "";
    private String gender = "";
    private String degree = "";
    private String salaryFromHide = "";
    private String salaryToHide = "";
    private String careerLevel = "";
    private String industryId = "";
    private String minExperience = "";
    private String maxExperience = "";
    private String description = "";
    private String url = "";
    private String shareText = "";
    private String department = "";
    private String rosterName = "";
    private String salaryRange = "";
    private String hideSalary = "";
    private String country = "";
    private String skills = "";
    private String specificTasks = "";
    private String applicantLocationCountry = "";
    private String applicantLocation = "";
    private String nationalityId = "";
    private String nationality = "";
    /**
     * false until setSaved marks the job as one of the user's saved jobs.
     */
    private boolean saved = false;
    /**
     * Unlike the job fields, the invoice values and detailsHtml have no initial value, so their
     * getters return null and callers must allow for that.
     */
    private String invoiceNumber;
    private String invoiceDate;
    private String invoiceAmount;
    private String invoiceTax;
    private String invoiceStatus;
    private String invoiceDue;
    private String invoiceTotal;
    private String invoiceNote;
    private String detailsHtml;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApplyBy() {
        return applyBy;
    }

    public void setApplyBy(String applyBy) {
        this.applyBy = applyBy;
    }

    public String getPostingDate() {
        return postingDate;
    }

    /**
     * The reply calls it the display date; the screens read it back through getPostingDate.
     */
    public void setDisplayDate(String postingDate) {
        this.postingDate = postingDate;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTotalPositions() {
        return totalPositions;
    }

    public void setTotalPositions(String totalPositions) {
        this.totalPositions = totalPositions;
    }

    public String getFunctionalArea() {
        return functionalArea;
    }

    /**
     * The industry name is stored as the functional area, so getFunctionalArea returns what this
     * setter was given.
     */
    public void setIndustryName(String functionalArea) {
        this.functionalArea = functionalArea;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDegree() {
        return degree;
    }

    /**
     * The education value is stored in the degree field that getDegree reads.
     */
    public void setEducation(String degree) {
        this.degree = degree;
    }

    /**
     * setSalaryFromHide and setSalaryToHide keep their own fields; getHideSalary reads only the
     * one set by setSalaryHide.
     */
    public void setSalaryFromHide(String salaryFromHide) {
        this.salaryFromHide = salaryFromHide;
    }

    public void setSalaryToHide(String salaryToHide) {
        this.salaryToHide = salaryToHide;
    }

    public String getCareerLevel() {
        return careerLevel;
    }

    public void setCareerLevel(String careerLevel) {
        this.careerLevel = careerLevel;
    }

    public String getIndustryId() {
        return industryId;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public String getMinExperience() {
        return minExperience;
    }

    /**
     * The reply's required experience is stored as the minimum that getMinExperience returns; the
     * maximum has its own setter.
     */
    public void setReqExperience(String minExperience) {
        this.minExperience = minExperience;
    }

    public String getMaxExperience() {
        return maxExperience;
    }

    public void setMaxExperience(String maxExperience) {
        this.maxExperience = maxExperience;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareUrlText() {
        return shareText;
    }

    /**
     * getShareUrlText and getShareText both return the text setShareUrl stored.
     */
    public String getShareText() {
        return shareText;
    }

    public void setShareUrl(String shareText) {
        this.shareText = shareText;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setRosterName(String rosterName) {
        this.rosterName = rosterName;
    }

    public String getSalaryRange() {
        return salaryRange;
    }

    /**
     * The reply's salary value is stored as the range that getSalaryRange returns, as one string
     * with no parsing.
     */
    public void setSalary(String salaryRange) {
        this.salaryRange = salaryRange;
    }

    public String getHideSalary() {
        return hideSalary;
    }

    /**
     * Stores the reply's hide-salary value as given, and getHideSalary returns it unchanged.
     */
    public void setSalaryHide(String hideSalary) {
        this.hideSalary = hideSalary;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getSpecificTasks() {
        return specificTasks;
    }

    public void setSpecificTasks(String specificTasks) {
        this.specificTasks = specificTasks;
    }

    public void setApplicantLocationCountry(String applicantLocationCountry) {
        this.applicantLocationCountry = applicantLocationCountry;
    }

    public void setApplicantLocation(String applicantLocation) {
        this.applicantLocation = applicantLocation;
    }

    public void setNationalityId(String nationalityId) {
        this.nationalityId = nationalityId;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public String getInvoiceTax() {
        return invoiceTax;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public String getInvoiceDue() {
        return invoiceDue;
    }

    public String getInvoiceTotal() {
        return invoiceTotal;
    }

    public String getInvoiceNote() {
        return invoiceNote;
    }

    public String getDetailsHtml() {
        return detailsHtml;
    }
}
