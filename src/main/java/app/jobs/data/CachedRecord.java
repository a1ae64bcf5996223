package app.jobs.data;

/**
 * Held by Navigator; no member of it is used yet.
 */
public class CachedRecord {
}
