/*
 * Holds one static notification listener and sends it UnityMessage objects built from an action,
 * string params and message text; it also extracts the rctModule query parameter from URLs.
 */
package app.optional.rn;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ttgame.module.rn.api.IUnityNotificationListener;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;

import java.util.Map;
import java.util.Set;

/**
 * Bridges notifications toward the Unity listener.
 */
public class RnNotificationHub {

    public static final String SHOW_ICON_KEY = "show_icon";
    private static IUnityNotificationListener unityListener;

    public static final String ERROR_MESSAGE_ACTION = "error_message";

    public static void setUnityListener(IUnityNotificationListener dispatcher) {
        // A null listener is ignored, so once a listener is set it can only be replaced here, not
        // cleared.
        if (dispatcher == null) {
            return;
        }
        unityListener = dispatcher;
    }

    public static void sendUnityMessage(UnityMessage message) {
        // The field is read once so the null check and the call use the same listener; with none
        // set, the message is dropped.
        IUnityNotificationListener listener = unityListener;
        if (listener != null) {
            listener.OnUnityRegisterUpdateListener(message);
        }
    }


    public static UnityMessage buildMessage(String type, Map<String, String> params) {
        // The message text defaults to the empty string.
        return buildMessage(type, params, "");
    }

    public static UnityMessage buildMessage(String type, Map<String, String> params, String content) {
        UnityMessage resp = new UnityMessage();
        resp.setAction(type);
        resp.setParams(params);
        resp.setMessage(content);
        return resp;
    }

    public static String getRctModule(String url) {
        if (TextUtils.isEmpty(url)) return "";

        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            Set<String> parameterNames = uri.getQueryParameterNames();
            for (String name: parameterNames) {
                if (!TextUtils.isEmpty(name) && "rctModule".equals(name)) {
                    String value = uri.getQueryParameter(name);
                    if (value == null) {
                        value = "";
                    }
                    return value;
                }
            }
        }
        return "";
    }

}
