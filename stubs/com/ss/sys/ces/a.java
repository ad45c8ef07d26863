// A small working replacement for the maker's security-signing library, written from the project's callers.
package com.ss.sys.ces;

/**
 * The protection library's native entry. Here the signing of the common parameters (id 601) hands
 * the bytes back as they are, with no key to sign them with; other ids answer null.
 */
public class a {
    public static Object meta(int id, Object context, Object data) {
        if (id == 601 && data instanceof byte[]) {
            return ((byte[]) data).clone();
        }
        return null;
    }
}
