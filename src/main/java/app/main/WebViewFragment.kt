/*
 * Shows a web page inside a fragment and lets the page and the native chrome around it control
 * each other. onViewCreated builds a NestedScrollAgentWebView, hands it to AgentWeb together with
 * pageClient and chromeClient, and loads the start URL after appendCommonParams has added device
 * and account query parameters to it. The page then drives the host through the overridden
 * callbacks, which can hide the title bar or bottom bar, change the requested orientation, open
 * pages and close the screen. The flags titleVisible and bottomVisible, with titleHeight and
 * lastOrientation, let the rotation and keyboard handlers restore only the bars the page has not
 * turned off. Page visibility and bottom-bar slide events go back to the page through
 * JsBridgeDispatcher. Helpers registered with WebBinder in onResume are unregistered in
 * onDestroyView.
 */
package app.main

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bytedance.ttgame.framework.module.applog.AppLogContext
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule
import com.bytedance.ttgame.module.webview.BottomNavigationViewBehavior
import com.bytedance.ttgame.module.webview.ByteWebActivity
import com.bytedance.ttgame.module.webview.GChromeClient
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.just.agentweb.AgentWeb
import com.just.agentweb.NestedScrollAgentWebView

import game_sdk.packers.rocket_sdk.R

import java.util.Locale

import org.json.JSONObject

import timber.log.Timber

/**
 * Acts as the host for one web page, handling its navigation buttons, its bars, its orientation
 * and its bridge helpers. Build it with newInstance so that the arguments bundle is set.
 */
