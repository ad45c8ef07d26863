// A small working replacement for the maker's event-logging library, written from the project's callers.
package com.ss.android.common.applog;

/**
 * Where device registration and events are sent. The server's base URL is read, at each request,
 * from the system property gsdk.server.url (e.g. http://127.0.0.1:PORT); without it nothing is
 * sent.
 */
public class UrlConfig {
    static final String BASE_URL_PROPERTY = "gsdk.server.url";
    private static final String REGISTER_PATH = "/applog/device/register";
    private static final String EVENTS_PATH = "/applog/events";

    /** Null when the setting is missing. */
    String registerUrl() {
        return url(REGISTER_PATH);
    }

    String eventsUrl() {
        return url(EVENTS_PATH);
    }

    private static String url(String path) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return null;
        }
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
    }
}
