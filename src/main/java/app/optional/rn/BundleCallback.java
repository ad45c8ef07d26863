/*
 * Callback contract for a bundle load that either succeeds with a type string or fails with an
 * error message.
 */
package app.optional.rn;

public interface BundleCallback {
    /**
     * 加载成功
     */
    void onLoadSuccess(String type);
    /**
     * 加载失败
     */
    void onLoadError(String errorMsg);
}
