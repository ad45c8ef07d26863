// A small working replacement for the maker's event-logging library, written from the project's callers.
package com.ss.android.common.applog;

import okhttp3.HttpUrl;

/**
 * Event checking: while enabled with a URL (a tester's host that the game stores), every batch of
 * events is also posted unchanged to that URL; a stored value that is no http(s) URL gets no copy.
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

    /** The URL to copy batches to, or null when checking is off or the URL is none. */
    String activeUrl() {
        String target = url;
        return enabled && target != null && HttpUrl.parse(target) != null ? target : null;
    }
}
