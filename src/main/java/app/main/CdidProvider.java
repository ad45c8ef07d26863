/*
 * Gives each install a random identifier that persists across launches. The first call reads it
 * from a private SharedPreferences file, or creates a random UUID and saves it if none is stored.
 * A LazyHolder then caches the result for the life of the process, so later calls do not touch
 * preferences.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CdidProvider {
    private CdidProvider() {
    }

    private static final String CDID_PREFS_NAME = "com.ss.android.deviceregister.utils.Cdid";
    private static final String KEY_CDID = "cdid";
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static LazyHolder<String> cdidHolder = new LazyHolder<String>() {
        @Override
        protected String create(Object... args) {
            return createCdid(args);
        }

        protected String createCdid(Object... args) {
            // With no context this returns null. LazyHolder caches only non-null values, so a
            // later call that has a context still creates the value.
            if (args == null || args[0] == null) {
                return null;
            }
            Context context = (Context) args[0];
            SharedPreferences prefs = context.getSharedPreferences(CDID_PREFS_NAME, Context.MODE_PRIVATE);
            String cdid = prefs.getString(KEY_CDID, "");
            if (TextUtils.isEmpty(cdid)) {
                cdid = UUID.randomUUID().toString();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a later read in this process already sees the new value.
                prefs.edit().putString(KEY_CDID, cdid).apply();
            }
            return cdid;
        }
    };

    /**
     * Only the context of the first call that yields a value matters; once the identifier is
     * cached, later contexts are ignored.
     */
    public static String getCdid(Context context) {
        return cdidHolder.get(context);
    }
}
