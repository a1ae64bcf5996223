/*
 * Holds one job posting, mostly as string fields, and copies groups of them to and from a
 * JSONObject. The posting, requirements, description, location and company groups each have a
 * fromJson and toJson pair, and the All variants run the five pairs in a fixed order. Each group
 * reads and writes jobID and jobIndex, so any single group identifies the posting on its own. Most
 * setters keep the current value when given null or "null", while the restrict setters reset to an
 * empty string. isEmpty reports whether any field it checks differs from its default.
 */
package app.jobs.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.jobs.util.JsonHelper;
import pk.meltatec.employer.Navigator;

public class JobPosting {
	
	private String jobID = "";
	private int jobIndex = 0;
	
	private String jobTitle = "";
	private String jobDesc = "";
	private String salaryHide = "";
	private String salaryRangeFrom = "";
	private String salaryRangeTo = "";
	private String minAge = "";
	private String maxAge = "";
	/**
	 * The text "789" is the default gender and isEmpty treats it as unchanged, so changing this
	 * default requires the same change in isEmpty.
	 */
	private String gender = "789";
	/**
	 * Restrict flags default to "N". isEmpty counts both "N" and "" as unset, and the restrict
	 * setters turn null or "null" into "" rather than keeping "N".
	 */
	private String restrictGender = "N";
	private String restrictExperience = "N";
	private String restrictDegreeLevel = "N";
	private String restrictAge = "N";
	private String restrictCity = "N";
	private String careerLevel = "";
	private String degreeLevel = "";
	/**
	 * minExp, maxExp, company and the description fields specificTasks, specialSkills and
	 * hideTemplate start as null, unlike the empty-string fields, so their getters can return null
	 * until set.
	 */
	private String minExp;
	private String maxExp;
	private String totalPositions = "";
	private String company;
	private String country = "";
	private String city = "";
    private String applicantNationality = "";
    private String applicantLocation = "";
    
    private boolean skillsUpdated;
    private String specificTasks;
    private String specialSkills;
    private String hideTemplate;
    private String lat ="";
	private String lon = "";
	private String voucherCode="";
	private String locName ="";
    
	/**
	 * Stored as given by setStrRejection, null included; isEmpty counts it only when it is
	 * non-null and non-empty.
	 */
	private String strRejection = "";

	public JobPosting() {
		
	}

	/**
	 * Reads the description group: id, index, description text, skills flag, template and the two
	 * skill texts. Values pass through the setters, so jobDesc, specificTasks and specialSkills
	 * keep their old values when JsonHelper yields null or "null". hideTemplate, in contrast, is
	 * overwritten with whatever the helper yields.
	 */
	public static void fromJsonDescription(JobPosting mPosting, JSONObject jsonObject) {
		mPosting.setJobID(JsonHelper.getString(jsonObject, "jobID"));
		mPosting.setJobIndex(JsonHelper.getInt(jsonObject, "jobIndex"));
		mPosting.setJobDesc(JsonHelper.getString(jsonObject, "jobDesc"));
		mPosting.setSkillsUpdated(JsonHelper.getBoolean(jsonObject, "isSkillsUpdated"));
		mPosting.setHideTemplate(JsonHelper.getString(jsonObject, "hideTemplate"));
		mPosting.setSpecificTasks(JsonHelper.getString(jsonObject, "specificTasks"));
		mPosting.setSpecialSkills(JsonHelper.getString(jsonObject, "specialSkills"));
	}

