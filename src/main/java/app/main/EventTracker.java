/*
 * Declares the contract for an event-reporting component. It adds start, intent handling and
 * release through TrackerLifecycle.
 */
package app.main;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public interface EventTracker extends TrackerLifecycle{
    /**
     * Takes the context and an AppInfoProvider2 before any events are reported.
     */
    void init(Context context, AppInfoProvider2 provider);

    void setListener(EventListener listener);

    /**
     * Replaces or adds key-value parameters that the implementation attaches to what it sends.
     */
    void updateParams(Context context, Map<String, String> params);

    void sendEvent(Context context, JSONObject object);

    /**
     * Receives each event either as category, tag, label and numeric values, or as a named JSON
     * object.
     */
    interface EventListener {
        /**
         * 事件回调。
         *
         * @param context  上下文
         */
        void onEvent(
                Context context,
                String category,
                String tag,
                String label,
                long value,
                long ext_value,
                JSONObject ext_json
        );

        /**
         * 事件回调
         * @param eventName 事件名
         * @param event 事件详情
         */
        void onEventV3(String eventName, JSONObject event);
    }
}
