package pk.meltatec.employer;

/**
 * Held by Navigator.profileData; nothing reads a member of it.
 */
public class ProfileData {
}
