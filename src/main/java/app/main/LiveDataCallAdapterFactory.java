/*
 * Supplies a LiveDataCallAdapter for service methods returning LiveData<ApiResponse<X>>, passing X
 * on as the response type; other LiveData shapes are rejected with an exception.
 */
package app.main;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?> createCallAdapter(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null declines any non-LiveData return type so that other adapter factories can
        // claim it.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }

        Type observableType = getParameterUpperBound(0, (ParameterizedType)returnType);
        Class<?> rawObservableType = getRawType(observableType);
        if (rawObservableType != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }

        // Example: LiveData<ApiResponse<User>> gives observableType ApiResponse<User> and bodyType
        // User; a raw LiveData with no type argument already fails at the ParameterizedType cast
        // above.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType)observableType);
        return new LiveDataCallAdapter(bodyType);
    }
}
