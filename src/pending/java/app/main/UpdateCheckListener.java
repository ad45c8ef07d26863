/*
 * Receives the outcome of a server update check: matching update items or an error.
 */
package app.main;

import java.util.List;

interface UpdateCheckListener {
    void onCheckUpdateDone(List<BundleLoadTask> packages, List<UpdateItem> result,
                           boolean isForceUpdate);

    void onCheckUpdateError(Exception e);
}
