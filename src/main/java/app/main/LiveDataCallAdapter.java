/*
 * Adapts a network Call into a LiveData that starts the request once, on first activation, and
 * posts either the response or the failure wrapped as an ApiResponse. The factory supplies the
 * body type reported by responseType; adapt itself does not use it.
 */
package app.main;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

public class LiveDataCallAdapter implements CallAdapter {

    private final Type responseType;

    public LiveDataCallAdapter(Type repsonseType) {
        this.responseType = repsonseType;
    }

    @Override
    public Object adapt(Call call) {
        return toLiveData(call);
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    public <R> LiveData<ApiResponse<?>> toLiveData(Call<R> call) {
        return new LiveData<ApiResponse<?>>() {
            // onActive fires each time observers return after going inactive, but compareAndSet
            // lets only the first activation enqueue the call, so later observers just see the
            // posted value.
            AtomicBoolean activated = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (activated.compareAndSet(false, true)) {
                    call.enqueue(new ApiCallback<R>() {
                        @Override
                        public void onResponse(Call<R> call, ApiResponse2<R> response) {
                            // postValue rather than setValue, since this callback is not
                            // guaranteed to run on the main thread.
                            postValue(new ApiResponse<>(response));
                        }

                        @Override
                        public void onFailure(Call<R> call, Throwable t) {
                            postValue(new ApiResponse<>(t));
                        }
                    });
                }
            }
        };
    }
}
