/*
 * Static facade that forwards assertion checks and exception reports to one process-wide IEnsure
 * delegate. Until setDelegate installs one, every check does nothing except produce its return
 * value. The boolean methods still return the condition, or the null or empty test result, so
 * callers can use them inline as guards. Each method reads the static field into a local once, so
 * a delegate replaced by another thread in mid-call does not change which delegate that call uses.
 */
package app.main;

import com.bytedance.services.apm.api.IEnsure;

import java.util.Collection;
import java.util.Map;

public class Ensure {

    /**
     * Shared by every thread; null means checks only compute their return value.
     */
    private static IEnsure delegate;

    private Ensure() {
    }

    public static void setDelegate(IEnsure delegate) {
        Ensure.delegate = delegate;
    }

    public static IEnsure getDelegate() {
        return delegate;
    }

    /**
     * Returns the condition unchanged whether or not a delegate exists, so if
     * (!Ensure.ensureTrue(x)) return; both reports the failure and guards the code that follows.
     */
    public static boolean ensureTrue(boolean condition) {
        IEnsure service = delegate;
        if (service == null) {
            return condition;
        }
        service.ensureTrue(condition);
        return condition;
    }

    /**
     * The delegate is told the condition is expected to be false, but the return is still the raw
     * condition, so true here means the expectation failed.
     */
    public static boolean ensureFalse(boolean condition) {
        IEnsure service = delegate;
        if (service == null) {
            return condition;
        }
        service.ensureFalse(condition);
        return condition;
    }

    public static boolean ensureTrue(boolean condition, String msg) {
        IEnsure service = delegate;
        if (service == null) {
            return condition;
        }
        service.ensureTrue(condition, msg);
        return condition;
    }

    /**
     * filterMap is passed through unchanged to the delegate; it has no effect on the return value.
     */
    public static boolean ensureTrue(boolean condition, String msg, Map<String, String> filterMap) {
        IEnsure service = delegate;
        if (service == null) {
            return condition;
        }
        service.ensureTrue(condition, msg, filterMap);
        return condition;
    }

    public static boolean ensureFalse(boolean condition, String msg) {
        IEnsure service = delegate;
        if (service == null) {
            return condition;
        }
        service.ensureFalse(condition, msg);
        return condition;
    }

    public static boolean ensureFalse(boolean condition, String msg, Map<String, String> filterMap) {
        IEnsure service = delegate;
        if (service == null) {
            return condition;
        }
        service.ensureFalse(condition, msg, filterMap);
        return condition;
    }

    /**
     * Void variants only notify the delegate that a path expected to be unreachable has run; with
     * no delegate they return at once.
     */
    public static void ensureNotReachHere() {
        IEnsure service = delegate;
        if (service == null) {
            return;
        }
        service.ensureNotReachHere();
    }

    /**
     * sync is accepted but not forwarded; only logType, t and log reach reportLogException.
     */
    public static void logException(int logType, Throwable t, String log, boolean sync) {
        IEnsure service = delegate;
        if (service == null) {
            return;
        }
        service.reportLogException(logType, t, log);
    }

    public static void ensureNotReachHere(String msg) {
        IEnsure service = delegate;
        if (service == null) {
            return;
        }
        service.ensureNotReachHere(msg);
    }

    public static void ensureNotReachHere(Throwable error) {
        IEnsure service = delegate;
        if (service == null) {
            return;
        }
        service.ensureNotReachHere(error);
    }

    public static void ensureNotReachHere(Throwable error, String msg) {
        IEnsure service = delegate;
        if (service == null) {
            return;
        }
        service.ensureNotReachHere(error, msg);
    }

    public static void ensureNotReachHere(String msg, Map<String, String> filterMap) {
        IEnsure service = delegate;
        if (service == null) {
            return;
        }
        service.ensureNotReachHere(msg, filterMap);
    }

    public static void ensureNotReachHere(Throwable error, String msg, Map<String, String> filterMap) {
        IEnsure service = delegate;
        if (service == null) {
            return;
        }
        service.ensureNotReachHere(error, msg, filterMap);
    }

    /**
     * Computes the result locally before consulting the delegate, so the delegate never changes
     * it. For example, an empty list or null returns false with or without a delegate.
     */
    public static boolean ensureNotEmpty(Collection collection) {
        boolean ret = collection != null && !collection.isEmpty();
        IEnsure service = delegate;
        if (service == null) {
            return ret;
        }
        service.ensureNotEmpty(collection);
        return ret;
    }

    /**
     * Same local-first pattern: returns object != null whatever the delegate does.
     */
    public static boolean ensureNotNull(Object object) {
        boolean ret = object != null;
        IEnsure service = delegate;
        if (service == null) {
            return ret;
        }
        service.ensureNotNull(object);
        return ret;
    }

    /**
     * Like the single-argument form, with msg forwarded to the delegate only.
     */
    public static boolean ensureNotNull(Object object, String msg) {
        boolean ret = object != null;
        IEnsure service = delegate;
        if (service == null) {
            return ret;
        }
        service.ensureNotNull(object, msg);
        return ret;
    }
}
