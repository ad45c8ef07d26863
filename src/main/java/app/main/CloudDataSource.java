/*
 * Loads cloud configuration and exposes it as an observable LiveData of Resource-wrapped data;
 * CloudRepository implements it.
 */
package app.main;

import android.arch.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

public interface CloudDataSource {
    LiveData<Resource<RequestCloudData>> getCloudData();
}
