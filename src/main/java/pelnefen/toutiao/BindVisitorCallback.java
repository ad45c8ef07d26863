/*
 * The passport's answer to a visitor bind, typed as a BindResponse.
 */
package pelnefen.toutiao;

public interface BindVisitorCallback extends BdAccountCallback<BindResponse> {
}
