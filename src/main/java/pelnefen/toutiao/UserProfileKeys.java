/*
 * Shared string constants for the user profile keys name, description and avatar URL.
 */
package pelnefen.toutiao;

public interface UserProfileKeys {
    String NAME = "name";
    String DESCRIPTION = "description";
    String AVATAR_URL = "avatar_url";
}