	/**
	 * Writes the description group under the same keys fromJsonDescription reads, with
	 * isSkillsUpdated stored as a boolean. A JSONException from put is printed and the remaining
	 * keys are skipped, leaving the object partly filled.
	 */
	public static void toJsonDescription(JobPosting mPosting, JSONObject jsonObject) {
		try {
			jsonObject.put("jobID", mPosting.getJobID());
			jsonObject.put("jobIndex", mPosting.getJobIndex());
			jsonObject.put("jobDesc", mPosting.getJobDesc());
			jsonObject.put("isSkillsUpdated", mPosting.isSkillsUpdated());
			jsonObject.put("hideTemplate", mPosting.getHideTemplate());
			jsonObject.put("specificTasks", mPosting.getSpecificTasks());
			jsonObject.put("specialSkills", mPosting.getSpecialSkills());
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the requirements group: degree, experience range, salary range, age range, three
	 * restrict flags and salaryHide. Keys mix camelCase with snake_case such as
	 * restrict_experience, and the writer uses the same spellings, so a renamed key must change in
	 * both methods.
	 */
	public static void fromJsonRequirements(JobPosting mPosting, JSONObject jsonObject) {
		mPosting.setJobID(JsonHelper.getString(jsonObject, "jobID"));
		mPosting.setJobIndex(JsonHelper.getInt(jsonObject, "jobIndex"));
		mPosting.setDegreeLevel(JsonHelper.getString(jsonObject, "degreeLevel"));
		mPosting.setMinExp(JsonHelper.getString(jsonObject, "minExp"));
		mPosting.setMaxExp(JsonHelper.getString(jsonObject, "maxExp"));
		mPosting.setSalaryRangeFrom(JsonHelper.getString(jsonObject, "salaryRangeFrom"));
		mPosting.setSalaryRangeTo(JsonHelper.getString(jsonObject, "salaryRangeTo"));
		mPosting.setMinAge(JsonHelper.getString(jsonObject, "minAge"));
		mPosting.setMaxAge(JsonHelper.getString(jsonObject, "maxAge"));
		mPosting.setRestrictExperience(JsonHelper.getString(jsonObject, "restrict_experience"));
		mPosting.setRestrictDegreeLevel(JsonHelper.getString(jsonObject, "restrict_degree_level"));
		mPosting.setRestrictAge(JsonHelper.getString(jsonObject, "restrict_age"));
		mPosting.setSalaryHide(JsonHelper.getString(jsonObject, "salaryHide"));
	}
	
	/**
	 * Writes the requirements group under the keys fromJsonRequirements reads. minExp and maxExp
	 * start null, and JSONObject.put with a null value removes the key, so an unset experience
	 * range is left out of the output rather than written as null.
	 */
	public static void toJsonRequirements(JobPosting mPosting, JSONObject jsonObject) {
		try {
			jsonObject.put("jobID", mPosting.getJobID());
			jsonObject.put("jobIndex", mPosting.getJobIndex());
			jsonObject.put("degreeLevel", mPosting.getDegreeLevel());
			jsonObject.put("minExp", mPosting.getMinExp());
			jsonObject.put("maxExp", mPosting.getMaxExp());
			jsonObject.put("salaryRangeFrom", mPosting.getSalaryRangeFrom());
			jsonObject.put("salaryRangeTo", mPosting.getSalaryRangeTo());
			jsonObject.put("minAge", mPosting.getMinAge());
			jsonObject.put("maxAge", mPosting.getMaxAge());
			jsonObject.put("restrict_experience", mPosting.getRestrictExperience());
			jsonObject.put("restrict_degree_level", mPosting.getRestrictDegreeLevel());
			jsonObject.put("restrict_age", mPosting.getRestrictAge());
			jsonObject.put("salaryHide", mPosting.getSalaryHide());
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when every checked field still holds its default: strings empty or null, gender
	 * "789", restrict flags "N", "" or null, and country null or equal to Navigator.NO_COUNTRY.
	 * The first field that differs returns false; for example, a posting whose city is "X" returns
	 * false at the city check, before country is compared. jobID, jobIndex, minExp, maxExp,
	 * company, locName, hideTemplate, the skill texts and skillsUpdated are not checked, so
	 * filling only those still counts as empty.
	 */
	public static boolean isEmpty(JobPosting posting) {
		
		if(posting.jobTitle != null && !posting.jobTitle.equals("")) {
			return false;
		} else if(posting.applicantNationality != null && !posting.applicantNationality.equals("")) {
			return false;
		} else if(posting.applicantLocation != null && !posting.applicantLocation.equals("")) {
			return false;
		} else if(posting.jobDesc != null && !posting.jobDesc.equals("")) {
			return false;
		} else if(posting.salaryRangeFrom != null && !posting.salaryRangeFrom.equals("")) {
			return false;
		} else if(posting.salaryRangeTo != null && !posting.salaryRangeTo.equals("")) {
			return false;
		} else if(posting.minAge != null && !posting.minAge.equals("")) {
			return false;
		} else if(posting.maxAge != null && !posting.maxAge.equals("")) {
			return false;
		} else if(posting.gender != null && !posting.gender.equals("789")) {
			return false;
		} else if(posting.restrictGender != null && !posting.restrictGender.equals("") &&
				!posting.restrictGender.equals("N")) {
			return false;
		} else if(posting.restrictExperience != null && !posting.restrictExperience.equals("") &&
				!posting.restrictExperience.equals("N")) {
			return false;
		} else if(posting.restrictDegreeLevel != null && !posting.restrictDegreeLevel.equals("") &&
				!posting.restrictDegreeLevel.equals("N")) {
			return false;
		} else if(posting.restrictAge != null && !posting.restrictAge.equals("") &&
				!posting.restrictAge.equals("N")) {
			return false;
		} else if(posting.restrictCity != null && !posting.restrictCity.equals("") &&
				!posting.restrictCity.equals("N")) {
			return false;
		} else if(posting.careerLevel != null && !posting.careerLevel.equals("")) {
			return false;
		} else if(posting.degreeLevel != null && !posting.degreeLevel.equals("")) {
			return false;
		} else if(posting.totalPositions != null && !posting.totalPositions.equals("")) {
			return false;
		} else if(posting.city != null && !posting.city.equals("")) {
			return false;
		} else if(posting.country != null && !posting.country.equals(Navigator.NO_COUNTRY)) {
			return false;
		} else if(posting.salaryHide != null && !posting.salaryHide.equals("")) {
			return false;
		} else if(posting.lat != null && !posting.lat.equals("")) {
			return false;
		} else if(posting.strRejection != null && !posting.strRejection.equals("")) {
			return false;
		} else if(posting.lon != null && !posting.lon.equals("") &&
				!posting.voucherCode.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the company group; a null or "null" company leaves the current value in place.
	 */
	public static void fromJsonCompany(JobPosting mPosting, JSONObject jsonObject) {
		mPosting.setJobID(JsonHelper.getString(jsonObject, "jobID"));
		mPosting.setJobIndex(JsonHelper.getInt(jsonObject, "jobIndex"));
		mPosting.setCompany(JsonHelper.getString(jsonObject, "company"));
	}
	
	/**
	 * Writes jobID, jobIndex and company. company starts null, so put drops an unset company from
	 * the object.
	 */
	public static void toJsonCompany(JobPosting mPosting, JSONObject jsonObject) {
		try {
			jsonObject.put("jobID", mPosting.getJobID());
			jsonObject.put("jobIndex", mPosting.getJobIndex());
			jsonObject.put("company", mPosting.getCompany());
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Fills every group from one object by running the five readers in order, so a key read by two
	 * readers ends with the later reader's result. For example, country and city are read by
	 * fromJsonPosting and again by fromJsonLocation, so the location reader wins unless its
	 * setters ignore null or "null". hideTemplate is read by the posting and description readers,
	 * and because setHideTemplate has no guard, the description reader's value always stands.
	 */
	public static void fromJsonAll(JobPosting mPosting, JSONObject jsonObject) {
		fromJsonPosting(mPosting, jsonObject);
		fromJsonRequirements(mPosting, jsonObject);
		fromJsonDescription(mPosting, jsonObject);
		fromJsonLocation(mPosting, jsonObject);
		fromJsonCompany(mPosting, jsonObject);
	}
	
	/**
	 * Writes every group into one object in the same order. Keys written by several groups, such
	 * as jobID, jobIndex and hideTemplate, receive the same value each time, so the order does not
	 * change the result. A JSONException skips only the later keys of the group that raised it.
	 */
	public static void toJsonAll(JobPosting mPosting, JSONObject jsonObject) {
		toJsonPosting(mPosting, jsonObject);
		toJsonRequirements(mPosting, jsonObject);
		toJsonDescription(mPosting, jsonObject);
		toJsonLocation(mPosting, jsonObject);
		toJsonCompany(mPosting, jsonObject);
	}

	/**
	 * Writes a short subset for a summary: title, experience range, country, degree and career
	 * level, using the same career_level key as toJsonPosting. jobID and jobIndex are not
	 * included.
	 */
	public static void toJsonSummary(JobPosting mPosting, JSONObject jsonObject) {
		try {
			jsonObject.put("jobTitle", mPosting.getJobTitle());
			jsonObject.put("minExp", mPosting.getMinExp());
			jsonObject.put("maxExp", mPosting.getMaxExp());
			jsonObject.put("country", mPosting.getCountry());
			jsonObject.put("degreeLevel", mPosting.getDegreeLevel());
			jsonObject.put("career_level", mPosting.getCareerLevel());
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the location group, including country and city, which the posting reader also sets.
	 * lat and lon keep their current values on null or "null", while locName and voucherCode take
	 * whatever JsonHelper returns.
	 */
	public static void fromJsonLocation(JobPosting mPosting, JSONObject jsonObject) {
		mPosting.setJobID(JsonHelper.getString(jsonObject, "jobID"));
		mPosting.setJobIndex(JsonHelper.getInt(jsonObject, "jobIndex"));
		mPosting.setLat(JsonHelper.getString(jsonObject, "lat"));
		mPosting.setLon(JsonHelper.getString(jsonObject, "lon"));
		mPosting.setLocName(JsonHelper.getString(jsonObject, "locName"));
		
		mPosting.setCountry(JsonHelper.getString(jsonObject, "country"));
		mPosting.setCity(JsonHelper.getString(jsonObject, "city"));
		mPosting.setVoucherCode(JsonHelper.getString(jsonObject, "voucherCode"));
	}

	/**
	 * Writes coordinates, voucherCode and locName but not country or city, although
	 * fromJsonLocation reads those two; toJsonPosting is the writer that emits them.
	 */
	public static void toJsonLocation(JobPosting mPosting, JSONObject jsonObject) {
		try {
			jsonObject.put("jobID", mPosting.getJobID());
			jsonObject.put("jobIndex", mPosting.getJobIndex());
			jsonObject.put("lat", mPosting.getLat());
			jsonObject.put("lon", mPosting.getLon());
			jsonObject.put("voucherCode", mPosting.getVoucherCode());
			jsonObject.put("locName", mPosting.getLocName());
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the posting group: title, career level, positions, place, gender settings, applicant
	 * filters, rejection text and template. The nationality key is spelled applicantNationcality
	 * here and in toJsonPosting, so both must change together. The setters for
	 * applicantNationality, applicantLocation, strRejection and hideTemplate have no null guard
	 * and take the helper's result as is.
	 */
	public static void fromJsonPosting(JobPosting mPosting, JSONObject jsonObject) {
		mPosting.setJobID(JsonHelper.getString(jsonObject, "jobID"));
		mPosting.setJobIndex(JsonHelper.getInt(jsonObject, "jobIndex"));
		mPosting.setJobTitle(JsonHelper.getString(jsonObject, "jobTitle"));
		mPosting.setCareerLevel(JsonHelper.getString(jsonObject, "career_level"));
		mPosting.setTotalPositions(JsonHelper.getString(jsonObject, "totPositions"));
		mPosting.setCountry(JsonHelper.getString(jsonObject, "country"));
		mPosting.setCity(JsonHelper.getString(jsonObject, "city"));
		mPosting.setRestrictCity(JsonHelper.getString(jsonObject, "restrict_city"));
		mPosting.setGender(JsonHelper.getString(jsonObject, "gender"));
		mPosting.setRestrictGender(JsonHelper.getString(jsonObject, "restrict_gender"));
        mPosting.setApplicantNationality(JsonHelper.getString(jsonObject, "applicantNationcality"));
        mPosting.setApplicantLocation(JsonHelper.getString(jsonObject, "applicantLocation"));
		mPosting.setStrRejection(JsonHelper.getString(jsonObject, "strRejection"));
		mPosting.setHideTemplate(JsonHelper.getString(jsonObject, "hideTemplate"));
		
	}
	
	/**
	 * Writes the posting group under the keys fromJsonPosting reads; totalPositions is stored
	 * under totPositions and careerLevel under career_level.
	 */
	public static void toJsonPosting(JobPosting mPosting, JSONObject jsonObject) {
		try {
			jsonObject.put("jobID", mPosting.getJobID());
			jsonObject.put("jobIndex", mPosting.getJobIndex());
			jsonObject.put("jobTitle", mPosting.getJobTitle());
			jsonObject.put("career_level", mPosting.getCareerLevel());
			jsonObject.put("totPositions", mPosting.getTotalPositions());
			jsonObject.put("country", mPosting.getCountry());
			jsonObject.put("city", mPosting.getCity());
			jsonObject.put("restrict_city", mPosting.getRestrictCity());
			jsonObject.put("gender", mPosting.getGender());
			jsonObject.put("restrict_gender", mPosting.getRestrictGender());
			jsonObject.put("hideTemplate", mPosting.getHideTemplate());
			jsonObject.put("applicantNationcality", mPosting.getApplicantNationality());
			jsonObject.put("applicantLocation", mPosting.getApplicantLocation());
			jsonObject.put("strRejection", mPosting.getStrRejection());
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getSalaryRangeFrom() {
		return (salaryRangeFrom);
	}

	public String getSalaryRangeTo() {
		return (salaryRangeTo);
	}

	public String getSpecialSkills() {
		return (specialSkills);
	}

	public String getSpecificTasks() {
		return (specificTasks);
	}

	public String getStrRejection() {
		return (strRejection);
	}

	public String getTotalPositions() {
		return (totalPositions);
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public boolean isSkillsUpdated() {
		return (skillsUpdated);
	}

	public void setApplicantLocation(String applicantLocation) {
		this.applicantLocation = applicantLocation;
	}

	public void setApplicantNationality(String applicantNationality) {
		this.applicantNationality = applicantNationality;
	}

	/**
	 * Null or the exact lower-case text "null" leaves the current value. The check is
	 * case-sensitive, so "NULL" is stored. The other guarded setters below follow this rule.
	 */
	public void setCareerLevel(String careerLevel) {
		if(careerLevel == null || careerLevel.equals("null")) {
			
		} else {
			this.careerLevel = careerLevel;
		}
	}

	public void setCity(String city) {
		if(city == null || city.equals("null")) {
			
		} else {
			this.city = city;
		}
	}

	public void setCompany(String company) {
		if(company == null || company.equals("null")) {
			
		} else {
			this.company = company;
		}
	}

	public void setCountry(String country) {
		if(country == null || country.equals("null")) {
			
		} else {
			this.country = country;
		}
	}

	public void setDegreeLevel(String degreeLevel) {
		if(degreeLevel == null || degreeLevel.equals("null")) {
			
		} else {
			this.degreeLevel = degreeLevel;
		}
	}

	public void setGender(String gender) {
		if(gender == null || gender.equals("null")) {
			
		} else {
			this.gender = gender;
		}
	}

	public void setSalaryHide(String salaryHide) {
		if(salaryHide == null || salaryHide.equals("null")) {
			
		} else {
			this.salaryHide = salaryHide;
		}
	}
	
	/**
	 * Unguarded: null and "null" are stored as given, overwriting any earlier value.
	 */
	public void setHideTemplate(String hideTemplate) {
		this.hideTemplate = hideTemplate;
	}

	public void setJobDesc(String jobDesc) {
		if(jobDesc == null || jobDesc.equals("null")) {
			
		} else {
			this.jobDesc = jobDesc;
		}
	}

	public void setJobID(String jobID) {
		if(jobID == null || jobID.equals("null")) {
			
		} else {
			this.jobID = jobID;
		}
	}

	public void setJobIndex(int jobIndex) {
		this.jobIndex = jobIndex;
	}

	public void setJobTitle(String jobTitle) {
		if(jobTitle == null || jobTitle.equals("null")) {
			
		} else {
			this.jobTitle = jobTitle;
		}
	}

	public void setLat(String lat) {
		if(lat == null || lat.equals("null")) {
			
		} else {
			this.lat = lat;
		}
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public void setLon(String lon) {
		if(lon == null || lon.equals("null")) {
			
		} else {
			this.lon = lon;
		}
	}

	public String getApplicantLocation() {
		return applicantLocation;
	}

	public void setMaxAge(String maxAge) {
		if(maxAge == null || maxAge.equals("null")) {
			
		} else {
			this.maxAge = maxAge;
		}
	}

	public String getApplicantNationality() {
		return applicantNationality;
	}

	public void setMaxExp(String maxExp) {
		if(maxExp == null || maxExp.equals("null")) {
			
		} else {
			this.maxExp = maxExp;
		}
	}

	public String getCareerLevel() {
		return careerLevel;
	}

	public void setMinAge(String minAge) {
		if(minAge == null || minAge.equals("null")) {
			
		} else {
			this.minAge = minAge;
		}
	}

	public String getCity() {
		return city;
	}

	public void setMinExp(String minExp) {
		if(minExp == null || minExp.equals("null")) {
			
		} else {
			this.minExp = minExp;
		}
	}

	public String getCompany() {
		return company;
	}

	/**
	 * Unlike the other guarded setters, null or "null" resets the flag to "" instead of keeping
	 * it. isEmpty treats "" like "N", so a reset flag still counts as unset.
	 */
	public void setRestrictAge(String restrictAge) {
		if(restrictAge == null || restrictAge.equals("null")) {
			this.restrictAge = "";
		} else {
			this.restrictAge = restrictAge;
		}
	}

	public String getCountry() {
		return country;
	}

	public void setRestrictCity(String restrictCity) {
		if(restrictCity == null || restrictCity.equals("null")) {
			this.restrictCity = "";
		} else {
			this.restrictCity = restrictCity;
		}
	}

	public String getDegreeLevel() {
		return degreeLevel;
	}

	public void setRestrictDegreeLevel(String restrictDegreeLevel) {
		if(restrictDegreeLevel == null || restrictDegreeLevel.equals("null")) {
			this.restrictDegreeLevel = "";
		} else {
			this.restrictDegreeLevel = restrictDegreeLevel;
		}
	}

	public String getGender() {
		return gender;
	}

	public void setRestrictExperience(String restrictExperience) {
		if(restrictExperience == null || restrictExperience.equals("null")) {
			this.restrictExperience = "";
		} else {
			this.restrictExperience = restrictExperience;
		}
	}

	public String getSalaryHide() {
		return salaryHide;
	}

	public void setRestrictGender(String restrictGender) {
		if(restrictGender == null || restrictGender.equals("null")) {
			this.restrictGender = "";
		} else {
			this.restrictGender = restrictGender;
		}
	}

	public String getHideTemplate() {
		return hideTemplate;
	}

	public void setSalaryRangeFrom(String salaryRangeFrom) {
		if(salaryRangeFrom == null || salaryRangeFrom.equals("null")) {
			
		} else {
			this.salaryRangeFrom = salaryRangeFrom;
		}
	}

	public String getJobDesc() {
		return jobDesc;
	}

	public void setSalaryRangeTo(String salaryRangeTo) {
		if(salaryRangeTo == null || salaryRangeTo.equals("null")) {
			
		} else {
			this.salaryRangeTo = salaryRangeTo;
		}
	}

	public String getJobID() {
		return jobID;
	}

	public void setSkillsUpdated(boolean isSkillsUpdated) {
		this.skillsUpdated = isSkillsUpdated;
	}

	public int getJobIndex() {
		return jobIndex;
	}

	public void setSpecialSkills(String specialSkills) {
		if(specialSkills == null || specialSkills.equals("null")) {
			
		} else {
			this.specialSkills = specialSkills;
		}
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setSpecificTasks(String specificTasks) {
		if(specificTasks == null || specificTasks.equals("null")) {
			
		} else {
			this.specificTasks = specificTasks;
		}
	}

	public String getLat() {
		return lat;
	}

	public void setStrRejection(String strRejection) {
		this.strRejection = strRejection;
	}

	public String getLocName() {
		return locName;
	}

	public void setTotalPositions(String totalPositions) {
		if(totalPositions == null || totalPositions.equals("null")) {
			
		} else {
			this.totalPositions = totalPositions;
		}
	}

	public String getLon() {
		return lon;
	}

	/**
	 * Stored without a guard, so voucherCode starts as "" but can become null here.
	 */
	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}

	public String getMaxAge() {
		return maxAge;
	}

	public String getMaxExp() {
		return maxExp;
	}

	public String getMinAge() {
		return minAge;
	}

	public String getMinExp() {
		return minExp;
	}

	public String getRestrictAge() {
		return restrictAge;
	}

	public String getRestrictCity() {
		return restrictCity;
	}

	public String getRestrictDegreeLevel() {
		return restrictDegreeLevel;
	}

	public String getRestrictExperience() {
		return restrictExperience;
	}

	public String getRestrictGender() {
		return restrictGender;
	}
}
