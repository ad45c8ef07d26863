/*
 * Declares the bridge service contract: loading a domain whitelist, checking URLs against it, and
 * detecting and delegating bridge messages sent from a WebView.
 */
package com.bytedance.ttgame.module.bridge.api

import android.webkit.WebView

import com.bytedance.ttgame.framework.module.spi.IService

interface IBridgeService: IService {
    fun hasWhiteList(): Boolean

    fun isSafeDomain(url: String?): Boolean

    fun init()

    fun getWhiteList(isInit: Boolean)

    fun canHandleUrl(url: String?): Boolean

    fun delegateMessage(webView: WebView, url: String): Boolean

}
