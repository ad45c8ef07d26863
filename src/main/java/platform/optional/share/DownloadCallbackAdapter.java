/*
 * Passes download events from the TT share API's OnTTDownloadListener through to the app's
 * DownloadCallback, one method per event.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.callback.OnTTDownloadListener;

import app.main.DownloadCallback;

public class DownloadCallbackAdapter implements OnTTDownloadListener {
    /**
     * May be null; every forwarding method then does nothing, so events are dropped without error.
     */
    private DownloadCallback listener;

    public DownloadCallbackAdapter(DownloadCallback downloadListener) {
        this.listener = downloadListener;
    }

    @Override
    public void onStart() {
        if(listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onProgress(int progress) {
        if(listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * The API names this event onSuccessed, while the app interface names it onSuccess.
     */
    @Override
    public void onSuccessed() {
        if(listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        if(listener != null) {
            listener.onFailed(throwable);
        }
    }

    @Override
    public void onCanceled() {
        if(listener != null) {
            listener.onCanceled();
        }
    }
}
