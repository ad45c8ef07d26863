// A small working replacement for the maker's settings library, written from the project's callers.
package com.bytedance.news.common.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.RequestService;

/** What a settings manager needs: a context and the service that fetches its settings. */
public class SettingsConfig {
    private final Context context;
    private final RequestService requestService;

    private SettingsConfig(Builder builder) {
        context = builder.context;
        requestService = builder.requestService;
    }

    public Context getContext() {
        return context;
    }

    public RequestService getRequestService() {
        return requestService;
    }

    public static class Builder {
        private Context context;
        private RequestService requestService;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder requestService(RequestService requestService) {
            this.requestService = requestService;
            return this;
        }

        public SettingsConfig build() {
            return new SettingsConfig(this);
        }
    }
}
