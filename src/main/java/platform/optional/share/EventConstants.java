/*
 * Package-private event names and JSON keys for deep-link event data, such as the act_uri,
 * act_uri_type and act_time fields that EventDataBuilder writes.
 */
package platform.optional.share;

public class EventConstants {

    static final String activationEventsName = "zlink_activation_events";
    static final String clipboardUploadName = "clipboard_upload";
    static final String growthEventName = "growth_deepevent";
    static final String actUriKey = "act_uri";
    static final String actUriTypeKey = "act_uri_type";
    static final String actTimeKey = "act_time";
    static final String dataKey = "data";
    static final String settingsIssueName = "settings_issue";
    static final String networkTimeEventName = "zlink_network_time_consuming";
    static final String timeConsumeKey = "time_consume";
    static final String timeoutKey = "timeout";
    static final String responseCodeKey = "response_code";

    /**
     * A package-private constructor; the class holds only static constants.
     */
    EventConstants () {

    }
}
