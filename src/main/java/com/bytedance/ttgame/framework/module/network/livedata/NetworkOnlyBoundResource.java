package com.bytedance.ttgame.framework.module.network.livedata;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.Resource;

/**
 * A resource fetched from the network only, with no cache: loading, then the answer's body as
 * success, or the failure's message as error.
 */
public abstract class NetworkOnlyBoundResource<T> {
    private final MediatorLiveData<Resource<T>> result = new MediatorLiveData<>();

    /** Callers build it on any thread (Unity's included): the first value is posted to the main thread. */
    public NetworkOnlyBoundResource() {
        // postValue, not setValue, because LiveData's setValue throws when called off the main
        // thread.
        result.postValue(Resource.loading(null));
        // createCall runs inside this constructor, before any field of the subclass is set.
        final LiveData<ApiResponse<T>> apiResponse = createCall();
        result.addSource(apiResponse, response -> {
            // The source is dropped on its first answer, so a call LiveData that emits again can't
            // overwrite the result.
            result.removeSource(apiResponse);
            if (response != null && response.isSuccessful()) {
                result.setValue(Resource.success(response.body, response.logId));
            } else {
                // A null response still ends as an error, with a null message, body and log id.
                result.setValue(Resource.error(response == null ? null : response.errorMessage,
                        response == null ? null : response.body, response == null ? null : response.logId));
            }
        });
    }

    public LiveData<Resource<T>> asLiveData() {
        return result;
    }

    @NonNull
    protected abstract LiveData<ApiResponse<T>> createCall();
}
