package optional.push;

import android.content.Context;

/** Gives the push library the app's context. */
public class DefaultPushContextHandler {
    private final Context context;

    public DefaultPushContextHandler(Context context) {
        // Keeps the application context, so an activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
