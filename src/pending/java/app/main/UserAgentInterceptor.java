/*
 * Adds a composed User-Agent header while DeviceUtils reports not ready; otherwise the request is
 * rebuilt with its headers unchanged and passed on.
 */
package app.main;

import java.util.ArrayList;
import java.util.List;

public class UserAgentInterceptor implements Interceptor {

    private String appVersion;
    private String packageName;
    public UserAgentInterceptor(String packageName, String appVersion) {
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    @Override
    public ApiResponse2 intercept(Chain chain) throws Exception {
        Request2 request = chain.request();
        List<Header> headers = request.headers();
        List<Header> headersNew = new ArrayList<>(headers);

        if (! DeviceUtils.isReady()) {
            StringBuilder userAgent = new StringBuilder();
            // Example: package com.example.app and version 1.2 give "com.example.app/1.2
            // <http.agent>; <device model>"; an unset http.agent property appends the text "null".
            userAgent.append(this.packageName).append("/").append(this.appVersion);
            userAgent.append(" ").append(System.getProperty("http.agent"));
            userAgent.append("; ").append(SystemInfo.getDeviceModel());
            // Added beside any existing User-Agent header rather than replacing it.
            headersNew.add(new Header("User-Agent", userAgent.toString()));
        }

        request = request.newBuilder().headers(headersNew).build();
        return chain.proceed(request);
    }
}
