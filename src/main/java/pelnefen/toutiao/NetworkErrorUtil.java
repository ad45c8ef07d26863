/*
 * Builds UserInfoResponse error values and classifies error codes. Its strings are read through
 * the application context held by SdkCoreData, so that context has to be set before any method
 * here that reads a resource is called.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.utils.PlatformDebug;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

/**
 * 网络错误的 toast 提示及错误响应构造工具类
 */
public class NetworkErrorUtil {

    public static void showNetworkErrorToast() {
        // PlatformDebug is initialised with the app context on every call, before its t method
        // receives the network-error text.
        PlatformDebug.init(SdkCoreData.getInstance().getAppContext());
        PlatformDebug.t(SdkCoreData.getInstance().getAppContext(), getString(R.string.gsdk_account_network_error));
    }


    public static UserInfoResponse failWithNetWorkError() {
        UserInfoResponse response = new UserInfoResponse();
        response.code = ErrorCodes.NETWORK_ERROR;
        response.message = getString(R.string.gsdk_account_network_error);

        return response;
    }

    public static UserInfoResponse authTriFailure(String error) {
        UserInfoResponse response = new UserInfoResponse();
        response.code = ErrorCodes.AUTH_AUTHORIZATION;
        response.message = error;
        return response;
    }

    private static String getString(int resId) {
        return SdkCoreData.getInstance().getAppContext().getResources().getString(resId);
    }


    public static boolean isNeedBindVisitor(int errcode) {
        // Only -1011 returns true; any other code returns false.
        if (errcode == ErrorCodes.errcode_1011) {
            return true;
        }
        return false;
    }

    public static boolean isTokenError(int errorCode) {
        // Only -1002, -1003 and -1004 count as token errors; for example, -1005 (BIND_ERROR)
        // returns false.
        switch (errorCode) {
            case ErrorCodes.SESSION_EXPIRED_ERROR:
            case ErrorCodes.TOKEN_EXPIRED_ERROR:
            case ErrorCodes.TOKEN_NOTMATCH_ERROR:
                return true;
            default:
                return false;
        }
    }
}
