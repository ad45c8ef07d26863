package platform.optional.share;

/** How a link reached the app, sent as the act_uri_type of its activation event. */
public enum EventType {
    APP_LINK,
    SCHEME,
    CLIPBOARD
}
