/*
 * Receives exceptions from native-module calls, reports them to BrnHost with module info, then
 * forwards each one to the attached ExceptionListener or keeps it as pending. The pending flag
 * lets a screen that claims an instance later see that it already failed before the listener was
 * attached. reset drops both the listener and the module info.
 */
package app.optional.rn;

import android.text.TextUtils;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import java.util.HashMap;

public class ModuleExceptionHandler implements NativeModuleCallExceptionHandler {

    public boolean hasPendingException = false;
    public Exception lastException;
    private ExceptionListener listener;
    private HashMap<String, String> extraInfo;

    public ModuleExceptionHandler(HashMap<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setListener(ExceptionListener listener) {
        this.listener = listener;
    }

    public void setModuleInfo(String moduleVersion, String moduleName) {
        if (extraInfo != null) {
            if (!TextUtils.isEmpty(moduleVersion)) {
                extraInfo.put("moduleVersion",moduleVersion);
            }
            if (!TextUtils.isEmpty(moduleName)) {
                extraInfo.put("moduleName",moduleName);
            }
        }
    }

    public void reset(){
        listener=null;
        extraInfo.clear();
    }

    @Override
    public void handleException(Exception exception) {
        if (exception == null) return;
        // A non-null map without a moduleName entry, such as one emptied by reset, means the
        // exception is neither logged nor reported to the host, though it still goes to the
        // listener or becomes pending.
        if (extraInfo != null) {
            if (extraInfo.containsKey("moduleName")) {
                BrnLogger.logError(BundleLoader.LOG_TAG, "postException 1 "+exception + " "+extraInfo.toString());
                BrnHost.getInstance().reportExceptionWithExtras(exception, extraInfo);
            }
        } else {
            BrnLogger.logError(BundleLoader.LOG_TAG, "postException 2 " + exception + " " + extraInfo);
            BrnHost.getInstance().reportExceptionWithExtras(exception, (HashMap) null);
        }
        // without a listener the exception is kept until one is attached
        if (listener != null) {
            listener.onException(exception);
        } else {
            lastException = exception;
            hasPendingException = true;
        }
    }
}
