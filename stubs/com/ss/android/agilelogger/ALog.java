// A small working replacement for the maker's logging library, written from the project's callers.
package com.ss.android.agilelogger;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the context the log library writes for, and the batch size its senders flush at; its
 * lines go to Android's log and to the log file, files/alog/alog.log of the context.
 */
public class ALog {
    public static final Config sConfig = new Config();
    private static volatile Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    /** The log file; null before a context is set. */
    public static File getLogFile() {
        Context appContext = context;
        return appContext == null ? null : new File(new File(appContext.getFilesDir(), "alog"), "alog.log");
    }

    private static synchronized void write(int priority, String level, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
        File file = getLogFile();
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("ALog", "log file not written: " + e.getMessage());
        }
    }

    public static class Config {
        private static final int FLUSH_COUNT = 50;

        /** How many sent items make a batch to flush. */
        public int Sm() {
            return FLUSH_COUNT;
        }
    }
}
