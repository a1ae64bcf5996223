/*
 * A start method that returns at once and has no side effects.
 */
package app.jobs.model;

/**
 * Started by the package-detail screen when it opens. Nothing in the app names any work for it,
 * so start() does nothing.
 */
public class AppBootstrap {

	public void start() {
	}
}
