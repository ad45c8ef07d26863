// A small working replacement for the maker's security-report library, written from the project's callers.
package com.ss.sys.ces.out;

import android.util.Log;

/**
 * Holds the game's session for security reports. With no report server, a report is only logged,
 * with the session it belongs to.
 */
public class StcSDKFactory {
    private static final String TAG = "StcSDK";
    private static final StcSDKFactory INSTANCE = new StcSDKFactory();
    private volatile String session;

    public static StcSDKFactory getInstance() {
        return INSTANCE;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void reportNow(String issueType) {
        Log.i(TAG, "report " + issueType + " (session " + session + ")");
    }
}
