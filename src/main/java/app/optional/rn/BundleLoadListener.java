/*
 * Callback that receives a list of bundle names on success or an error message on failure.
 */
package app.optional.rn;

import java.util.List;

/**
 * 加载Bundle时的监听
 */

public interface BundleLoadListener {

    void onSuccess(List<String> bundles);

    void onFailure(String errorMsg);
}
