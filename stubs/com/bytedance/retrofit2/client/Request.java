// A small working replacement for the maker's HTTP library, written from the project's callers.
package com.bytedance.retrofit2.client;

/** The request a Call sends. */
public class Request {
    private final String url;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
