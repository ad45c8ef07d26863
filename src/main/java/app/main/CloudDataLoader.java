/*
 * Exposes cloud data as LiveData that is fetched again each time the trigger gets a value.
 * clearCloudData pushes null into the trigger, and switchMap then calls dataSource.getCloudData()
 * and switches result over to the LiveData that call returns.
 */
package app.main;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

public class CloudDataLoader {
    private final MutableLiveData<Resource<RequestCloudData>> trigger = new MutableLiveData();
    private LiveData<Resource<RequestCloudData>> result;

    public CloudDataLoader(CloudDataSource dataSource) {
       result=Transformations.switchMap(trigger, (RequestCloudData)->{return dataSource.getCloudData();});
    }

    public void clearCloudData(){
        // setValue is only allowed on the main thread, so other threads use postValue, which hands
        // the value to the main thread to deliver later.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            trigger.setValue(null);
        } else {
            trigger.postValue(null);
        }
    }

    public LiveData<Resource<RequestCloudData>> getResult() {
        return result;
    }
}
