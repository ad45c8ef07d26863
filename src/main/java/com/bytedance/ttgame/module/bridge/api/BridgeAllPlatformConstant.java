/*
 * String names shared by the native bridge handlers, grouped by area, for the methods a page can
 * call and the events it can receive.
 */
package com.bytedance.ttgame.module.bridge.api;

public interface BridgeAllPlatformConstant {

    String ALL_PARAMS = "__all_params__";

    interface Media {
        String BRIDGE_NAME_CONFIRM_UPLOAD_PHOTO = "confirmUploadPhoto";
        String BRIDGE_NAME_TAKE_PHOTO = "takePhoto";
        String BRIDGE_NAME_SAVE_IMAGE = "saveImage";
        String BRIDGE_NAME_PLAY_VIDEO = "playVideo";
        String BRIDGE_NAME_PLAY_NATIVE_VIDEO = "playNativeVideo";
    }


    interface App {
        String BRIDGE_NAME_GET_APP_INFO = "getAppInfo";
        String BRIDGE_NAME_SENDLOGV3 = "sendLogV3";
        String BRIDGE_NAME_GALLEY = "gallery";
        String BRIDGE_NAME_SHARE = "share";
        String GET_TRACK_HEADER = "trackHeader";
        String GET_EXPERIMENT_VALUE = "getExperimentValue";
        String REGISTER_EXPERIMENTS = "registerExperiments";
    }

    interface Device {
        String BRIDGE_NAME_GET_STATUSBAR_INFO = "getStatusBarInfo";
        String BRIDGE_NAME_SET_CLIPBOARD_DATA = "setClipboardData";
    }

    interface Page {

    }

    interface View {
        String EVENT_NAME_ON_PAGE_INVISIBLE = "onPageInvisible";
        String EVENT_NAME_ON_PAGE_VISIBLE = "onPageVisible";
        String EVENT_NAME_ON_PAGE_STATE_CHANGE = "onPageStateChange";
        String BRIDGE_NAME_HIDE_NAVIGATIONBAR = "hideNavigationBar";
        String BRIDGE_NAME_SET_BACK_BUTTON_STYLE = "setBackButtonStyle";
        String BRIDGE_NAME_HIDE_STATUSBAR = "hideStatusBar";
        String BRIDGE_NAME_SET_STATUS_BAR_STYLE = "setStatusBarStyle";
        String BRIDGE_NAME_DISABLE_HISTORY = "disableHistory";
        String BRIDGE_NAME_CLOSE = "close";
        String BRIDGE_NAME_OPEN = "open";
        String BRIDGE_NAME_SET_SWIPE_ENABLED = "setSwipeEnabled";
        String BRIDGE_NAME_SET_SWIPE_DISABLED = "setSwipeDisabled";
        String BRIDGE_NAME_SET_TITLE = "setTitle";
    }
}
