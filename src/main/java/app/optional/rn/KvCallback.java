/*
 * Callback that reports only whether an operation succeeded, as a boolean.
 */
package app.optional.rn;

public interface KvCallback {
    void onResult(boolean success);
}
