/*
 * Exposes synchronous JavaScript bridge methods that let a web page close or open pages, show,
 * hide or enable the navigation and title bars, show an editor, set orientation and open a URL
 * externally. Each bridge method first checks the calling URL against the whitelist and returns
 * noPrivilege on failure. It then hands the host's activity, and for most methods the parameter
 * object, to a private helper. The helpers act only when the context is an Activity that is not
 * finishing, and forward to the WebViewHost held weakly. Apart from close, the methods return
 * success with {"code": 1} even when their helper returned without acting.
 */
package app.main;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class WebPresenter {

    /**
     * Weak, so the presenter does not keep the host alive; it is re-read on every call, and
     * closeActivity handles it being cleared.
     */
    private WeakReference<WebViewHost> browserRef;

    public WebPresenter(WebViewHost  host) {
        this.browserRef = new WeakReference<>(host);
    }

    /**
     * Declared with public access while the other methods here use protected. Returns success only
     * when closeActivity acted; a null or finishing activity gives the "context is null" error.
     */
    @NotNull
    @BridgeMethod(
            value = "close",
            access = "public",
            mode = "SYNC"
    )
    public BridgeResult close(@BridgeCaller BridgeHost host) {

        // The whitelist check comes before any host access, so a rejected page gets noPrivilege
        // with no side effect.
        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(host)) {
            return BridgeResult.FACTORY.noPrivilege();
        }
        if (this.closeActivity(host.getActivity())) {
            return BridgeResult.FACTORY.success(new JSONObject(), "success");
        } else {
            return BridgeResult.FACTORY.error("context is null", new JSONObject());
        }

    }

    /**
     * Opens the page named by the "url" and "title" params. The result is success even when no
     * page was opened, for example when the activity is finishing or an exception was swallowed.
     */
    @NotNull
    @BridgeMethod(
            value = "open",
            access = "protected",
            mode = "SYNC"
    )
    public BridgeResult open(@BridgeCaller BridgeHost host, @BridgeParam("__all_params__") JSONObject json) {

        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(host)) {
            return BridgeResult.FACTORY.noPrivilege();
        }
        this.openPage(json, host.getActivity());
        JSONObject result = new JSONObject();

        try {
            // JSONException is checked; put with this non-null literal key does not throw it, so
            // the catch exists only because the exception is declared.
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BridgeResult.FACTORY.success(result, "success");

    }

    /**
     * Shows the host's navigation bar through showNavigationBar, subject to the same whitelist and
     * activity checks.
     */
    @NotNull
    @BridgeMethod(
            value = "view.setNavBarVisible",
            access = "protected",
            mode = "SYNC"
    )
    public BridgeResult showNavBar(@BridgeCaller BridgeHost host, @BridgeParam("__all_params__") JSONObject json) {

        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(host)) {
            return BridgeResult.FACTORY.noPrivilege();
        }

        this.showNavigationBar(host.getActivity());

        JSONObject result = new JSONObject();

        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BridgeResult.FACTORY.success(result, "success");

    }

    /**
     * Hides the host's navigation bar through hideNavigationBar, under the same checks as
     * showNavBar.
     */
    @NotNull
    @BridgeMethod(
            value = "view.setNavBarInvisible",
            access = "protected",
            mode = "SYNC"
    )
    public BridgeResult hideNavBar(@BridgeCaller BridgeHost host, @BridgeParam("__all_params__") JSONObject json) {

        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(host)) {
            return BridgeResult.FACTORY.noPrivilege();
        }

        this.hideNavigationBar(host.getActivity());

        JSONObject result = new JSONObject();

        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BridgeResult.FACTORY.success(result, "success");

    }

    /**
     * Passes the "url" param, or "" when it is missing, to the host's editor.
     */
    @NotNull
    @BridgeMethod(
            value = "view.showEditor",
            access = "protected",
            mode = "SYNC"
    )
    public BridgeResult showEditor(@BridgeCaller BridgeHost host, @BridgeParam("__all_params__") JSONObject json) {

        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(host)) {
            return BridgeResult.FACTORY.noPrivilege();
        }

        this.openEditor(host.getActivity(), json);

        JSONObject result = new JSONObject();

        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BridgeResult.FACTORY.success(result, "success");

    }

    /**
     * 设置标题栏是否可用
     */
    @NotNull
    @BridgeMethod(
            value = "view.enableTitleBar",
            access = "protected",
            mode = "SYNC"
    )
    public BridgeResult enableTitleBar(@BridgeCaller BridgeHost host, @BridgeParam("__all_params__") JSONObject json) {

        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(host)) {
            return BridgeResult.FACTORY.noPrivilege();
        }
        // An absent "enable" param counts as true, so {} enables the title bar and only an
        // explicit false disables it.
        this.applyTitleBarEnabled(host.getActivity(), json);

        JSONObject result = new JSONObject();

        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BridgeResult.FACTORY.success(result, "success");

    }

    /**
     * 设置Nav是否可用
     */
    @NotNull
    @BridgeMethod(
            value = "view.enableNavBar",
            access = "protected",
            mode = "SYNC"
    )
    public BridgeResult enableNavBar(@BridgeCaller BridgeHost host, @BridgeParam("__all_params__") JSONObject json) {

        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(host)) {
            return BridgeResult.FACTORY.noPrivilege();
        }

        // As with the title bar, a missing "enable" defaults to true.
        this.applyNavBarEnabled(host.getActivity(), json);
        JSONObject result = new JSONObject();

        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BridgeResult.FACTORY.success(result, "success");

    }

    /**
     * 设置横竖屏
     */

    @NotNull
    @BridgeMethod(
            value = "view.setOrientation",
            access = "protected",
            mode = "SYNC"
    )
    public BridgeResult setOrientation(@BridgeCaller BridgeHost host, @BridgeParam("__all_params__") JSONObject json) {

        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(host)) {
            return BridgeResult.FACTORY.noPrivilege();
        }

        // A missing "orientation" becomes "", and the host decides what that and any other value
        // mean.
        this.applyOrientation(host.getActivity(), json);

        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BridgeResult.FACTORY.success(result, "success");

    }

    /**
     * 通过外部浏览器打开某个链接
     */
    @NotNull
    @BridgeMethod(
            value = "view.openByOutBrowser",
            access = "protected",
            mode = "SYNC"
    )
    public BridgeResult openUrlByOutBrowser(@BridgeCaller BridgeHost host, @BridgeParam("__all_params__") JSONObject json) {

        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(host)) {
            return BridgeResult.FACTORY.noPrivilege();
        }

        // A missing "url" reaches the host as "".
        this.openUrlInBrowser(host.getActivity(), json);
        JSONObject result = new JSONObject();

        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BridgeResult.FACTORY.success(result, "success");

    }

    /**
     * 设置横竖屏
     */
    private void applyOrientation(Context context, JSONObject json) {
        // activity 处于 destroy 状态时不处理 callback
        Activity activity = null;
        // instanceof is false for null, so a null or non-Activity context returns before the host
        // is touched.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return;
        }
        WebViewHost host = this.browserRef.get();
        // Calls made while the activity is finishing are dropped silently, and the bridge method
        // still reports success.
        if (!activity.isFinishing()) {
            host.setOrientation(json.optString("orientation", ""));
        }
    }

    /**
     * 通过外部浏览器打开某个链接
     */

    private void openUrlInBrowser(Context context, JSONObject json) {
        // activity 处于 destroy 状态时不处理 callback
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return;
        }
        WebViewHost host = this.browserRef.get();
        if (!activity.isFinishing()) {
            // optString without a default yields "" when the key is missing.
            host.openUrlInBrowser(json.optString("url"));
        }
    }


    /**
     * 设置标题栏是否可用
     */
    private void applyTitleBarEnabled(Context context, JSONObject json){
        // activity 处于 destroy 状态时不处理 callback
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return;
        }
        WebViewHost host = this.browserRef.get();
        // Forwards optBoolean("enable", true); a non-boolean value such as 0 also falls back to
        // true, so {"enable": 0} still enables the bar.
        if (!activity.isFinishing()) {
            host.setTitleBarEnabled(json.optBoolean("enable", true));
        }
    }
    /**
     * 设置Nav是否可用
     */

    private void applyNavBarEnabled(Context context, JSONObject json) {
        // activity 处于 destroy 状态时不处理 callback
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return;
        }
        WebViewHost host = this.browserRef.get();
        if (!activity.isFinishing()) {
            host.setNavBarEnabled(json.optBoolean("enable", true));
        }
    }

    /**
     * close page
     */

    private boolean closeActivity(Activity activity) {
        //detect activity to close
        if (activity == null) {
            return false;
        } else {

            WebViewHost host = this.browserRef.get();
            if (!activity.isFinishing()) {
                // When the host is gone, finishing the activity directly still closes the page;
                // tryClose's boolean result is ignored and true is returned either way.
                if (host != null) {

                    host.tryClose();

                } else {
                    activity.finish();
                }
                return true;
            } else {
                // An activity that is already finishing counts as failure, so close reports the
                // "context is null" error.
                return false;
            }
        }
    }

    /**
     * open a web page by url and title
     */

    private void openPage(JSONObject json, Context context) {
        // Any exception in the lookup or the host call is swallowed, so open still answers
        // success.
        try {

            Activity activity;
            if (context instanceof Activity) {
                activity = (Activity) context;
                if (activity == null) {
                    return;
                }
            } else {
                return;
            }

            WebViewHost host = this.browserRef.get();
            if (!activity.isFinishing()) {
                // optString gives "" for a missing key, so a page can be opened with an empty url
                // or title.
                host.openPage(json.optString("url"), json.optString("title"));
            }

        } catch (Exception e) {
            // do nothing
        }

    }


    /**
     * Same guard as the other helpers: a non-Activity context or a finishing activity makes it a
     * no-op.
     */
    private void showNavigationBar(Context context) {
        // activity 处于 destroy 状态时不处理 callback
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return;
        }
        WebViewHost host = this.browserRef.get();
        if (!activity.isFinishing()) {
            host.showNavigationBar();
        }
    }

    private void hideNavigationBar(Context context) {
        // activity 处于 destroy 状态时不处理 callback
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return;
        }
        WebViewHost host = this.browserRef.get();
        // Mirror of showNavigationBar, calling hideNavigationBar on the host.
        if (!activity.isFinishing()) {
            host.hideNavigationBar();
        }

    }

    /**
     * 显示可编辑对话框
     */
    private void openEditor(Context context, JSONObject json) {
        // activity 处于 destroy 状态时不处理 callback
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return;
        }
        WebViewHost host = this.browserRef.get();
        if (!activity.isFinishing()) {
            host.openEditor(json.optString("url"));
        }
    }
}
