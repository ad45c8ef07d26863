/*
 * Opens a URL either by starting an activity or by running a RouteHandler. The scheme whitelist
 * and the host-to-class table are static and shared by every instance, so schemes and routes added
 * through any instance, including the empty one that withScheme returns, hold for every later
 * open. The usual order is to configure once with withScheme, addSchemes and mapRoute, and then to
 * call of(context, url), optionally withParam, and open.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.react.framework.GReactNativeActivity;
import com.bytedance.react.framework.GReactNativeActivityPortrait;
import com.bytedance.react.framework.GReactNativeActivityUn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Opens the SDK's page URLs, scheme://host?params: the host names the page (rnpage, rnpage_p
 * portrait, rnpage_u and gmrn_u unspecified orientation, gmrn) or a route handler that
 * mapRoute added; the query's parameters and withParam's go to the page as string extras. Only
 * the schemes given by withScheme/addSchemes are opened.
 */
public class PageOpener {
    private static final Set<String> schemes = new HashSet<>();
    private static final Map<String, Class<?>> routes = new HashMap<>();

    static {
        // These are the built-in hosts; because put replaces an existing entry, mapRoute can
        // override any of them.
        routes.put("rnpage", GReactNativeActivity.class);
        routes.put("gmrn", GReactNativeActivity.class);
        routes.put("rnpage_p", GReactNativeActivityPortrait.class);
        routes.put("rnpage_u", GReactNativeActivityUn.class);
        routes.put("gmrn_u", GReactNativeActivityUn.class);
    }

    private final Context context;
    private final String url;
    private final Map<String, String> params = new HashMap<>();

    private PageOpener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public static PageOpener withScheme(String scheme) {
        schemes.add(scheme);
        // The returned instance has no context and no URL, so it is only good for chaining
        // addSchemes and mapRoute; open must be called on an instance made by of.
        return new PageOpener(null, null);
    }

    public PageOpener addSchemes(String[] more) {
        for (String scheme : more) {
            schemes.add(scheme);
        }
        return this;
    }

    public PageOpener mapRoute(String host, Class<? extends RouteHandler> handler) {
        // A later mapping for the same host replaces the earlier one.
        routes.put(host, handler);
        return this;
    }

    public static boolean isValidScheme(String scheme) {
        return schemes.contains(scheme);
    }

    public static PageOpener of(Context context, String url) {
        return new PageOpener(context, url);
    }

    public PageOpener withParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** Starts the URL's page or runs its route; false when the scheme or the host is not known. */
    public boolean open() {
        Uri uri = Uri.parse(url);
        Class<?> target = routes.get(uri.getHost());
        // The URL is rejected unless both its scheme is registered and its host maps to a class; a
        // host that is not in the table gives a null target.
        if (!schemes.contains(uri.getScheme()) || target == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        // These are added after the query parameters, so a withParam key replaces a query
        // parameter of the same name.
        for (Map.Entry<String, String> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        if (RouteHandler.class.isAssignableFrom(target)) {
            try {
                // The handler is created by reflection, so it needs an accessible no-argument
                // constructor; if creating it fails, open returns false and no result is reported.
                RouteHandler handler = (RouteHandler) target.newInstance();
                String path = uri.getPath();
                handler.init(intent, TextUtils.isEmpty(path) ? "" : path.substring(1));
                handler.openRoute(context);
                return true;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }
        intent.setClass(context, target);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
