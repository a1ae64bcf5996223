/*
 * Groups a list of KeyValue items under a kind, title, subtitle and name.
 */
package app.jobs.model;

import java.util.ArrayList;

public class Section {

	public String kind = "";
    public String title = "";
    public String subtitle = "";
    public String name = "";

    ArrayList<KeyValue> items = new  ArrayList<KeyValue>();

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list, so changes the caller makes alter this section. setItems replaces the
	 * reference, and passing null makes getItems return null.
	 */
	public ArrayList<KeyValue> getItems() {
		return items;
	}

	public String getTitle() {
		return title;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItems(ArrayList<KeyValue> items) {
		this.items = items;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
