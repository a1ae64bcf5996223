/*
 * Keeps one lazily created instance, so whatever loads a job's applicants writes the values
 * through the setters and any screen reads them back through the getters. Every value is stored as
 * a string, exactly as received, and starts empty. The setters carry the reply's key names
 * (canView, totalViewed, isPaid) while the getters carry the stored names.
 */
package app.jobs.model;

/**
 * The CV-view allowance of the job whose applicants were loaded last: how many CVs may be viewed,
 * how many have been, whether the job is paid (a paid job views without limit) and the message
 * to show once the limit is reached. One instance for the whole app.
 */
public class AppConfig {
	private static AppConfig instance;

	private String viewLimit = "";
	private String viewedCount = "";
	private String unlimitedAccess = "";
	private String limitMessage = "";

	/**
	 * Synchronized so that two threads making the first call at the same time cannot create two
	 * instances.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public String getViewLimit() {
		return viewLimit;
	}

	public String getViewedCount() {
		return viewedCount;
	}

	public String getUnlimitedAccess() {
		return unlimitedAccess;
	}

	public String getLimitMessage() {
		return limitMessage;
	}

	public void setCanView(String canView) {
		this.viewLimit = canView;
	}

	public void setTotalViewed(String totalViewed) {
		this.viewedCount = totalViewed;
	}

	public void setIsPaid(String isPaid) {
		this.unlimitedAccess = isPaid;
	}

	public void setLimitMessage(String limitMessage) {
		this.limitMessage = limitMessage;
	}
}
