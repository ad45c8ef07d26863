/*
 * Availability check that needs a non-null parser and then defers to the parser's own push test,
 * using the stored context and the given app id.
 */
package optional.push;

import android.content.Context;

public class ContextAvailabilityChecker extends PushAvailabilityChecker {
    private Context context;

    public ContextAvailabilityChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable(BundleListParser parser, int appId) {
        return parser != null && parser.isPushAvailable(context, appId);
    }
}
