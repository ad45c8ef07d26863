/*
 * Routes the host's log calls to Timber under the given tag: error and debug go to e and d, and
 * warnings are written at info level.
 */
package app.optional.rn;

import timber.log.Timber;

public class TimberLogSink implements BrnHost.LogSink {
    @Override
    public void logError(String tag, String message) {
        Timber.tag(tag).e(message);
    }

    @Override
    public void logDebug(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    @Override
    public void logWarn(String tag, String message) {
        Timber.tag(tag).i(message);
    }
}
