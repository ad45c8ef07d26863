/*
 * Builds one PlatformAuthManager for the process on first use, with double-checked locking, and
 * returns that same manager on every call.
 */
package pelnefen.toutiao;

/** The process's sign-in service (the platforms' authorization), made once. */
public class AuthorizeServiceProvider {
    /**
     * Volatile, so a thread that skips the lock sees a fully built manager.
     */
    private static volatile PlatformAuthApi service;

    public static PlatformAuthApi provideAuthorizeService() {
        if (service == null) {
            synchronized (AuthorizeServiceProvider.class) {
                if (service == null) {
                    service = new PlatformAuthManager();
                }
            }
        }
        return service;
    }
}
