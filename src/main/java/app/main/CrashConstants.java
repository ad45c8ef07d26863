/*
 * Groups fixed values used across crash reporting into nested holder classes: a platform name,
 * string separators, integer result codes, integer upload policy codes, stage marker names and
 * report key names. Each ResultCode value differs from every other ResultCode value and from each
 * UploadPolicy value, so one int can carry either kind of code without ambiguity.
 */
package app.main;

/**
 * Constants shared by crash reporting.
 */
@SuppressWarnings("WeakerAccess")
public class CrashConstants {

    public static final String PLATFORM = "Android";

    /**
     * Separator configuration
     */
    public static final class Separators {
        public static final String SEPARATOR_HASH = "#_#";
        public static final String SEPARATOR_COLON = ":";
        public static final String SEPARATOR_TAB = "\t";
    }

    /**
     * Operation result codes
     */
    public static final class ResultCode {
        /**
         * Codes are plain ints, not an enum, so any int is accepted wherever a code is expected; a
         * new value must not reuse one below or any UploadPolicy value from 401 to 408.
         */
        public static final int SUCCESS = 0;
        public static final int QUEUED = 201;
        public static final int RUNNING = 212;
        public static final int PAUSED = 202;
        public static final int RESUMED = 203;
        public static final int CANCELLED = 204;
        public static final int RETRYING = 205;
        public static final int SKIPPED = 206;
        public static final int DEFERRED = 207;
        public static final int EXPIRED = 208;
        public static final int DUPLICATE = 209;
        public static final int THROTTLED = 210;
        public static final int OFFLINE = 211;

        public static final int INVALID_PARAM = 100;
        public static final int INVALID_STATE = 101;
        public static final int NOT_SUPPORTED = 102;
        public static final int TIMEOUT = 103;
        public static final int SERVER_ERROR = 300;
        public static final int SERVER_REJECTED = 301;

        /**
         * Declared after the error codes but numerically below QUEUED; the order of declaration
         * carries no meaning, only the value does.
         */
        public static final int PENDING = 200;
    }

    /**
     * Upload policy configuration
     */
    public static final class UploadPolicy {
        /**
         * Eight consecutive values, 401 through 408, none shared with ResultCode.
         */
        public static final int IGNORE = 401;
        public static final int BLOCK = 402;
        public static final int QUEUE = 403;
        public static final int RETRY = 404;
        public static final int DEFER = 405;
        public static final int MERGE = 406;
        public static final int ALL = 407;
        public static final int NONE = 408;
    }

    /**
     * Internal stage marker
     */
    public static final class StageMarker {
        // Crash flow
        public static String CRASH_ORIGIN = "crash_origin";
        /**
         * The StageMarker fields are static but not final, so they are not compile-time constants.
         * Code reads the current value at runtime, and an assignment anywhere changes it for every
         * later reader.
         */
        public static String CRASH_START = "crash_start";
        public static String CRASH_MID = "crash_mid";
        public static String CRASH_END = "crash_end";

        // Log flow
        public static String LOG_START = "log_start";
        // Log steps
        public static String LOG_STEP_PREFIX = "log_step_";
        public static String LOG_ERR = "log_err";
        public static String LOG_END = "log_end";

        // Upload flow
        public static String UPLOAD_START = "upload_start";
        public static String UPLOAD_END = "upload_end";


        public static String MARK_ALOG = "mark_alog";
        public static String COLLECT_ALOG = "collect_alog";
        public static String UPLOAD_ALOG = "upload_alog";

        public static String CRASH_CALLBACK = "crash_callback";
    }

    /**
     * Report data key constants
     */
    public static final class ReportKeys {
        /**
         * Each value is the exact key name, so renaming one changes the key in every report built
         * with it.
         */
        public static final String UUID = "uuid";
        public static final String ERROR_INFO = "error_info";
        public static final String CRASH_TYPE = "crash_type";
        public static final String CRASH_SUMMARY = "crash_summary";
        public static final String EVENT_TYPE = "event_type";
        public static final String EVENT = "event";
        public static final String EVENT_TIME = "event_time";
        public static final String STATE = "state";
    }
}
