/*
 * Reports rating-dialog analytics through SdkCoreData.sendLog. reportExposure sends an exposure
 * event with an empty payload. reportClick sends a click event recording which button action was
 * chosen.
 */
package optional.rating;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞对话框统计
 */
public class PraiseDialogStats {

    /**
     * Intended values for reportClick's action argument, which is logged under the click_button
     * key.
     */
    public static final String GOOD = "good";
    public static final String BAD = "bad";
    public static final String CANCEL = "cancel";

    private static final String RATING_EXPOSURE_EVENT = "rating_exposure";
    private static final String RATING_CLICK_EVENT = "rating_click";

    /**
     * 弹框暴露曝光率
     */
    public static void reportExposure() {
        JSONObject jsonObject = new JSONObject();
        SdkCoreData.getInstance().sendLog(RATING_EXPOSURE_EVENT, jsonObject);
    }

    public static void reportClick(String action) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The action is stored as given, so any string is accepted, not only GOOD, BAD or
            // CANCEL.
            jsonObject.put("click_button", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog(RATING_CLICK_EVENT, jsonObject);
    }
}
