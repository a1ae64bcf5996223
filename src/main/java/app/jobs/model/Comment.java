/*
 * Keeps one CV comment as strings that start empty. Values come in under the reply's names and go
 * out under the screen's: setName feeds getCommentBy, setDescription feeds getCommentText,
 * setDated feeds getCommentedOn, setPhoto feeds getUserPicture and setPrivate feeds
 * getCommentType.
 */
package app.jobs.model;

/**
 * One comment on an applicant's CV. The author, text, date, picture and private flag are read under
 * other names than ApiClient writes them; each pair shares one field (the author is the name).
 */
public class Comment {
	private String commentBy = "";
	private String name = "";
	private String description = "";
	private String dated = "";
	private String isPrivate = "";
	private String photo = "";
	private String source = "";

	/**
	 * Returns the value stored by setName, not the one stored by setCommentBy.
	 */
	public String getCommentBy() {
		return name;
	}

	public String getCommentText() {
		return description;
	}

	public String getCommentedOn() {
		return dated;
	}

	public String getUserPicture() {
		return photo;
	}

	/**
	 * "Y" for a private comment.
	 */
	public String getCommentType() {
		return isPrivate;
	}

	public void setCommentBy(String commentBy) {
		this.commentBy = commentBy;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDated(String dated) {
		this.dated = dated;
	}

	public void setPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
