// A small working replacement for the maker's settings library, written from the project's callers.
package com.bytedance.news.common.settings.api;

/** Fetches the settings; called on the manager's background thread. */
public interface RequestService {
    Response request();
}
