package pk.meltatec.employer.model;

import android.graphics.drawable.Drawable;

public class NavItem {
	public String title = "";
	public String subtitle = "";
	public Drawable icon = null;
	public int id = 0;
	public int count = 0;
	
	/**
	 * Replaces count, title, subtitle and icon; id is left as it was.
	 */
	public void setValues(int count, String title, String subtitle, Drawable icon) {
		this.count = count;
		this.title = title;
		this.icon = icon;
		this.subtitle = subtitle;
	}
	
	public int getCount() { return id; }
	public int getId() { return count; }
	public String getSubtitle() { return subtitle; }
	public Drawable getIcon() { return icon; }
	public String getTitle() { return title; }	
	
}
