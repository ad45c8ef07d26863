/*
 * Gives a new passport client on every call, but one login state for the whole process, built on
 * first use with double-checked locking.
 */
package pelnefen.toutiao;

import android.content.Context;

import app.toutiao.BdAccount;

/** Hands out the passport client and the passport login state. */
public class BdAccountFactory {
    private static volatile BdAccount account;

    public static BdAccountApi createBDAccountApi(Context context) {
        return new PassportClient(context);
    }

    public static BdAccount instance(Context context) {
        if (account == null) {
            synchronized (BdAccountFactory.class) {
                if (account == null) {
                    // The application context, so the shared object never holds an activity.
                    account = new BdAccount(context.getApplicationContext());
                }
            }
        }
        return account;
    }
}
