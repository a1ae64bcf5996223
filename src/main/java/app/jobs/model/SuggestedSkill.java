/*
 * Holds one suggested job text; setDescription writes the same field that getSkillName returns, so
 * the description is what callers read as the skill name.
 */
package app.jobs.model;

/**
 * A template job text suggested for a new post: the job it comes from and its description.
 */
public class SuggestedSkill {
	private String jid = "";
	private String skillName = "";

	public String getSkillName() {
		return skillName;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setDescription(String description) {
		this.skillName = description;
	}
}
