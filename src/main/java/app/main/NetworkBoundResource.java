/*
 * Coordinates a cache-then-network load into one MediatorLiveData of Resource values. The
 * constructor subscribes to the database source, whose first value decides through shouldFetch
 * whether to keep serving the cache or to call the network, which emits loading states with cached
 * data until the response arrives. A successful response is saved on the disk executor and the
 * database reloaded on the main thread, while a failure re-emits cached data as an error. Sources
 * are removed and re-added at each step so only one stage feeds the result at a time.
 */
package app.main;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.Resource;

import java.util.Objects;

/**
 * A generic class that can provide a resource backed by both the cache and network.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {
    private final AppExecutors appExecutors;

    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    public NetworkBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        // loadFromDb runs inside this constructor, before any subclass constructor body, so it
        // must not rely on subclass fields assigned there.
        LiveData<ResultType> dbSource = this.loadFromDb();

        result.addSource(dbSource, (dbResult) -> {
            this.onCacheLoaded(dbSource, dbResult);
        });
    }

    private void onCacheLoaded(LiveData<ResultType> dbSource, ResultType dbResult) {
        // Detaching first means only the first cached value chooses between cache and network;
        // later database changes reach the result only through the sources added next.
        result.removeSource(dbSource);

        if (shouldFetch(dbResult)) {
            fetchFromNetwork(dbSource);
        } else {
            result.addSource(dbSource, (newData) -> {
                this.emitSuccess(newData);
            });
        }
    }

    private void emitSuccess(ResultType newData) {
        dispatchResult(Resource.success(newData));
    }

    @MainThread
    private void dispatchResult(Resource<ResultType> newResult) {
        // Values equal to the current one, by Resource.equals, are skipped so repeated database
        // emissions do not notify observers twice.
        if (! Objects.equals(result.getValue(), newResult)) {
            result.setValue(newResult);
        }
    }

    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        LiveData<ApiResponse<RequestType>> apiResponse = this.createCall();

        result.addSource(dbSource, (newData) -> {
            this.emitLoading(newData);
        });

        result.addSource(apiResponse, (response) -> {
            this.onNetworkResponse(apiResponse, dbSource, response);
        });
    }

    private void emitLoading(ResultType newData) {
        dispatchResult(Resource.loading(newData));
    }

    private void onNetworkResponse(LiveData<ApiResponse<RequestType>> apiResponse, LiveData<ResultType> dbSource, ApiResponse<RequestType> response) {
        // Both sources are dropped before branching so loading emissions stop; the success path
        // later adds a freshly loaded source rather than reusing dbSource.
        result.removeSource(apiResponse);
        result.removeSource(dbSource);

        if (response.isSuccessful()) {
            appExecutors.diskIO().execute(() -> {
                this.persistResponse(response);
            });
        } else {
            onFetchFailed(processResponse(response));
            result.addSource(dbSource, (newData) -> {
                this.emitError(response, newData);
            });
        }
    }

    private void persistResponse(ApiResponse<RequestType> response) {
        this.saveCallResult(processResponse(response));

        // Saving runs on the disk executor; the reload returns to the main thread because
        // MediatorLiveData.addSource must be called there.
        appExecutors.mainThread().execute(() -> {
            this.reloadAfterSave(response);
        });
    }

    private void reloadAfterSave(ApiResponse<RequestType> response) {
        result.addSource(this.loadFromDb(),
                (newData) -> {
                    this.emitSuccessResponse(response, newData);
                });
    }

    private void emitSuccessResponse(ApiResponse<RequestType> response, ResultType newData) {
        dispatchResult(Resource.success(newData, response.logId));
    }

    private void emitError(ApiResponse<RequestType> response, ResultType newData) {
        dispatchResult(Resource.error(response.errorMessage, newData, response.logId));
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    @WorkerThread
    protected RequestType processResponse(ApiResponse<RequestType> response) {
        return response.body;
    }

    protected void onFetchFailed(RequestType requestType) {
    }

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);
    @MainThread
    protected abstract boolean shouldFetch(@Nullable ResultType data);
    @MainThread
    @NonNull
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
    @MainThread
    @NonNull
    protected abstract LiveData<ResultType> loadFromDb();

}
