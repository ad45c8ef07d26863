/*
 * Declares the upgrade GET: the path comes with each call through @Url and is resolved against the
 * base URL of the Retrofit that created the interface, and channelId, appId and versionId become
 * query parameters.
 */
package com.bytedance.ttgame.module.upgrade;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.module.upgrade.model.UpgradeInfo;

public interface IUpgradeNetwork {

    @GET
    Call<UpgradeInfo> fetchUpgradeInfo(
            @AddCommonParam boolean needcommonparam,
            @Url String apiUrl,
            @Query("channelId") String channelId,
            @Query("appId") String appId,
            @Query("versionId") String versionId,
            @ExtraInfo Object object);
}
