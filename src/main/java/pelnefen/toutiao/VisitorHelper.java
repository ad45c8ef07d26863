/*
 * Keeps a persisted is-visitor flag in LoginFlagStore under one key. checkVisitorUpgrade refreshes
 * that flag asynchronously from the account API. isVisitor reads the flag, and changeVisitorState
 * overwrites it locally.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.LoginFlagStore;

import java.util.Map;

import timber.log.Timber;

public class VisitorHelper {
    private static final String VISITOR_KEY = "is_visitor";

    /**
     * 检查账号是否是可升级的游客
     */
    public static void checkVisitorUpgrade(Map<String, String> checkParams) {
        BdAccountFactory.createBDAccountApi(SdkCoreData.getInstance().getAppContext()).checkVisitorUpgrade(checkParams, new BdAccountCallback<VisitorUpgradeResponse>() {
            @Override
            public void onSuccess(VisitorUpgradeResponse response) {
                // The flag is written only for a non-null response with success set. On errors and
                // unsuccessful responses the stored value stays as it was.
                if (response != null && response.success) {
                    LoginFlagStore.putBoolean(VISITOR_KEY, response.isVisitor, SdkCoreData.getInstance().getAppContext());
                }
            }

            @Override
            public void onError(VisitorUpgradeResponse response, int errorCode) {
                // Stays empty when no response object arrives, so the log line can still be built.
                String errorStr = "";
                if (response != null) {
                    errorStr = response.errorMsg;
                }
                Timber.tag("gsdk").e("checkVisitorUpgrade error:" + errorCode + "," + errorStr);
            }
        });
    }

    /**
     * 判断当前是否是游客
     *
     * @return 是否是游客
     */
    public static boolean isVisitor() {
        // Defaults to true, so an account counts as a visitor until a value has been stored.
        return LoginFlagStore.getBoolean(VISITOR_KEY, SdkCoreData.getInstance().getAppContext(), true);
    }

    /**
     * 更新游客状态
     */
    public static void changeVisitorState(boolean isTourist) {
        // Stores the negation of the argument. For example, changeVisitorState(true) stores false,
        // and isVisitor() then returns false.
        LoginFlagStore.putBoolean(VISITOR_KEY, !isTourist, SdkCoreData.getInstance().getAppContext());
    }
}
