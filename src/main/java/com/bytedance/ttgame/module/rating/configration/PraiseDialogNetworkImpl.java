/*
 * Network backend for the rating library, built on an IRetrofit created from the SDK server URL
 * constant. GET passes the URL through to RatingApi with a true flag and the timeout. POST splits
 * the host into base, path and query parts, adds common parameters to the body map and sends both
 * maps. Both return the response body as a String.
 */
package com.bytedance.ttgame.module.rating.configration;

import android.util.Pair;

import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.rating.api.RatingApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import app.main.CommonParamUtils;
import app.main.UrlParamUtils;
import app.optional.rating.PraiseDialogNetworkConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class PraiseDialogNetworkImpl implements PraiseDialogNetworkConfig {
    private IRetrofit mRetrofit;

    public PraiseDialogNetworkImpl(){
        // If this lookup returns null, the next line throws NullPointerException and construction
        // fails.
        IRetrofitService retrofitService = ServiceManager.get().getService(IRetrofitService.class);
        mRetrofit = retrofitService.createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);
    }

    @Override
    public int checkResponseException(Throwable e) {
        // Returns 0 for every throwable, so no exception is classified differently from another.
        return 0;
    }

    @Override
    public String executeGet(int connectionTimeout, String url) throws Exception{
        // A new RatingApi proxy is created from mRetrofit on every call.
        RatingApi api = mRetrofit.create(RatingApi.class);
        boolean needCommonParams = true;
        return api.doGet(needCommonParams, url, connectionTimeout).execute().body();
    }

    @Override
    public String executePost(int connectionTimeout, String host, Map<String, String> postParams)
        throws Exception {
        LinkedHashMap<String, String> query = new LinkedHashMap<>();
        // splits the url into base and path, collecting its query parameters
        Pair<String, String> urlPair = UrlParamUtils.parseUrl(host, query);
        // A null from parseUrl ends the POST with a null result rather than an exception, and
        // nothing is sent.
        if (urlPair == null) {
            return null;
        }
        String base = urlPair.first;
        String baseParams = urlPair.second;
        // Any return value is ignored, so whatever common parameters are added must land in the
        // caller's postParams map itself, which is then sent as the body.
        CommonParamUtils.putCommonParams(postParams, true);
        // The address is rebuilt as base plus path, while the query entries collected by parseUrl
        // travel separately in insertion order.
        return mRetrofit.create(RatingApi.class)
            .doPost(connectionTimeout, base + baseParams, query, postParams).execute().body();
    }

}
