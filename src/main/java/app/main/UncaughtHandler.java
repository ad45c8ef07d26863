package app.main;

import android.util.Log;

/**
 * Gets the throwable a request left uncaught; all three constants below do nothing when it is
 * null.
 */
public interface UncaughtHandler {
  void handle(Throwable throwable);

  /** Never logs anything. */
  UncaughtHandler NO_OP = new UncaughtHandler() {
    @Override public void handle(Throwable throwable) {
    }
  };

  String TAG = "PlatformExecutor";

  /** Logs the uncaught throwable if {@code android.util.Log.isLoggable} is true */
  UncaughtHandler LOGGING = new UncaughtHandler() {
    @Override public void handle(Throwable throwable) {
      // Skips the Log.e call when the tag is not loggable at ERROR level.
      if (throwable != null && Log.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "Request threw uncaught throwable", throwable);
      }
    }
  };

  /** Throws the uncaught throwable */
  UncaughtHandler THROWING = new UncaughtHandler() {
    @Override public void handle(Throwable throwable) {
      if (throwable != null) {
        // Wraps the throwable so even checked ones go up as unchecked, with the original kept as
        // the cause.
        throw new RuntimeException("Request threw uncaught throwable", throwable);
      }
    }
  };

  /** The default uncaught handler. Points to {@link #LOGGING}. */
  UncaughtHandler DEFAULT = LOGGING;
}
