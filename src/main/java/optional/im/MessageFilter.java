/*
 * Predicate on a boxed Integer type, which may therefore be null.
 */
package optional.im;

public interface MessageFilter {
    boolean accept(Integer type);
}
