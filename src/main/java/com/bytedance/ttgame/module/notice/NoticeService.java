/*
 * Fetches one page of bulletins from the game server and hands the outcome to the caller's
 * callback on the main thread. fetchNotices builds a Retrofit client for the SDK server URL. It
 * sends the caller's params unchanged as the query of NoticeApi.fetchBulletins and enqueues the
 * call. onResponse and onFailure then turn the answer into either the page data or a
 * NoticeFetchError.
 */
package com.bytedance.ttgame.module.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.NoticeFetchError;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.Map;

/** Fetches bulletins from the game server (NoticeApi); a failed answer gives its code and message. */
public class NoticeService implements INoticeService {
    /**
     * The code used for any answer that carries no server code: a transport failure, a non-2xx
     * HTTP status, or a 2xx answer with no body.
     */
    public static final int CODE_NETWORK_ERROR = -1;

    /**
     * Every callback is posted through this handler, so the caller is called on the main thread
     * whichever thread delivers the network answer.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void fetchNotices(Context context, Map<String, String> params, FetchNoticesCallback callback) {
        ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(NoticeApi.class).fetchBulletins(params).enqueue(new Callback<NoticeApi.BulletinsResponse>() {
                    @Override
                    public void onResponse(Call<NoticeApi.BulletinsResponse> call, SsResponse<NoticeApi.BulletinsResponse> response) {
                        NoticeApi.BulletinsResponse body = response.body();
                        // Success needs all four conditions: a 2xx status, a parsed body, server
                        // code 0 and non-null data. A 2xx body with code 0 but no data is still a
                        // failure, reported with code 0 and the server's message.
                        if (response.isSuccessful() && body != null && body.code == 0 && body.data != null) {
                            MAIN.post(() -> callback.onSuccess(body.data));
                        } else {
                            NoticeFetchError error = body != null && response.isSuccessful()
                                    ? new NoticeFetchError(body.code, body.message)
                                    : new NoticeFetchError(CODE_NETWORK_ERROR, "HTTP " + response.code());
                            MAIN.post(() -> callback.onFail(error));
                        }
                    }

                    @Override
                    public void onFailure(Call<NoticeApi.BulletinsResponse> call, Throwable t) {
                        // A null exception message becomes the text "null" through String.valueOf.
                        MAIN.post(() -> callback.onFail(new NoticeFetchError(CODE_NETWORK_ERROR, String.valueOf(t.getMessage()))));
                    }
                });
    }
}
