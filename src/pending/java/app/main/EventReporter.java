/*
 * Forwards a named event and its Bundle to StatsReporter and swallows any Throwable, so reporting
 * never throws.
 */
package app.main;

import android.content.Context;
import android.os.Bundle;

public class EventReporter {

    public static void reportEvent(Context context, String event, Bundle params) {
        try {
            StatsReporter.onEvent(context, event, params);
        } catch (Throwable th) {
            return;
        }
    }
}
