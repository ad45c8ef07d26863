package com.bytedance.ttgame.module.notice.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IService;

import java.util.Map;

/** The game's bulletins from the game server; callbacks come on the main thread. */
public interface INoticeService extends IService {
    /** params: server_id, game_language, game_region, scene, sdk_open_id, zone_id, role_id. */
    void fetchNotices(Context context, Map<String, String> params, FetchNoticesCallback callback);

    /**
     * Exactly one of these runs for each fetch, on the main thread.
     */
    interface FetchNoticesCallback {
        void onSuccess(ResponseData data);

        void onFail(NoticeFetchError error);
    }
}
