package gsdk.toutiao;

/** The Google sign-in's sign-out, where a Google sign-in service is registered in the service locator. */
public interface GoogleSignService {
    /**
     * Signs the user out of Google sign-in. It reports no result.
     */
    void googleSignOut();
}
