/*
 * Creates a value lazily, once, under double-checked locking on a volatile field; a null result is
 * not cached, so the next get retries.
 */
package app.main;

abstract class LazyHolder<T> {
    private volatile T value;

    public final T get(Object... args) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create(args);
                }
            }
        }
        return value;
    }

    protected abstract T create(Object... args);
}
