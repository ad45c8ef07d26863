// A small working replacement for the maker's network library, written from the project's callers.
package com.bytedance.ttnet.http;

/**
 * Per-request settings and notes, passed to an interface method as its @ExtraInfo argument.
 * Timeouts are in milliseconds; zero keeps the client's own.
 */
public class RequestContext {
    public long timeout_connect;
    public long timeout_read;
    public long timeout_write;
    /** Set by the URL filter when it asks for plain http or moves a request to https. */
    public boolean force_no_https;
    public boolean using_https;
    public int https_fail_times;
    /** Read by the request log. */
    public int cdn_request_num;
    public int https_to_http;
}
