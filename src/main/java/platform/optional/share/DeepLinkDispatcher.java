/*
 * Routes clipboard links and scheme strings to the host's callbacks on the main thread. Each call
 * runs inline when it is already on the main thread and is posted there otherwise. For clipboard
 * links the depend is asked first and then the clipboard callback, and the source text is removed
 * from the clipboard once either has handled the link.
 */
package platform.optional.share;

import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.CallBackForAppLink;
import com.bytedance.ug.sdk.deeplink.CallBackForCheckClipboard;
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;

/**
 * Deep link分发
 */

public class DeepLinkDispatcher {

    private DeepLinkDispatcher() {}

    public static void dispatchClipboard(final String link, final String text){
        if(MainThreadExecutor.isMainThread()){
            handleClipboard(link, text);
        }else {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    handleClipboard(link, text);
                }
            });
        }
    }

    private static void handleClipboard(String link, String text){
        IDeepLinkDepend depend = DeepLinkDependProvider.getDeepLinkDepend();
        boolean handle = false;
        if(depend != null && !TextUtils.isEmpty(link)){
            handle = depend.dealWithClipboard(link);
        }

        CallBackForCheckClipboard callback = DeepLinkDependProvider.getClipboardCallback();
        if(callback != null){
            // The || short-circuits, so the clipboard callback is asked only when the depend did
            // not already handle the link. An empty link skips the depend but still reaches the
            // callback, with that same empty link.
            if(handle || callback.dealWithClipboard(link, false)){
                handle = true;
            }
        }

        // The clipboard item is removed only when a handler returned true and there is source text
        // to remove.
        if(handle && !TextUtils.isEmpty(text)){
            ClipboardLinkHandler.getInstance().removeClipboardItem(text);
        }
    }

    public static void dispatchSchema(final CallBackForAppLink callback, final String scheme) {
        // A null callback drops the scheme without any dispatch.
        if(callback == null){
            return;
        }

        if(MainThreadExecutor.isMainThread()){
            callback.dealWithSchema(scheme);
        }else {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    callback.dealWithSchema(scheme);
                }
            });
        }
    }
}
