package app.jobs.model;

/**
 * Held by Navigator; no member of it is used yet.
 */
public class Region {
}
