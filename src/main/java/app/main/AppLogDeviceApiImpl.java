/*
 * Serves AppLogDeviceApi and ITeaAgent callers by passing each call straight to the static
 * TeaAgent or AppLog API. The exceptions are the channel, which comes from ChannelUtil, and
 * addCustomHeaders, which does nothing.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.framework.module.applog.ITeaAgent;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.util.Map;

public class AppLogDeviceApiImpl implements AppLogDeviceApi, ITeaAgent {

    @Override
    public String getServerDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public String getInstallId() {
        return TeaAgent.getInstallId();
    }

    @Override
    public void tryWaitDeviceInit() {
        TeaAgent.tryWaitDeviceInit();
    }

    @Override
    public String addCommonParams(String inputParam, boolean purify) {
        return AppLog.addCommonParams(inputParam, purify);
    }

    @Override
    public void getSSIDs(Map<String, String> ssids) {
        TeaAgent.getSSIDs(ssids);
    }

    @Override
    public String getPangoLinkChannel(Context context) {
        // Returns only the ChannelUtil value, without the config fallbacks that
        // AppInfoProviderImpl.getChannel adds.
        return ChannelUtil.getChannel(context);
    }

    @Override
    public void addCustomHeaders() {
    }
}
