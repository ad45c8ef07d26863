/*
 * Declares a push logging contract with debug, info, warn and error levels, one- and two-string
 * forms, and a switchable debug flag.
 */
package optional.push;

public interface PushLogger extends PushComponent {
    void debug(String str);

    void debug(String str, String str2);

    void error(String str, String str2, Throwable th);

    void info(String str);

    void info(String str, String str2);

    boolean isDebugEnabled();

    void setDebugEnabled(boolean z);

    void warn(String str);

    void warn(String str, String str2);
}
