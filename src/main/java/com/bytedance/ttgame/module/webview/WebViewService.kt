package com.bytedance.ttgame.module.webview

import app.main.UserInfo2

/** The web view module's service (the web view area writes the rest): the user the channel hands on for its pages. */
class WebViewService {
    companion object {
        var sdkUserInfo: UserInfo2? = null
    }
}
