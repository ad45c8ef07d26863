/*
 * Handles the step after a platform grants authorization, which is turning that result into a
 * user-profile request. onSuccess asks the TaskBase.Factory registered for the current platform to
 * create a profile task and hands it the authorization bundle. The task reports back through a
 * ProfileListener, which forwards to onProfileSuccess or onProfileError. A platform error skips
 * the request and goes straight to onProfileError.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.os.Bundle;

/**
 * 第三方平台授权后获取用户资料的基类
 * 平台授权结果交给对应渠道的TaskBase转为获取资料请求，结果回调到onProfileSuccess/onProfileError
 */
public abstract class ProfileAuthenticator extends BaseAuthenticator implements PlatformAuthListener {
    //信息相关接口
    protected InformationApi infoApi;

    ProfileAuthenticator(Context context, String mediaName, String skey) {
        super(context, mediaName, skey);
        infoApi = AccountFactory.createInformationAPI(context);
    }

    /**
     * This is an inner class, so each listener is bound to the authenticator that created it; task
     * classes build it with profileSession.new ProfileListener().
     */
    public class ProfileListener extends BaseQueryTask{

        protected ProfileListener(){
            super();
        }

        @Override
        public void onSuccess(UserProfile2 up){
            ProfileAuthenticator.this.onProfileSuccess(up);
        }

        @Override
        public void onError(UserProfile2 up, int code){
            ProfileAuthenticator.this.onProfileError(up);
        }

    }


    @Override
    public void onSuccess(Bundle bundle) {
        // If no factory is registered for the platform, the bundle is dropped and neither profile
        // callback is ever called.
        TaskBase.Factory mFactory = handlerFactories.get(platform);
        if(mFactory != null) {
            mFactory.createProfile(this).profile(bundle);
        }
    }

    @Override
    public void onError(PlatformError pe) {
        // The failed profile always carries the fixed code 10025. The platform's own code, when
        // numeric, goes into detailErrorCode, and its message fills both message fields.
        UserProfile2 profile = new UserProfile2(false, 10025);
        // Integer.parseInt throws NumberFormatException if the platform error code is null or not
        // numeric; the detail code is then left as it is and onProfileError is still reached.
        try {
            profile.detailErrorCode = Integer.parseInt(pe.platformErrorCode);
        } catch (NumberFormatException e) {
        }
        profile.errorMsg = pe.platformErrorMsg;
        profile.mDetailErrorMsg = pe.platformErrorMsg;
        onProfileError(profile);
    }

}
