/*
 * Holds a headline and a body text, both empty at first.
 */
package app.jobs.model;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class Note {
	public String headline = "";
    public String body = "";
    public Note() {
    	
    }
	public String getHeadline() {
		return headline;
	}
	public String getBody() {
		return body;
	}
	public void setHeadline(String headline) {
		if(headline.toLowerCase().equals("null")) {
			this.headline = "";
		} else {
			this.headline = headline;
		}
	}
	/**
	 * A null body is first stored and then throws NullPointerException at toLowerCase, leaving
	 * body null, whereas setHeadline throws before storing. The text "null", in any case, becomes
	 * "".
	 */
	public void setBody(String body) {
		this.body = body;
		if(body.toLowerCase().equals("null")) {
			this.body = "";
		}  else {
			this.body = body;
		}
		
	}
}
