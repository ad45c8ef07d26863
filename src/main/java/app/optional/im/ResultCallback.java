package app.optional.im;

/** Hears, on the main thread, the result of a TaskRunner task. */
public interface ResultCallback<T> extends optional.im.ResultCallback<T> {
}
