/*
 * Answers the rating library's app-level questions. The app id comes from the SDK core config and
 * the device id from AppLog. Package name, feedback navigation and the default-dialog choice are
 * forwarded to the IRatingConfig given at construction. It also turns the library's named dialog
 * events into PraiseDialogStats reports.
 */
package com.bytedance.ttgame.module.rating.configration;

import android.content.Context;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.optional.rating.PraiseDialogAppConfig;
import optional.rating.PraiseDialogStats;

import org.json.JSONObject;

public class PraiseDialogAppConfigImpl implements PraiseDialogAppConfig {
    private static final String TAG = "PraiseDialogAppConfigImpl";
    private IRatingConfig mConfig;

    /**
     * packageName, goToFeedback and needShowDefaultDialog all dereference this config, so a null
     * argument makes them throw NullPointerException.
     */
    public PraiseDialogAppConfigImpl(IRatingConfig mConfig) {
        this.mConfig = mConfig;
    }

    @Override
    public String getAppId() {
        return SdkCoreData.getInstance().getConfig().appId;
    }

    @Override
    public String getDeviceId() {
        return AppLogContext.getInstance().getServerDeviceId();
    }

    @Override
    public String getPackageName() {
        return mConfig.packageName();
    }

    @Override
    public void goToFeedback(Context context, String url) {
        mConfig.goToFeedback(context, url);
    }

    @Override
    public boolean handleNoAppMarket() {
        // Fixed at false whatever the supplied IRatingConfig says.
        return false;
    }

    @Override
    public boolean needShowDefaultDialog() {
        return mConfig.needShowDefaultDialog();
    }

    @Override
    public void onEvent(String event, JSONObject object) {
        // -1 marks an unrecognised event name; such events skip the reporting block, so nothing is
        // reported.
        int eventType = -1;
        // A switch on a String throws NullPointerException when event is null.
        switch (event) {
            // Mapping: show gives 0, bad gives 1, good gives 2, close gives 3. For example,
            // "evaluate_pop_good" yields 2, which takes the reportClick branch.
            case "evaluate_pop_show":
                eventType = 0;
                break;
            case "evaluate_pop_good":
                eventType = 2;
                break;
            case "evaluate_pop_bad":
                eventType = 1;
                break;
            case "evaluate_pop_close":
                eventType = 3;
                break;
        }
        if (eventType != -1){
            // Every click report passes this same logStr value, so good, bad and close reports
            // carry identical arguments. The JSONObject parameter is not read.
            String logStr = "";
            switch (eventType){
                case 0:
                    // Only event 0 is reported as an exposure; 1, 2 and 3 all go to reportClick.
                    PraiseDialogStats.reportExposure();
                    break;
                case 1:
                    PraiseDialogStats.reportClick(logStr);
                    break;
                case 2:
                    PraiseDialogStats.reportClick(logStr);
                    break;
                case 3:
                    PraiseDialogStats.reportClick(logStr);
                    break;
            }
        }
    }


}
