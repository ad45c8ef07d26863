package pelnefen.toutiao;

/**
 * Package-private listener for profile fetch success or failure.
 */
interface ProfileListener extends AuthCallback {

    void onProfileSuccess(UserProfile2 result);

    void onProfileError(UserProfile2 result);
}
