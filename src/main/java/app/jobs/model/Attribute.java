/*
 * Holds one attribute row of text fields (code, name, detail, value, unit and tag), all starting
 * empty; SearchResults collects these in its item list.
 */
package app.jobs.model;

public class Attribute {
	public String code = "";
	public String name = "";
	public String detail = "";
	public String value = "";
    public String unit = "";
    public String tag = "";
	public String getUnit() {
		return unit;
	}
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public String getDetail() {
		return detail;
	}
	 
	public String getTag() {
		return tag;
	}
	/**
	 * The text "null", in any letter case, becomes an empty string, and a null argument throws
	 * NullPointerException from toLowerCase. The other guarded setters here follow the same rule.
	 */
	public void setValue(String value) {
		if(value.toLowerCase().equals("null")) {
			this.value = "";
		} else {
			this.value = value;
		}
	}
	public void setCode(String code) {
		if(code.toLowerCase().equals("null")) {
			this.code ="";
		} else {
			this.code = code;
		}
	}
	public void setName(String name) {
		if(name.toLowerCase().equals("null")) {
			this.name = "";
		} else {
			this.name = name;
		}
	}
	public void setDetail(String detail) {
		if(detail.toLowerCase().equals("null")) {
			this.detail = "";
		} else {
			this.detail = detail;
		}
	}
	public void setTag(String tag) {
		if(tag.toLowerCase().equals("null")) {
			this.tag = "";
		} else {
		this.tag = tag;
		}
	}
	
	
}
