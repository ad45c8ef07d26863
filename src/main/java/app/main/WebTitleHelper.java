/*
 * Holds the TitleListener that setTitle implementations forward to, and declares setTitle as the
 * bridge method taking the "title" parameter.
 */
package app.main;

public abstract class WebTitleHelper {

    protected TitleListener titleCallback;

    public void setTitleCallback(TitleListener callback) {
        this.titleCallback = callback;
    }

    @BridgeMethod("setTitle")
    public abstract void setTitle(@BridgeCaller BridgeHost bridgeHost, @BridgeParam("title") String title);
}
