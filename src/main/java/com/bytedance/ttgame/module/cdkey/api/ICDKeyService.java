package com.bytedance.ttgame.module.cdkey.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/** Exchanges CD keys and activity gifts with the game server; callbacks come on the main thread. */
public interface ICDKeyService extends IService {
    /**
     * The result's code is 0 on success. Otherwise it is the server's code, or
     * CDKeyService.CODE_NETWORK_ERROR when no 2xx answer came.
     */
    void cdkeyExchange(CDKeyInfo info, CDKeyExchangeCallback callback);

    void gmGiftExchange(GMUserInfo userInfo, ExchangeCallback callback);

    interface CDKeyExchangeCallback {
        void onSuccess(CDkeyExchangeResult result);

        void onFail(CDkeyExchangeResult result);
    }

    interface ExchangeCallback {
        void onSuccess(GMGiftExchangeResult.DataBean data);

        /**
         * The message is null-safe text here: the server's message, the HTTP status, or the
         * exception text.
         */
        void onFailed(int code, String message);
    }
}
