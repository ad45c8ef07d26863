// A small working replacement for the maker's HTTP library, written from the project's callers.
package com.bytedance.retrofit2.client;

/** One HTTP header of an answer. */
public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
