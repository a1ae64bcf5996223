/*
 * Collects up to four optional search filters and reports whether any of them is set.
 */
package app.jobs.model;

public class FilterCriteria {
	private String keyword;
	private String location;
	private String category;
	private String company;
	public FilterCriteria(){
		
	}
	/**
	 * Returns false only when keyword, location, category and company are each null or empty. One
	 * non-empty value gives true: location "X" with the rest null is enough, and whitespace counts
	 * as set.
	 */
	public boolean hasAnyFilter() {
		if ((this.keyword == null || this.keyword.equals(""))
				&& (this.location == null || this.location.equals(""))
				&& (this.category == null || this.category.equals(""))
				&& (this.company == null || this.company.equals("")))
			return false;
		else
			return true;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCompany(String company) {
		this.company = company;	
	}
}
