// A small working replacement for the maker's logging library, written from the project's callers.
package com.ss.android.agilelogger;

import android.content.Context;

/** Holds the context the log library writes for, and the batch size its senders flush at. */
public class ALog {
    public static final Config sConfig = new Config();
    private static volatile Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static class Config {
        private static final int FLUSH_COUNT = 50;

        /** How many sent items make a batch to flush. */
        public int Sm() {
            return FLUSH_COUNT;
        }
    }
}
