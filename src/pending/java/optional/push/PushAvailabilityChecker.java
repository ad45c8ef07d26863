/*
 * Base availability check: push counts as available whenever a parser is supplied.
 */
package optional.push;

public class PushAvailabilityChecker {
    public boolean isAvailable(BundleListParser parser, int appId) {
        return parser != null;
    }
}
