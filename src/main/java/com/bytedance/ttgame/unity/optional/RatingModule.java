/*
 * Connects a rating-dialog request from the game side to the IRatingService component and sends
 * the dialog's events back over UNBridge. showPraiseView reads a JSON config and takes one of two
 * paths. It either builds the default-dialog texts, or registers a custom-dialog callback. It then
 * wraps the result in a RatingConfig and asks the service to show the view on the current
 * activity. On the custom path, the service's show callback stores a praise-dialog callback in
 * mPraiseDialogCallback, and the customView* bridge methods later forward the game's button and
 * dismiss actions through it. Feedback clicks from the service reach the game as a FEEDBACK_CLICK
 * event.
 */
package com.bytedance.ttgame.unity.optional;

import android.content.Context;

import com.bytedance.praisedialoglib.callback.IPraiseDialogCallback;
import com.bytedance.ttgame.module.rating.api.IRatingService;
import com.bytedance.ttgame.module.rating.api.callback.CustomDialogManager;
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog;
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;
import com.bytedance.ttgame.module.rating.api.configration.IRatingUIConfig;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class RatingModule implements BaseModule {
    /**
     * Assigned only inside onCustomRatingShow, so it stays null until the service has shown a
     * custom rating UI; each customView* method dereferences it and so must run after that show.
     */
    private IPraiseDialogCallback mPraiseDialogCallback;
    private GameApplication mGameApplication;

    /**
     * Names of the events sent over UNBridge; showPraiseView registers each one before anything
     * can send it.
     */
    private static final String CUSTOMER_VIEW_SHOW = "requestCPAPPRateUIShowEvent";
    private static final String FEEDBACK_CLICK = "requestFeedbackBtnClickResult";

    public RatingModule(GameApplication gameApplication) {
        mGameApplication = gameApplication;
    }

    @UNBridgeMethod(
        callName = "requestShowRatingView"
    )
    public void showPraiseView(@UNBridgeParam(value = "configInfo") JSONObject configInfo
            , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v("SdkInteraction","showPraiseView");
        // The service is looked up on every call rather than cached, so each request uses whatever
        // component ComponentsHelper returns at that moment.
        IRatingService service = ComponentsHelper.getComponent(IRatingService.class);

        //config
        boolean useDefaultUI = configInfo.optBoolean("useDefaultUI", true);
        // Missing keys fall back: useDefaultUI to true and serverJudge to false. An empty
        // configInfo therefore gives the default dialog with no server judging.
        boolean serverJudge = configInfo.optBoolean("serverJudge", false);
        RatingUIConfig uiConfig = null;
        if (useDefaultUI) {//default UI
            // optString yields an empty string for an absent key, so missing texts reach the
            // dialog as empty strings rather than null.
            String title = configInfo.optString("title");
            String secondTitle = configInfo.optString("secondTitle");
            String positiveBtnText = configInfo.optString("positiveBtnText");
            String negativeBtnText = configInfo.optString("negativeBtnText");

            uiConfig = new RatingUIConfig(title, secondTitle, positiveBtnText, negativeBtnText);
        } else {//custom UI
            // On this path uiConfig stays null, and RatingConfig reports false from
            // needShowDefaultDialog so the service uses the custom callback instead.
            UNBridge.registerEvent(CUSTOMER_VIEW_SHOW);

            ICustomRatingDialog customRatingDialog = new ICustomRatingDialog() {
                @Override
                public void onCustomRatingShow() {
                    // The callback is fetched from the CustomDialogManager singleton at show time.
                    // A second show replaces it, and later customView* calls act on the most
                    // recent one.
                    mPraiseDialogCallback = CustomDialogManager.Companion.getInstance().getIPraiseDialogCallback();
                    JSONObject object = new JSONObject();
                    BaseModule.add(object, "code", 0);
                    BaseModule.add(object, "message", "show cp app rate ui");
                    UNBridge.sendEvent(CUSTOMER_VIEW_SHOW, object);
                }
            };
            // The custom callback must be set on the service before showRatingView below, because
            // the service calls it when it shows the rating UI.
            service.setCustomUICallback(customRatingDialog);
        }

        //feedback listener
        UNBridge.registerEvent(FEEDBACK_CLICK);

        // The rating string passed in by the service is not copied into the event, so the game
        // only learns that feedback was clicked, always with code 0.
        IFeedbackListener feedbackListener = new IFeedbackListener() {
            @Override
            public void onFeedbackClick(String rating) {
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", 0);
                BaseModule.add(object, "message", "feedback click");
                UNBridge.sendEvent(FEEDBACK_CLICK, object);
            }
        };

        // All four values are fixed here. RatingConfig only returns them and never rereads
        // configInfo.
        IRatingConfig config = new RatingConfig(useDefaultUI, serverJudge, uiConfig, feedbackListener);

        // The activity is resolved from GameApplication at call time, so the dialog attaches to
        // whatever activity is current when the bridge call arrives.
        service.showRatingView(mGameApplication.getCurrentActivity(), config);
    }

    @UNBridgeMethod(
        callName = "customViewShow"
    )
    public void customViewShow(){
        SdkLog.v("SdkInteraction","customViewShow");
        // Relays the game's custom dialog being shown to the captured callback; it throws
        // NullPointerException if onCustomRatingShow has not run yet.
        mPraiseDialogCallback.onDialogShow();
    }

    @UNBridgeMethod(
        callName = "customViewDismiss"
    )
    public void customViewDismiss(){
        SdkLog.v("SdkInteraction","customViewDismiss");
        mPraiseDialogCallback.onDialogDismiss();
    }

    @UNBridgeMethod(
        callName = "customViewPraise"
    )
    public void customViewPraise(){
        SdkLog.v("SdkInteraction","customViewPraise");
        // Praise and feedback clicks go straight to the matching callback methods; the module
        // keeps no state of its own about which button was pressed.
        mPraiseDialogCallback.onPraiseBtnClick();
    }

    @UNBridgeMethod(
        callName = "customViewFeedback"
    )
    public void customViewFeedback(){
        SdkLog.v("SdkInteraction","customViewFeedback");
        mPraiseDialogCallback.onFeedbackBtnClick();
    }

    @UNBridgeMethod(
        callName = "customViewCancel"
    )
    public void customViewCancel(){
        SdkLog.v("SdkInteraction","customViewCancel");
        // A cancel from the game is reported to the service exactly like a dismiss, through
        // onDialogDismiss.
        mPraiseDialogCallback.onDialogDismiss();
    }

    /**
     * Read-only adapter the rating service queries for its settings. Because it is an inner class,
     * it reaches mGameApplication for the package name.
     */
    private class RatingConfig implements IRatingConfig{
        private boolean mUserDefaultUI;
        private boolean mServerJudge;
        private RatingUIConfig mRatingUIConfig;
        private IFeedbackListener mListener;

        public RatingConfig(boolean userDefaultUI, boolean serverJudge,
                            RatingUIConfig ratingUIConfig, IFeedbackListener listener){
            mUserDefaultUI = userDefaultUI;
            mServerJudge = serverJudge;
            mRatingUIConfig = ratingUIConfig;
            mListener = listener;
        }

        @Override
        public void goToFeedback(@NotNull Context context, @NotNull String str) {
            mListener.onFeedbackClick(str);
            return;
        }

        @Override
        public boolean needShowDefaultDialog() {
            return mUserDefaultUI;
        }

        @NotNull
        @Override
        public IRatingUIConfig defaultUIConfig() {
            return mRatingUIConfig;
        }

        @Override
        public boolean serverJudge() {
            return mServerJudge;
        }

        @NotNull
        @Override
        public String packageName() {
            // The package name is read from the game application each time it is asked for, not
            // stored in the config.
            return mGameApplication.getPackageName();
        }
    }

    /**
     * Holds the four default-dialog texts exactly as read from configInfo, possibly empty strings,
     * and returns them unchanged.
     */
    private class RatingUIConfig extends IRatingUIConfig {
        private String mTitle;
        private String mSecondTitle;
        private String mPositiveBtnText;
        private String mNegativeBtnText;

        public RatingUIConfig(String title, String secondTitle, String positiveBtnText, String negativeBtnText){
            mTitle = title;
            mSecondTitle = secondTitle;
            mPositiveBtnText = positiveBtnText;
            mNegativeBtnText = negativeBtnText;
        }

        @Override
        public String getMainTitleString() {
            return mTitle;
        }

        @Override
        public String getSecondTitleString() {
            return mSecondTitle;
        }

        @Override
        public String getPositiveBtnText(){
            return mPositiveBtnText;
        }

        @Override
        public String getNegativeBtnText(){
            return mNegativeBtnText;
        }
    }

    /**
     * Local callback type that lets RatingConfig.goToFeedback reach the event-sending code built
     * in showPraiseView.
     */
    private interface IFeedbackListener{
        void onFeedbackClick(String rating);
    }
}
