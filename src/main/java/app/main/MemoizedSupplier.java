/*
 * Caches the delegate's first non-null result behind a synchronized get; a null result is not
 * kept, so the delegate runs again on the next call.
 */
package app.main;

class MemoizedSupplier<T> implements Supplier<T> {
    Supplier<T> delegate;

    volatile T value;

    MemoizedSupplier(Supplier<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized T get() {
        if (value == null) {
            value = delegate.get();
        }
        return value;
    }
}