class WebViewFragment() : Fragment(), View.OnClickListener, WebViewHost, WebPageListener,
    PageListener {

    /**
     * Stays null until initAgentWeb runs. The back and close paths use its web view to check the
     * history.
     */
    private var mAgentWeb: AgentWeb? = null
    /**
     * Assigned in onViewCreated. Because it is lateinit, reading it in onActivityResult before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var chromeClient: GChromeClient
    /**
     * Created in onViewCreated. The same instance is passed to AgentWeb, WebBinder and the bridge
     * modules, so they all work on one view.
     */
    private var webView: WebView? = null
    private var backButton: ImageView? = null
    private var secondBackButton: ImageView? = null
    private var forwardButton: ImageView? = null
    /**
     * This field and the next three are created once, on the first onResume, and then reused. They
     * are registered with webView again on each later resume.
     */
    private var jsBridge: JsBridgeHandler? = null
    private var titleHelper: WebTitleHelper? = null
    private var webPresenter: WebPresenter? = null
    private var keyboardHelper: KeyboardHelper? = null

    /**
     * These strings are the accepted values of the page's orientation request in setOrientation.
     */
    private val LANDSCAPE = "landscape"
    private val PORTRAIT = "portrait"
    /**
     * "1" asks for a bar to be hidden and "0" asks for it to be shown. Any other value of
     * hide_title_bar or hide_nav_bar is ignored.
     */
    private val FLAG_ON = "1"
    private val FLAG_OFF = "0"
    /**
     * Starts at -1, so the first configuration change always counts as an orientation change in
     * onConfigurationChanged.
     */
    private var lastOrientation = -1
    /**
     * Holds the natural height of the title bar, measured once in onViewCreated. It is used to
     * restore the bar after its height has been set to 0.
     */
    private var titleHeight = 0
    /**
     * This flag and the next record what the page requested, not what is on screen right now. The
     * keyboard and rotation handlers only bring back bars whose flag is true.
     */
    private var titleVisible = true
    private var bottomVisible = true

    /**
     * After every finished load, enables or disables the back and forward buttons to match the web
     * view's history. Both buttons start disabled in onViewCreated.
     */
    private val pageClient = object : PageCallbackWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            backButton?.isEnabled = view != null && view.canGoBack()
            forwardButton?.isEnabled = view != null && view.canGoForward()
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.gsdk_webview_byte_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The file chooser presenter receives the activity. File-picker results come back to it
        // through onActivityResult.
        chromeClient = GChromeClient().also {
            it.setChooseFilePresenter(ChooseFilePresenterImpl(activity))
            it.setChromeListener(this@WebViewFragment)
        }
        pageClient.setPageCallback(this@WebViewFragment)

        backButton = view.findViewById<ImageView>(R.id.btn_back)
        secondBackButton = view.findViewById<ImageView>(R.id.btn_second_back)

        // This argument is true for pages started by openPage. Such nested pages get a second back
        // button that finishes the whole activity.
        if (arguments?.getBoolean(WebViewService.HB()) == true) {
            secondBackButton?.visibility = View.VISIBLE
        }

        forwardButton = view.findViewById<ImageView>(R.id.btn_forward)

        val title = arguments?.getString(WebViewService.Hz())
        view.findViewById<TextView>(R.id.tv_title)?.text = title
        view.findViewById<ImageView>(R.id.btn_back)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.btn_second_back)?.setOnClickListener(this)
        // Back and forward stay disabled until pageClient finds history to move through.
        view.findViewById<ImageView>(R.id.btn_back)?.isEnabled = false
        view.findViewById<ImageView>(R.id.btn_forward)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.btn_forward)?.isEnabled = false
        view.findViewById<ImageView>(R.id.btn_refresh)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.btn_close)?.setOnClickListener(this)

        // The return value is discarded here. The same check is repeated for the is_concave_screen
        // parameter.
        StatusBarUtil.isConcaveScreen(activity)
        adjustStatusBarHeight()

        val drawable = resources.getDrawable(R.drawable.gsdk_icon_web_rollback)

        val padding = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_padding)
        val defalutWidth = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_size)

        // setCompoundDrawables draws with the bounds it is given, so the icon needs an explicit
        // square of defalutWidth pixels on each side.
        drawable.setBounds(0, 0, defalutWidth, defalutWidth)
        view.findViewById<TextView>(R.id.btn_close)
            ?.setCompoundDrawables(drawable, null, null, null)

        view.findViewById<TextView>(R.id.btn_close)?.compoundDrawablePadding = padding

        // The web view must exist before initAgentWeb, which passes it to AgentWeb through
        // setWebView.
        webView = NestedScrollAgentWebView(activity)
        WebBinder.delegateJavaScriptInterface(webView!!)

        initAgentWeb(view)
        initKeyboardHelper()

        // Measuring with UNSPECIFIED gives the title bar's natural height even before layout. This
        // has to happen before the landscape branch below sets the height to 0.
        view.findViewById<android.widget.RelativeLayout>(R.id.web_title)?.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.findViewById<android.widget.RelativeLayout>(R.id.web_title)
            ?.let { titleHeight = it.measuredHeight }

        // When the fragment starts in landscape, the title bar collapses to height 0 and the
        // window goes fullscreen, the same as in onConfigurationChanged.
        if (resources.configuration?.orientation
            == Configuration.ORIENTATION_LANDSCAPE
        ) {
            view.findViewById<android.widget.RelativeLayout>(R.id.web_title)?.layoutParams =
                view.findViewById<android.widget.RelativeLayout>(R.id.web_title)?.layoutParams
                    ?.apply { height = 0 }
            applyFullscreenFlags()
        }

        // The web_bottom view must exist and use BottomNavigationViewBehavior. Otherwise the !! or
        // the cast throws here.
        val params = (view.findViewById<android.widget.RelativeLayout>(R.id.web_bottom)!!
            .layoutParams as CoordinatorLayout.LayoutParams)
        val behavior = params.behavior as BottomNavigationViewBehavior
        behavior.a(object : BottomNavigationViewBehavior.a {
            override fun b(child: View, target: View?) {
                // The page hears that the bar is hidden only once it has slid fully off, and that
                // it is shown only once it is fully back. For example, with height 120, a
                // translationY of 60 sends no event.
                if (child.translationY >= child.height) {
                    notifyNavBarVisible(false, target as WebView)
                } else if (child.translationY <= 0) {
                    notifyNavBarVisible(true, target as WebView)
                }
            }
        })

        initWebEditor()

        // The raw argument URL is checked here, not the decorated one. This rejects local or
        // opaque URLs and applies the hide_title_bar, hide_nav_bar and orientation parameters now
        // that the views exist.
        shouldOverrideUrl(webView!!, arguments?.getString(WebViewService.Hy()))

        initSpeechBridge()
        initNetDiagnoseBridge()
    }

    /**
     * Class.forName checks whether the optional module is present. If it is missing,
     * ClassNotFoundException is caught and the bridge is not attached. Nothing happens while
     * webView is null.
     */
    private fun initNetDiagnoseBridge() {
        webView?.let {
            try {
                Class.forName("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService")
                Timber.tag("gsdk_bridge")
                    .d("ByteWebFragment netdiagnose module exist")
                NetDiagnoseBridgeModule().setWebView(it)
            } catch (e: Exception) {
                Timber.tag("gsdk_bridge")
                    .d("ByteWebFragment netdiagnose module not exist ==>" + e.message)
            }
        }
    }

    private fun initSpeechBridge() {
        webView?.let {
            try {
                Class.forName("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService")
                SpeechRecognitionBridgeModule().setWebView(it)
            } catch (e: Exception) {
                Timber.tag("gsdk_bridge").d("voice module not exist ==>" + e.message)
            }
        }
    }

    /**
     * Sizes the stub to the status bar height so the title bar sits below the status bar. It reads
     * the fragment's view, so it must run only after that view exists.
     */
    private fun adjustStatusBarHeight() {
        val statusBarView = view!!.findViewById<View>(R.id.status_bar_stub)!!
        val lp = statusBarView.layoutParams as RelativeLayout.LayoutParams
        lp.height = StatusBarUtil.getStatusBarHeight(activity)
        statusBarView.layoutParams = lp
    }

    override fun shouldOverrideUrl(view: WebView, url: String?) {
        val uri = Uri.parse(url)
        if (uri.isOpaque || (url?.startsWith("/data/data") ?: false) || (url?.startsWith("file:")
                ?: false)
        ) {
            if (mAgentWeb?.webCreator?.webView?.canGoBack() == true) {
                mAgentWeb?.back()
            } else {
                SdkRouter.instance.getNavigator().close()
            }

            Toast.makeText(activity, getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT)
                .show()

            return
        }

        val hideTitleBar = uri.getQueryParameter("hide_title_bar")

        if (FLAG_ON == hideTitleBar) {
            setTitleBarEnabled(false)
        } else if (FLAG_OFF == hideTitleBar) {
            setTitleBarEnabled(true)
        }

        val hideNavBar = uri.getQueryParameter("hide_nav_bar")

        if (FLAG_ON == hideNavBar) {
            setNavBarEnabled(false)
        } else if (FLAG_OFF == hideNavBar) {
            setNavBarEnabled(true)
        }

        setOrientation(uri.getQueryParameter("orientation"))
    }

    /**
     * Looks up the editor service by reflection and calls its init(Context) with the activity. A
     * missing class, service or method is only logged.
     */
    private fun initWebEditor() {
        try {
            val clazz = Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService")
            val ctorInstance = ServiceManager.get().getService(clazz)
            val ctor = clazz.getDeclaredMethod("init", Context::class.java)
            ctor.invoke(ctorInstance, activity)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    /**
     * Sends {"visible": true or false} to the page as view.onNavBarVisible. Errors are printed and
     * swallowed.
     */
    private fun notifyNavBarVisible(visible: Boolean, view: WebView) {
        try {
            val pageHiddenData = JSONObject()
            pageHiddenData.put("visible", visible)
            JsBridgeDispatcher.dispatch("view.onNavBarVisible", pageHiddenData, view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The helper watches the decor view, starting from the current orientation.
     * onConfigurationChanged keeps that orientation up to date, and onDetach releases the helper.
     */
    private fun initKeyboardHelper() {
        keyboardHelper = KeyboardHelper()
        keyboardHelper?.attach(
            activity?.window?.decorView,
            activity?.resources?.configuration?.orientation,
            object : KeyboardListener {
                override fun onKeyboardUp() {
                    Timber.d("keyboard up")

                    // While the keyboard is up in landscape, the enabled bars are set to GONE to
                    // give space to the input. In portrait they stay visible. Only visibility
                    // changes here, not the title height that setTitleBarEnabled uses.
                    if (titleVisible) {
                        view?.findViewById<android.widget.RelativeLayout>(R.id.web_title)
                            ?.visibility =
                            if (activity?.resources?.configuration?.orientation
                                == Configuration.ORIENTATION_LANDSCAPE
                            ) View.GONE else View.VISIBLE
                    }

                    if (bottomVisible) {
                        view?.findViewById<android.widget.RelativeLayout>(R.id.web_bottom)
                            ?.visibility =
                            if (activity?.resources?.configuration?.orientation
                                == Configuration.ORIENTATION_LANDSCAPE
                            ) View.GONE else View.VISIBLE
                    }
                }

                override fun onKeyboardDown() {
                    Timber.d("keyboard down")

                    // When the keyboard goes down, the enabled bars are shown again. Bars the page
                    // has turned off are left as they are.
                    if (titleVisible) {
                        view?.findViewById<android.widget.RelativeLayout>(R.id.web_title)?.visibility =
                            View.VISIBLE
                    }
                    if (bottomVisible) {
                        view?.findViewById<android.widget.RelativeLayout>(R.id.web_bottom)?.visibility =
                            View.VISIBLE
                    }
                }
            })
    }

    override fun onDetach() {
        super.onDetach()

        keyboardHelper?.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        keyboardHelper?.updateOrientation(newConfig.orientation)

        // Landscape always collapses the title bar and goes fullscreen. Portrait clears fullscreen
        // and restores the measured height only if the page has not hidden the title.
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view?.findViewById<android.widget.RelativeLayout>(R.id.web_title)?.layoutParams =
                view?.findViewById<android.widget.RelativeLayout>(R.id.web_title)?.layoutParams
                    ?.apply { height = 0 }
            applyFullscreenFlags()
        } else {
            clearFullscreenFlag()
            if (titleVisible) {
                view?.findViewById<android.widget.RelativeLayout>(R.id.web_title)?.layoutParams =
                    view?.findViewById<android.widget.RelativeLayout>(R.id.web_title)?.layoutParams
                        ?.apply { height = titleHeight }
            }
        }
        // On a real orientation change with the bottom bar enabled, the app bar is expanded
        // without animation, the bottom bar is moved back to 0 and its behavior is reset, so the
        // scroll-hide state starts over.
        if (bottomVisible && newConfig.orientation != lastOrientation) {
            view!!.findViewById<AppBarLayout>(R.id.web_title_container)!!.setExpanded(true, false)
            view!!.findViewById<android.widget.RelativeLayout>(R.id.web_bottom)!!.translationY = 0f
            (((view?.findViewById<android.widget.RelativeLayout>(R.id.web_bottom)
                ?.layoutParams) as CoordinatorLayout.LayoutParams).behavior
                    as BottomNavigationViewBehavior).reset()
        }

        lastOrientation = newConfig.orientation
    }

    /**
     * Assigning the window attributes back is what makes the window apply the new flag. On API 28
     * and above, content may also extend into the short-edge display cutout.
     */
    private fun applyFullscreenFlags() {
        activity?.let {

        val window = it.window

        val layoutParams = window.attributes

        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN

        it.window.attributes = layoutParams

        StatusBarUtil.makeStatusBarTransparent(it.window)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val mLp = it.window.attributes
            mLp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            it.window.attributes = mLp
        }
        }
    }

    /**
     * Only FLAG_FULLSCREEN is cleared. The transparent status bar and the cutout mode set in
     * applyFullscreenFlags remain.
     */
    private fun clearFullscreenFlag() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        // The web view is resumed through AgentWeb before super.onResume. After that, the helpers
        // are registered and the page is told it is visible.
        mAgentWeb?.webLifeCycle?.onResume()

        super.onResume()
        initWebHelpers()
        notifyPageVisible(true)
    }

    override fun onPause() {
        // The web view is paused, the page is told it is hidden, and any open keyboard is closed.
        webView?.onPause()
        super.onPause()
        notifyPageVisible(false)
        hideKeyboard(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is cleared so that later title updates no longer write into this fragment.
        titleHelper?.setTitleCallback(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so that a file input in the page receives the chosen files.
        val chooseFilePresenter = chromeClient.getChooseFilePresenter()
        chooseFilePresenter?.dispatchActivityResult(requestCode, resultCode, data)
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Class private: initialization
    //
    ////////////////////////////////////////////////////////////////////////////

    @SuppressLint("SetJavaScriptEnabled")
    private fun initAgentWeb(view: View) {
        // If appendCommonParams throws, url keeps the undecorated argument value and that value is
        // loaded.
        var url = arguments?.getString(WebViewService.Hy())

        try {
            url = appendCommonParams(url)
            // the appended query carries the access token, so only the part before it is logged
            Timber.tag("gsdk_webview").d(url?.substringBefore('?'))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val coordinatorLayout = view.findViewById<CoordinatorLayout>(R.id.web_root)
        val layoutParams = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.MATCH_PARENT
        )

        // ScrollingViewBehavior places the web view below the AppBarLayout, so scrolling the page
        // collapses the title container.
        layoutParams.behavior = AppBarLayout.ScrollingViewBehavior()
        // The web view is inserted at child index 1 of web_root and loads url right away.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                coordinatorLayout,
                1,
                layoutParams
            )
            .useDefaultIndicator()// 使用默认进度条
            .setWebView(webView)
            .setWebViewClient(pageClient)
            .setAgentWebWebSettings(WebSettingsFactory.getSettings())
            .setWebChromeClient(chromeClient)
            .closeWebViewClientHelper()//关闭WebViewClient 安全检查处理
            .createAgentWeb()//创建AgentWeb
            .ready()
            .go(url)
        // Both calls run after createAgentWeb because allowMixedContent reads the web view from
        // mAgentWeb.
        enableWebDebugging()
        allowMixedContent()
    }

    @TargetApi(19)
    private fun enableWebDebugging() {
        val config = SdkCoreData.getInstance()
        // This is enabled only when the SDK core reports debug mode.
        // setWebContentsDebuggingEnabled is static and applies to every WebView in the process.
        if (config.isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun allowMixedContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode allows some insecure subresources to load on secure pages.
            mAgentWeb?.webCreator?.webView?.settings?.mixedContentMode =
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * URLs that are not whitelisted are returned unchanged. For a whitelisted URL, any values
     * already present for the same keys are removed, and all collected parameters are appended.
     * Any exception returns the input URL.
     */
    private fun appendCommonParams(url: String?): String? {
        // only handle url in white list
        if (!WhiteListManager.isWhiteListedUrl(url)) {
            return url
        }

        try {
            // Values are turned into strings with toString() further down, so a null value is sent
            // as the text "null".
            val map = HashMap<String, Any?>()

            val fromSource = arguments?.getString(WebViewService.HA()) ?: ""
            map["from_source"] = fromSource
            // The current time in milliseconds gives each request a distinct req_id.
            map["req_id"] = System.currentTimeMillis().toString()
            map["openudid"] = GameSdkConfig.getUniqueId() ?: ""
            map["open_id"] = GameSdkConfig.getUniqueId() ?: ""

            map["platform"] = "0"
            map["version_name"] =
                AppInfoUtils.getVersionName(SdkCoreData.getInstance().appContext)
            map["language"] = Locale.getDefault().language

            map["device_id"] = DeviceIdProvider.getDeviceId()
            map["iid"] = DeviceIdProvider.getInstallId()
            map["device_platform"] = "android"
            map["access_token"] = GameSdkConfig.getAccessToken()

            // A failure in this block is swallowed. The fields set before it are kept, the rest of
            // the block is skipped, and the URL is still built.
            try {
                // os_version is cut to at most 10 characters
                var os = Build.VERSION.RELEASE
                // Release strings longer than 10 characters are cut. For example, "10.0.0-beta.1"
                // becomes "10.0.0-bet".
                os = if (os?.length ?: 0 > 10) os?.substring(0, 10) else os
                map["os_version"] = os!!
                map["sdk_language"] = Locale.getDefault().language +
                            "-" + Locale.getDefault().country
                map["app_region"] = Locale.getDefault().country
                map["channel_op"] = SdkCoreData.getInstance().config?.channelOp

                // 获取渠道信息
                var channel = if (activity != null) {
                    AppLogContext.getInstance().getPangoLinkChannel(activity)
                } else {
                    ""
                }
                // If there is no channel from the app log context, the config is used instead.
                // Without a config the value is "bsdk". A config with null channel_data falls back
                // to config.channel. Otherwise channel_data is used.
                if (TextUtils.isEmpty(channel)) {
                    val config = SdkCoreData.getInstance().config
                    channel = if (config == null) {
                        "bsdk"
                    } else if (config.channel_data == null) {
                        config.channel
                    } else {
                        config.channel_data
                    }
                }
                map["channel"] = channel
                map["device_type"] = Build.MODEL
            } catch (e: java.lang.Exception) {
            }
            if (isI18nFlavor()) {
                map["gsdk_version"] = "2.8.5"
            } else {
                map["gsdk_version"] = "2.8.5"
            }

            val uInfo = WebViewService.Gu()
            map["userid_b"] = uInfo?.userId
            map["user_type"] = uInfo?.userType
            map["aid"] = SdkCoreData.getInstance().config?.appId
            map["os"] = "android"
            // The status bar height in dp is truncated to a whole number before it is sent.
            map["status_bar_height"] = StatusBarUtil
                .getStatusBarHeightDp(context)
                .toInt()
                .toString()
            map["is_concave_screen"] =
                StatusBarUtil.isConcaveScreen(context).toString()

            map["total_space"] = DeviceUtil2.getTotalSpace(context)
            map["free_space"] = DeviceUtil2.getFreeSpace(context)

            map["carrier"] = DeviceUtil2.getCarrier(context)
            map["net"] = DeviceUtil2.getNetworkType(context)

            map["break_jail"] = DeviceUtil2.isRooted().toString()
            map["battery"] = DeviceUtil2.getBatteryLevel(context).toString()
            map["os_language"] = DeviceUtil2.getOsLanguage()

            // newUrlString keeps the original URL before a separator is added, so that it can be
            // parsed for existing parameters.
            var newUrl = StringBuilder(url ?: "")
            val newUrlString = newUrl.toString()
            if (newUrlString.indexOf("?") < 0) {
                newUrl.append("?")
            } else {
                newUrl.append("&")
            }

            val uri = Uri.parse(newUrlString)
            val params = mutableListOf<Pair<String, String>>()
            for ((key, value) in map) {
                params.add(Pair(key, value.toString()))
                newUrl = removeQueryParam(uri, newUrl, key)
            }
            newUrl.append(NetworkUtils.format(params, "UTF-8"))

            return newUrl.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return url
    }

    /**
     * For each value the original URI has for param, the first occurrence of "param=value&" is
     * removed from the builder.
     */
    private fun removeQueryParam(uri: Uri, url: StringBuilder, param: String): StringBuilder {
        var newUrl = url
        val samples = uri.getQueryParameters(param)
        for (sample in samples) {
            val key = "$param=$sample&"
            val index = newUrl.indexOf(key)
            if (index > 0) {
                newUrl = newUrl.removeRange(startIndex = index, endIndex = index + key.length)
                        as StringBuilder
            }
        }
        return newUrl
    }

    override fun onClick(v: View) {
        // Each clicked view is matched by comparing it with the views looked up by id. Back only
        // acts when there is history. Close goes through the router's navigator. Second back
        // finishes the whole activity.
        if (v == view?.findViewById<ImageView>(R.id.btn_back)) {
            val webCreator = mAgentWeb?.webCreator
            if (webCreator?.webView?.canGoBack() == true) {
                mAgentWeb?.back()
            }
        } else if (v == view?.findViewById<ImageView>(R.id.btn_forward)) {
            val webView = mAgentWeb?.webCreator?.webView ?: return
            if (webView.canGoForward()) {
                webView.goForward()
            }
        } else if (v == view?.findViewById<ImageView>(R.id.btn_refresh)) {
            mAgentWeb?.webCreator?.webView?.reload()
        } else if (v == view?.findViewById<TextView>(R.id.btn_close)) {
            SdkRouter.instance.getNavigator().close()
        } else if (v == view?.findViewById<ImageView>(R.id.btn_second_back)) {
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        // The helpers are unregistered from WebBinder before AgentWeb destroys the web view.
        webView?.let {
            webPresenter?.let { presenter -> WebBinder.unregisterWebView(presenter, it) }
            titleHelper?.let { helper -> WebBinder.unregisterWebView(helper, it) }
            webPresenter?.let { presenter -> WebBinder.unregisterWebView(presenter, it) }
        }
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroyView()
    }

    /**
     * Runs on every onResume. It creates the bridge handler, the title helper and the presenter if
     * they are missing, and registers each one with the current web view.
     */
    private fun initWebHelpers() {
        val curWebView = webView

        if (jsBridge == null) {
            jsBridge = JsBridgeHandler()
        }

        jsBridge?.let { handler ->
            curWebView?.let {
                WebBinder.registerWebView(handler, it)
            }
        }

        if (titleHelper == null) {
            titleHelper = WebTitleHelperImpl().also {
                it.setTitleCallback(object : TitleListener {
                    override fun setTitle(title: String?) {
                        // Titles reported through the helper replace whatever onUrlChanged last
                        // wrote.
                        view?.findViewById<TextView>(R.id.tv_title)?.text = title
                    }
                })
            }
        }

        titleHelper?.let { helper ->
            curWebView?.let {
                WebBinder.registerWebView(helper, it)
            }
        }

        if (webPresenter == null) {
            webPresenter = WebPresenter(this)
        }

        webPresenter?.let { presenter ->
            curWebView?.let {
                WebBinder.registerWebView(presenter, it)
            }
        }
    }


    /**
     * Returns true only if the activity was not already finishing before navigateBack. A detached
     * fragment returns false.
     */
    override fun tryClose(): Boolean {
        val activity = activity
        if (activity != null) {
            val previousState = activity.isFinishing
            SdkRouter.instance.getNavigator().navigateBack(activity)
            return !previousState
        }

        return false
    }


    override fun openPage(url: String?, title: String?) {
        // The new activity gets the url, the title and the flag that shows the second back button.
        val intent = Intent(activity, ByteWebActivity::class.java).apply {
            putExtra(
                WebViewService.Hy(),
                url
            )
            putExtra(
                WebViewService.Hz(),
                title
            )
            putExtra(WebViewService.HB(), true)

        }
        activity?.startActivity(intent)
    }

    override fun onProgress(progress: Int) {

    }

    /**
     * The page's choice is stored first so that the keyboard and rotation handlers respect it.
     * This needs the fragment's view and web_bottom to exist.
     */
    override fun setNavBarEnabled(visible: Boolean) {
        bottomVisible = visible
        view!!.findViewById<android.widget.RelativeLayout>(R.id.web_bottom)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    override fun setTitleBarEnabled(visible: Boolean) {
        titleVisible = visible

        // The title bar is hidden by setting its height to 0 rather than by visibility. It is
        // restored to the height measured in onViewCreated.
        view?.findViewById<android.widget.RelativeLayout>(R.id.web_title)?.layoutParams =
            view?.findViewById<android.widget.RelativeLayout>(R.id.web_title)?.layoutParams
                ?.apply { height = if (visible) titleHeight else 0 }
    }

    override fun setOrientation(orientation: String?) {
        if (orientation.isNullOrEmpty()) {
            return
        }

        // "portrait" and "landscape" lock the sensor to that orientation. Any other non-empty
        // value allows free sensor rotation. A null or empty value leaves the orientation
        // unchanged.
        activity?.requestedOrientation = if (orientation == PORTRAIT) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else if (orientation == LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    override fun openUrlInBrowser(url: String?) {
        val uri: Uri = Uri.parse(url)
        val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
        // If nothing can handle ACTION_VIEW for the URI, startActivity throws
        // ActivityNotFoundException, and it is not caught here.
        startActivity(intent)
    }

    override fun showNavigationBar() {
        view?.findViewById<android.widget.RelativeLayout>(R.id.web_bottom)?.translationY = 0f
    }

    override fun hideNavigationBar() {
        // If the bar has not been measured, height is 0 and the bar stays in place. Otherwise it
        // slides down by its full height.
        val height = view?.findViewById<android.widget.RelativeLayout>(R.id.web_bottom)?.measuredHeight ?: 0

        view?.findViewById<android.widget.RelativeLayout>(R.id.web_bottom)?.translationY =
            height.toFloat()
    }

    override fun openEditor(url: String?) {
        // Works like initWebEditor, but calls showWebEditor with the URL. A missing service is
        // only logged.
        try {
            val clazz = Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService")
            val ctorInstance = ServiceManager.get().getService(clazz)
            val ctor = clazz.getDeclaredMethod("showWebEditor", String::class.java)
            ctor.invoke(ctorInstance, url)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    override fun onUrlChanged(view: WebView?, url: String?) {
        // Shows the URL in the title until a title arrives through the title helper.
        this.view?.findViewById<TextView>(R.id.tv_title)?.setText(url)
    }

    protected fun notifyPageVisible(visible: Boolean) {
        // Sends view.onPageVisible or view.onPageInvisible with {"code": "1"}. This does nothing
        // before the web view exists, and errors are ignored.
        val targetWebView = webView
        if (targetWebView != null) {
            try {
                val pageHiddenData = JSONObject()
                pageHiddenData.put("code", "1")
                JsBridgeDispatcher.dispatch(
                    if (visible) "view.onPageVisible" else "view.onPageInvisible",
                    pageHiddenData,
                    targetWebView
                )
            } catch (e: Exception) {
            }
        }
    }

    private fun hideKeyboard(activity: Activity?) {
        // The keyboard is hidden only when something has focus. The fragment's own window token is
        // used.
        if (activity != null && activity.currentFocus != null) {
            /**
             * hide soft keyboard.
             */
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
            inputManager.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
    ////////////////////////////////////////////////////////////////////////////
    //
    // static
    //
    ////////////////////////////////////////////////////////////////////////////

    // Builds a WebViewFragment with the given arguments.

    companion object Factory {
        /**
         * The bundle supplies the URL, the title, the second-back flag and the source read in
         * onViewCreated and appendCommonParams.
         */
        fun newInstance(bundle: Bundle?): WebViewFragment {
            val fragment = WebViewFragment().apply {
                arguments = bundle
            }
            return fragment
        }
    }
}
