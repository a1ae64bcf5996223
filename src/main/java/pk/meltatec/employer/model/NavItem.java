/*
 * Plain mutable holder for one navigation entry: fields start as empty strings, a null icon and
 * zero, are public so callers may assign them directly, and the getters return them unchanged.
 */
package pk.meltatec.employer.model;

import android.graphics.drawable.Drawable;

public class NavItem {
	public String title = "";
	public String subtitle = "";
	public Drawable icon = null;
	public int id = 0;
	public int count = 0;
	
	/**
	 * Replaces id, title, subtitle and icon; count is left as it was.
	 */
	public void setValues(int id, String title, String subtitle, Drawable icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.subtitle = subtitle;
	}
	
	public int getCount() { return count; }
	public int getId() { return id; }
	public String getSubtitle() { return subtitle; }
	public Drawable getIcon() { return icon; }
	public String getTitle() { return title; }	
	
}
