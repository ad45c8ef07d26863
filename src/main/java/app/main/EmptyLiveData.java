/*
 * Provides a LiveData whose only value is null, posted at construction so active observers receive
 * null once the main thread runs the post.
 */
package app.main;

import android.arch.lifecycle.LiveData;

public class EmptyLiveData extends LiveData {

    private EmptyLiveData() {
        postValue(null);
    }

    public static <T> LiveData<T> create() {
        return new EmptyLiveData();
    }
}
