package pk.meltatec.employer;

/**
 * An entry of Navigator.cachedItems, which clearSession empties; nothing reads a member of it.
 */
public class CachedItem {
}
