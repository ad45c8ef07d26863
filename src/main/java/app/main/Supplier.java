package app.main;

/**
 * Supply object of generic type T.
 *
 */
public interface Supplier<T> {

    /**
     * return an object
     * @return T
     */
    T get();
}
