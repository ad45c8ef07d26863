// A small working replacement for the maker's network library, written from the project's callers.
package com.bytedance.ttnet.http;

/**
 * Per-request settings, passed to an interface method as its @ExtraInfo argument.
 * Timeouts are in milliseconds; zero keeps the client's own.
 */
public class RequestContext {
    public long timeout_connect;
    public long timeout_read;
    public long timeout_write;
}
