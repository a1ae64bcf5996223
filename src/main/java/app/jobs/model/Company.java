/*
 * Keeps one company in public fields with plain accessors. Values start empty and isDefault starts
 * false.
 */
package app.jobs.model;

/**
 * One of the employer's companies, as the login and company-list replies give it. isDefault is
 * true for the company the employer works under; setDefault takes the server's "Y"/"N".
 */
public class Company {
	public String id = "";
	public String name = "";
	public boolean isDefault = false;
	public String groupType = "";
	public String created = "";
	public String supportApprove = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Autoboxes the primitive field, so the returned Boolean is never null.
	 */
	public Boolean isDefault() {
		return isDefault;
	}

	/**
	 * No reply carries an active flag, so every listed company counts as active.
	 */
	public boolean isActive() {
		return true;
	}

	/**
	 * "Y" once support has approved (verified) the company.
	 */
	public String getVerifiedStatus() {
		return supportApprove;
	}

	public String getCreatedDate() {
		return created;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Only the exact string "Y" gives true; "y", "N", "" and null all give false.
	 */
	public void setDefault(String flag) {
		this.isDefault = "Y".equals(flag);
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setSupportApprove(String supportApprove) {
		this.supportApprove = supportApprove;
	}
}
