package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import org.json.JSONObject;

/**
 * What the game's channel offers the game: init, ids, channel, events and permissions.
 */
public interface IRocketApi extends IService {
    void init(Context context, InitCallback callback, IService... services);

    <T> T getComponent(Class<T> clz);

    String getDeviceID(Context context);

    String getInstallID(Context context);

    String getChannel(Context context);

    String getChannelOp(Context context);

    String getGSDKVersion();

    void changeLanguage(Context context, String language);

    void onNewIntent(Activity activity, Intent intent);

    void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener);

    void onEvent(String eventName, JSONObject params);

    void monitorEvent(String serviceName, JSONObject metric, JSONObject category, JSONObject extraValue);

    int getCurrentNetState(Context context);

    void setGameInfo(Context context, JSONObject gameInfo);

    void onLaunchEvent(Activity activity);
}
