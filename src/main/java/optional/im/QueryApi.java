package optional.im;

/**
 * A compiled query of the IM store, as a cursor factory receives it.
 */
public interface QueryApi {
}
