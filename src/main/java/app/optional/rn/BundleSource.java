/*
 * Three fetches of bundle name lists, each reporting its list or its error through a
 * BundleLoadListener.
 */
package app.optional.rn;

/**
 * bundle列表的来源
 */

public interface BundleSource {

    void fetchAllBundles(BundleLoadListener listener);

    void fetchBundles(BundleLoadListener listener);

    void fetchCommonBundles(BundleLoadListener listener);
}
