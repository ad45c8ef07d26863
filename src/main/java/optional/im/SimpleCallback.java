/*
 * Callback base whose onSuccess ignores results; subclasses implement onResult with timestamp and
 * flag.
 */
package optional.im;

public abstract class SimpleCallback<T> implements ResultCallback2<T> {

    @Override
    public void onSuccess(T result) {
    }

    public abstract void onResult(T result, long timestamp, boolean success);
}
