/*
 * Declares an SDK component that receives a label and a JSON parameter object for each event.
 */
package pelnefen.toutiao;

import org.json.JSONObject;

/**
 * 对外埋点统计
 */
public interface EventListener2 extends SdkComponent {
    void onEvent(String label, JSONObject params);
}
