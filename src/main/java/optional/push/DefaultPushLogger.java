/*
 * Implements PushLogger by forwarding each call to the static PushLogger2 methods, including the
 * debug-enabled flag. That flag is therefore held by PushLogger2 and not by this instance.
 */
package optional.push;

/**
 * Delegates to PushLogger2 at the same level; warn goes to PushLogger2.info (it has no warn).
 */
public class DefaultPushLogger implements PushLogger {
    @Override
    public void debug(String str) {
        PushLogger2.debug(str);
    }

    @Override
    public void debug(String str, String str2) {
        PushLogger2.debug(str, str2);
    }

    @Override
    public void error(String tag, String str1, Throwable th) {
        // The throwable is folded into the message through its toString, for example "send:
        // java.io.IOException: closed", so PushLogger2 gets only text and no stack trace.
        PushLogger2.error(tag, str1 + ": " + th);
    }

    @Override
    public boolean isDebugEnabled() {
        return PushLogger2.isDebugEnabled();
    }

    @Override
    public void info(String str) {
        PushLogger2.info(str);
    }

    @Override
    public void info(String str1, String str2) {
        PushLogger2.info(str1, str2);
    }

    @Override
    public void setDebugEnabled(boolean z) {
        PushLogger2.setDebugEnabled(z);
    }

    @Override
    public void warn(String str) {
        PushLogger2.info(str);
    }

    @Override
    public void warn(String str1, String str2) {
        PushLogger2.info(str1, str2);
    }
}
