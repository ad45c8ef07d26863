/*
 * Sends a CD key exchange or a GM gift exchange as an asynchronous Retrofit call and turns the
 * reply into the caller's callbacks. Each public method builds its API object, hands the call to
 * send, and maps the answer. Code 0 succeeds, any other server code fails with that code, and a
 * missing body fails with CODE_NETWORK_ERROR. send posts both the response path and the failure
 * path to the main looper, so callers' callbacks run on the main thread.
 */
package com.bytedance.ttgame.module.cdkey.impl;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

/**
 * Posts CD key and gift exchanges to the game server (CDKeyApi) and answers with the server's code
 * and message; an answer that isn't there, or not HTTP 2xx, fails with CODE_NETWORK_ERROR.
 */
public class CDKeyService implements ICDKeyService {
    /**
     * Reported in place of a server code, and the message then carries either "HTTP " with the
     * status or the exception's message.
     */
    public static final int CODE_NETWORK_ERROR = -1;

    /**
     * Bound to the main looper when the class loads; every answer of send is posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Looks up the retrofit service and creates a new CDKeyApi proxy on every call, because this
     * method keeps no instance between calls.
     */
    private static CDKeyApi api() {
        return ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(CDKeyApi.class);
    }

    @Override
    public void cdkeyExchange(CDKeyInfo info, CDKeyExchangeCallback callback) {
        // Both exchanges share the GMGiftExchangeResult reply type, so one send serves both.
        send(api().exchangeCDKey(info.getCdKey(), info.getRoleId(), info.getServerId()), (result, error) -> {
            if (result != null && result.code == 0) {
                callback.onSuccess(new CDkeyExchangeResult(0, result.message));
            } else {
                // For example, a server reply with code 3 fails with (3, its message), while an
                // HTTP 500 has no body and fails with (-1, "HTTP 500").
                callback.onFail(result != null ? new CDkeyExchangeResult(result.code, result.message)
                        : new CDkeyExchangeResult(CODE_NETWORK_ERROR, error));
            }
        });
    }

    @Override
    public void gmGiftExchange(GMUserInfo userInfo, ExchangeCallback callback) {
        send(api().exchangeGift(userInfo.getActivityId(), userInfo.getProcessId(), userInfo.isFromH5(),
                userInfo.getServerId(), userInfo.getRoleID(), userInfo.getFromSource()), (result, error) -> {
            if (result != null && result.code == 0) {
                // On success only the reply's data is handed on; its code and message are dropped.
                callback.onSuccess(result.data);
            } else if (result != null) {
                // String.valueOf turns a null server message into the text "null".
                callback.onFailed(result.code, String.valueOf(result.message));
            } else {
                // error is "HTTP <status>" when the response wasn't 2xx or had no body, or the
                // exception's message when the call itself failed.
                callback.onFailed(CODE_NETWORK_ERROR, error);
            }
        });
    }

    /**
     * Internal callback shared by both exchanges, so the HTTP and threading handling lives only in
     * send.
     */
    private interface Answer {
        /** The server's answer, or null with what went wrong. */
        void on(GMGiftExchangeResult result, String error);
    }

    private static void send(Call<GMGiftExchangeResult> call, Answer answer) {
        call.enqueue(new Callback<GMGiftExchangeResult>() {
            @Override
            public void onResponse(Call<GMGiftExchangeResult> call, SsResponse<GMGiftExchangeResult> response) {
                // A non-2xx response counts as no answer, and so does a 2xx response without a
                // body, whose error then reads, for example, "HTTP 200".
                GMGiftExchangeResult body = response.isSuccessful() ? response.body() : null;
                // The error text is built even when a body is present; the mappers read it only
                // when result is null.
                MAIN.post(() -> answer.on(body, "HTTP " + response.code()));
            }

            @Override
            public void onFailure(Call<GMGiftExchangeResult> call, Throwable t) {
                // getMessage may be null, and String.valueOf then yields "null", so the error is
                // never a null reference.
                MAIN.post(() -> answer.on(null, String.valueOf(t.getMessage())));
            }
        });
    }
}
