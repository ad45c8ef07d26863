package app.main;

import android.content.Context;
import android.content.Intent;

/**
 * A route that PageOpener hands a URL to instead of starting an activity (PageOpener.mapRoute):
 * it gets the URL's request and the class that the URL's path names.
 */
public abstract class RouteHandler {
    /** The routed URL as an intent: its data is the URL, its extras the query's parameters. */
    public static class RouteRequest {
        private final Intent intent;

        RouteRequest(Intent intent) {
            this.intent = intent;
        }

        public Intent getIntent() {
            return intent;
        }
    }

    private RouteRequest routeRequest;
    private String targetClassName;

    /**
     * Package-private, so only PageOpener sets the request, and it does so before openRoute.
     */
    void init(Intent intent, String targetClassName) {
        this.routeRequest = new RouteRequest(intent);
        this.targetClassName = targetClassName;
    }

    public RouteRequest getRouteRequest() {
        return routeRequest;
    }

    /**
     * The URL's path without its leading slash; empty when the URL has no path.
     */
    public String getTargetClassName() {
        return targetClassName;
    }

    /**
     * Gets the opener's context, which need not be an activity.
     */
    public abstract void openRoute(Context context);
}
