/*
 * String constants naming the methods and events of the JavaScript bridge, grouped by area in
 * nested interfaces. Bridge names are matched as exact strings, so these values must equal the
 * names in @BridgeMethod annotations, such as "close", "open" and the "view." names in
 * WebPresenter and "setTitle" in WebTitleHelper. Changing only one side breaks the call.
 */
package app.main;

public interface BridgeNames {

    String ALL_PARAMS = "__all_params__";

    /**
     * Marker interface with no members.
     */
    interface EmptyHolder {
    }

    /**
     * Page and view names; WebPresenter binds the set-nav-bar, show-editor, enable-bar,
     * orientation and out-browser "view." names here by their literal values.
     */
    interface PageApi {

        String OPEN = "open";
        String CLOSE = "close";

        // nav bar
        String SET_BACK_BUTTON_STYLE = "setBackButtonStyle";
        String SET_STATUS_BAR_STYLE = "setStatusBarStyle";
        String SET_TITLE = "setTitle";

        // swipe back
        String SET_SWIPE_ENABLED = "setSwipeEnabled";
        String SET_SWIPE_DISABLED = "setSwipeDisabled";

        // history
        String DISABLE_HISTORY = "disableHistory";

        // status bar
        String HIDE_STATUS_BAR = "hideStatusBar";

        // 隐藏导航栏
        String HIDE_NAVIGATION_BAR = "hideNavigationBar";

        // 页面可见时调用
        String ON_PAGE_VISIBLE = "onPageVisible";
        // 页面不可见时调用
        String ON_PAGE_INVISIBLE = "onPageInvisible";
        // 页面状态变化时调用
        String ON_PAGE_STATE_CHANGE = "onPageStateChange";

        // 通知前端 nav bar 显隐状态
        String VIEW_ON_NAV_BAR_VISIBLE = "view.onNavBarVisible";

        // 设置导航栏显示与隐藏
        String VIEW_SET_NAV_BAR_VISIBLE = "view.setNavBarVisible";
        String VIEW_SET_NAV_BAR_INVISIBLE = "view.setNavBarInvisible";

        // 显示可编辑对话框
        String VIEW_SHOW_EDITOR = "view.showEditor";

        // 设置标题栏是否可用
        String VIEW_ENABLE_TITLE_BAR = "view.enableTitleBar";

        // 设置 Nav 是否可用
        String VIEW_ENABLE_NAV_BAR = "view.enableNavBar";

        // 设置横竖屏
        String VIEW_SET_ORIENTATION = "view.setOrientation";

        // 通过外部浏览器打开某个链接
        String VIEW_OPEN_BY_OUT_BROWSER = "view.openByOutBrowser";

        // 通知语音输入开始
        String VIEW_ON_ASR_START = "view.onASRStart";

        // 通知语音输入结束
        String VIEW_ON_ASR_STOP = "view.onASRStop";

        // 通知语音输入错误
        String VIEW_ON_ASR_ERROR = "view.onASRError";

        // 部分语音识别结果
        String VIEW_ON_ASR_PARTIAL_RESULT = "view.onASRPartialResult";

        // 语音识别结果
        String VIEW_ON_ASR_FINAL_RESULT = "view.onASRFinalResult";

        // 开始播放音频
        String VIEW_ON_START_PLAY_AUDIO = "view.onStartPlayAudio";

        // 播放音频完毕
        String VIEW_ON_COMPLETE_PLAY_AUDIO = "view.onCompletePlayAudio";

        // 播放音频错误
        String VIEW_ON_ERROR_PLAY_AUDIO = "view.onErrorPlayAudio";
    }


    interface DeviceApi {

        // Device
        String SET_CLIPBOARD_DATA = "setClipboardData";

        // Info
        String GET_STATUS_BAR_INFO = "getStatusBarInfo";
    }

    /**
     * Some values start with a capital and some do not; since matching is exact, "ASRStart" and
     * "asrStart" would be different names.
     */
    interface MediaApi {

        String PLAY_VIDEO = "playVideo";
        String PLAY_NATIVE_VIDEO = "playNativeVideo";

        // 拍照
        String TAKE_PHOTO = "takePhoto";

        // 上传照片
        String CONFIRM_UPLOAD_PHOTO = "confirmUploadPhoto";

        String SAVE_IMAGE = "saveImage";

        String ASR_INIT = "ASRInit";

        String ASR_START = "ASRStart";

        String ASR_STOP = "ASRStop";

        // 释放语音相关资源
        String ASR_UN_INIT = "ASRUnInit";

        // 播放音频文件
        String START_PLAY_AUDIO = "StartPlayAudio";

        String STOP_PLAY_AUDIO = "StopPlayAudio";
    }

    interface AppApi {
        String GET_APP_INFO = "getAppInfo";

        // log
        String SEND_LOG_V3 = "sendLogV3";

        // abtest
        String REGISTER_EXPERIMENTS = "registerExperiments";
        String GET_EXPERIMENT_VALUE = "getExperimentValue";

        // common
        String TRACK_HEADER = "trackHeader";
        String SHARE = "share";
        String GALLERY = "gallery";
    }

    /**
     * The three "network."-prefixed names use the same dotted namespacing as the "view." names in
     * PageApi.
     */
    interface NetworkApi {

        String GET_INFO = "getInfo";
        String RESOLVE_HOST_NAME = "resolveHostName";
        String PING_METHOD = "pingMethod";
        String DOWNLOAD_SPEED = "downloadSpeed";
        String NETWORK_ON_PING_RESULT = "network.onPingResult";
        String NETWORK_ON_DOWNLOAD_SPEED_RESULT = "network.onDownloadSpeedResult";
        String NETWORK_ON_RESOLVE_HOST_NAME_RESULT = "network.onResolveHostNameResult";
    }

    /**
     * These values mix underscores and capitals unlike the bridge method names, so copy them
     * exactly.
     */
    interface AsrEvents {

        String ASR_STATUS="ASR_status";
        String ENGINE_START="Engine_Start";
        String ENGINE_STOP="Engine_Stop";
        String ENGINE_ERROR="Engine_Error";
        String ERROR="Error";
        String PARTIAL_RESULT="PartialResult";
        String ASR_RESULT="ASR_Result";
        String FINAL_RESULT_SUCCESS="FinalResultSuccess";
        String FINAL_RESULT_FAILED="FinalResultFailed";
        String VOICE_ID="Voice_Id";
    }

}
