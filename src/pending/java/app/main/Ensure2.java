/*
 * Provides static check and report entry points that delegate every call to one shared
 * EnsureHandler instance. The boolean checks return the handler's result unchanged, and the void
 * ones only forward. That instance is created when the class initializes, and getHandler exposes
 * the same object that every method here uses.
 */
package app.main;

import java.util.Collection;
import java.util.Map;

/**
 * Static helpers that forward condition checks to a shared {@link EnsureHandler}.
 */
@SuppressWarnings("ConstantConditions")
public class Ensure2 {
    public static final String ENSURE_TRUE = "EnsureTrue";
    public static final String ENSURE_FALSE = "EnsureFalse";
    public static final String ENSURE_NOT_REACH_HERE = "EnsureNotReachHere";
    public static final String ENSURE_NOT_NULL = "EnsureNotNull";
    public static final String ENSURE_NOT_EMPTY = "EnsureNotEmpty";

    /**
     * Every static method in this class routes through this single instance.
     */
    private static EnsureHandler handler = new EnsureHandler();

    public static EnsureHandler getHandler() {
        return handler;
    }

    public static boolean ensureTrue(boolean condition) {
        return handler.ensureTrue(condition);
    }

    public static boolean ensureTrue(boolean condition, String msg) {
        return handler.ensureTrue(condition, msg);
    }

    public static boolean ensureTrue(boolean condition, String msg, Map<String, String> extraInfo) {
        return handler.ensureTrue(condition, msg, extraInfo);
    }

    public static boolean ensureFalse(boolean condition) {
        return handler.ensureFalse(condition);
    }

    public static boolean ensureFalse(boolean condition, String msg) {
        return handler.ensureFalse(condition, msg);
    }

    public static boolean ensureFalse(boolean condition, String msg, Map<String, String> extraInfo) {
        return handler.ensureFalse(condition, msg, extraInfo);
    }

    public static void ensureNotReachHere() {
        handler.ensureNotReachHere();
    }

    public static void ensureNotReachHere(String m) {
        handler.ensureNotReachHere(m);
    }

    public static void ensureNotReachHere(String msg, Map<String, String> extraInfo) {
        handler.ensureNotReachHere(msg, extraInfo);
    }

    public static void ensureNotReachHere(Throwable e) {
        handler.ensureNotReachHere(e);
    }

    public static void ensureNotReachHere(Throwable e, String msg) {
        handler.ensureNotReachHere(e, msg);
    }

    public static void ensureNotReachHere(Throwable e, String msg, Map<String, String> extraInfo) {
        handler.ensureNotReachHere(e, msg, extraInfo);
    }

    /**
     * Takes a raw Collection, so a collection with any element type is accepted.
     */
    public static boolean ensureNotEmpty(Collection mCollection) {
        return handler.ensureNotEmpty(mCollection);
    }

    public static boolean ensureNotNull(Object reference) {
        return handler.ensureNotNull(reference);
    }

    public static boolean ensureNotNull(Object reference, String msg) {
        return handler.ensureNotNull(reference, msg);
    }

    /**
     * The argument order differs from the handler's: msg moves last, so the handler receives
     * throwable, marker, msg.
     */
    public static void report(String msg, Throwable throwable, String marker) {
        handler.reportThrowable(throwable, marker, msg);
    }

}
