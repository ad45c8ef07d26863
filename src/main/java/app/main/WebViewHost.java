/*
 * Operations the browser screen provides; WebPresenter calls them through a weak reference after
 * its whitelist and activity checks.
 */
package app.main;

public interface WebViewHost {

    boolean tryClose();

    void showNavigationBar();

    void hideNavigationBar();

    void setNavBarEnabled(boolean enable);

    void setTitleBarEnabled(boolean enable);

    void openPage(String url, String title);

    void openUrlInBrowser(String url);

    void openEditor(String url);

    void setOrientation(String orientation);
}
