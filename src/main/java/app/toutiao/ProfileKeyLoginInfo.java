package app.toutiao;

/** The event of a login started with a passport profile key (the login view model's event type). */
public class ProfileKeyLoginInfo {
}
