// A small working replacement for the maker's event-logging library, written from the project's callers.
package com.ss.android.common.applog;

/**
 * Event checking: while enabled with a URL (a tester's host that the game stores), every batch of
 * events is also posted unchanged. The stored host is not called: the copy goes to the server that
 * gsdk.server.url names.
 */
public class EventVerify {
    private static final EventVerify INSTANCE = new EventVerify();
    private volatile String url;
    private volatile boolean enabled;

    public static EventVerify inst() {
        return INSTANCE;
    }

    public void setEventVerifyUrl(String url) {
        this.url = url;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    /** The URL to copy batches to, or null when checking is off or no server is set. */
    String activeUrl() {
        return enabled && url != null && !url.isEmpty() ? new UrlConfig().eventsUrl() : null;
    }
}
