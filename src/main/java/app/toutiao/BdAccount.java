package app.toutiao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The passport login state: whether logged in, the passport user and its session, kept in prefs.
 */
public class BdAccount {
    private static final String PREFS = "bd_account";
    private final SharedPreferences prefs;
    private boolean login;
    private long userId;
    private String sessionKey;

    public BdAccount(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        login = prefs.getBoolean("is_login", false);
        userId = prefs.getLong("user_id", 0);
        sessionKey = prefs.getString("session_key", "");
    }

    public synchronized void setLogin(boolean login) {
        this.login = login;
    }

    public synchronized void setUser(long userId, String sessionKey) {
        this.userId = userId;
        this.sessionKey = sessionKey;
    }

    public synchronized void saveData() {
        prefs.edit().putBoolean("is_login", login).putLong("user_id", userId).putString("session_key", sessionKey).apply();
    }
}
