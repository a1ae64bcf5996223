/*
 * Holds one string key and value, both starting empty, as used in Section's item list.
 */
package app.jobs.model;

public class KeyValue {
	
    public String key = "";
    public String value = "";
	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
