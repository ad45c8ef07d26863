/*
 * Deprecated public interface whose single deprecated dispatch method takes a raw ApiResponse.
 */
package pelnefen.toutiao;

@Deprecated
public interface Dispatcher {
    @Deprecated
    void dispatch(ApiResponse response);
}
