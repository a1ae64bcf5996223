/*
 * Holds a block of search results: title, subtitle, header and footer texts, plus a list of
 * Attribute items that addItem appends to in call order.
 */
package app.jobs.model;

import java.util.ArrayList;

public class SearchResults {

	public String title = "";
    public String subtitle = "";
    public String  footer = "";
    public String header = "";
    public ArrayList<Attribute> items = new ArrayList<Attribute>();
    
    public SearchResults() {
    	
    }
    
    public void addItem(Attribute attribute) {
    	items.add(attribute);
    }
    
    /**
     * Clears the list in place rather than replacing it, so code holding a reference to items sees
     * it emptied too.
     */
    public void reset() {
    	title = "";
    	subtitle = ""; 
    	footer = "";
    	header = "";
    	items.clear();
    }

	public String getSubtitle() {
		return subtitle;
	}

	public String getHeader() {
		return header;
	}

	public String getTitle() {
		return title;
	}

	public String getFooter() {
		return footer;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFooter(String string) {
		this.footer = string;
	}
}
