/*
 * Switches the signed-in account to the given id through the account API, and reports the outcome
 * as a Resource holding a TTSwitchAccountResponse. Both success and error are delivered with
 * Resource.success, so callers must read the response's message ("success" or "fail") and
 * data.error_code rather than the resource status. If the API passes a null result, the listener
 * is never called.
 */
package pelnefen.toutiao;

import android.text.TextUtils;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import timber.log.Timber;

public class SwitchAccountRequester {

    public static void startSwithAccount(long mid,OnSwitchAccountResultListener listener) {
        // The numeric id is sent as its decimal string; for example, 123 becomes "123".
        BdAccountFactory.createBDAccountApi(SdkCoreData.getInstance().getAppContext()).switchAuth(mid+"", new SwitchAuthListener() {
            @Override
            public void onSuccess(SwitchAuthResult result) {
                if (result != null) {
                    TTSwitchAccountResponse bean = new TTSwitchAccountResponse();
                    bean.message = "success";
                    bean.data = bean.new Data();
                    bean.data.error_code = result.errorCode;
                    bean.data.description = result.errorMsg;
                    bean.data.captcha = "";
                    Resource<TTSwitchAccountResponse> resource = Resource.success(bean);
                    listener.onResult(resource);
                }
            }

            @Override
            public void onError(SwitchAuthResult result, int errorCode) {
                if (result != null) {
                    TTSwitchAccountResponse bean = new TTSwitchAccountResponse();
                    bean.message = "fail";
                    bean.data = bean.new Data();
                    bean.data.error_code = errorCode;
                    // A detail code of ERR_CERT_DATE_INVALID replaces the description with the
                    // certificate-date message, whatever errorMsg holds.
                    if (result.mDetailErrorCode == ErrorCodes.ERR_CERT_DATE_INVALID) {
                        bean.data.description = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid);
                    } else {
                        // For example, errorCode -1005 with an empty errorMsg gets the
                        // network-error string; -1005 with text, or any other code, keeps errorMsg
                        // as the description.
                        if (errorCode == ErrorCodes.BIND_ERROR && TextUtils.isEmpty(result.errorMsg)) {
                            result.errorMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        }
                        bean.data.description = result.errorMsg;
                    }
                    Timber.tag("gsdk").e("switch_account error," + errorCode + ",msg:" + result.mDetailErrorMsg);
                    bean.data.captcha = "";
                    Resource<TTSwitchAccountResponse> resource = Resource.success(bean);
                    listener.onResult(resource);
                }
            }
        });
    }

    public static interface OnSwitchAccountResultListener {
        void onResult(Resource<TTSwitchAccountResponse> result);
    }
}
