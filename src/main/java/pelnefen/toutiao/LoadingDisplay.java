/*
 * Lets a screen show a loading indicator and later dismiss it, as a pair of calls.
 */
package pelnefen.toutiao;

public interface LoadingDisplay {
    void showLoading();
    void dismissLoadingDialog();
}
