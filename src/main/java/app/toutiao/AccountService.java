package app.toutiao;

/** A service that the login screen releases when it closes, found in the service registry. */
public interface AccountService {
    void onDestroy();
}
