package app.main

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.webkit.WebView
import java.util.WeakHashMap

/**
 * The bridge's registry of JS methods: modules registered for all pages, and modules registered for
 * one web view. A call is looked up on its web view's modules first, then on the global ones.
 */
object BridgeRegistry {
    const val TAG = "BridgeRegistry"

    private val globalModules = mutableListOf<Any>()
    /**
     * Weak keys: a collected web view drops its modules without an unregister call.
     */
    private val webViewModules = WeakHashMap<WebView, MutableList<Any>>()

    @Synchronized
    fun registerModule(bridgeModule: Any) {
        // Duplicates are found by identity, not equals, here and on every removal.
        if (globalModules.none { it === bridgeModule }) globalModules.add(bridgeModule)
    }

    fun registerBridge(bridgeModule: Any, lifecycle: Lifecycle?, webView: WebView?) {
        // With a web view the lifecycle is not watched; the module stays until it is unregistered
        // or the view is collected.
        if (webView != null) registerWebView(bridgeModule, webView) else {
            registerModule(bridgeModule)
            lifecycle?.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    // Locks the registry object, as the @Synchronized methods do; a plain this
                    // would be the observer.
                    synchronized(this@BridgeRegistry) { globalModules.removeAll { it === bridgeModule } }
                    lifecycle.removeObserver(this)
                }
            })
        }
    }

    @Synchronized
    fun registerWebView(bridgeModule: Any, webView: WebView) {
        val modules = webViewModules.getOrPut(webView) { mutableListOf() }
        if (modules.none { it === bridgeModule }) modules.add(bridgeModule)
    }

    fun registerWebView(bridgeModule: Any, webView: WebViewHost2) {
        viewOf(webView)?.let { registerWebView(bridgeModule, it) }
    }

    fun attachBridge(bridgeModule: Any, webView: WebView) = registerWebView(bridgeModule, webView)

    @Synchronized
    fun unregisterWebView(bridgeModule: Any, webView: WebView) {
        webViewModules[webView]?.removeAll { it === bridgeModule }
    }

    fun unregisterWebView(bridgeModule: Any, webView: WebViewHost2) {
        viewOf(webView)?.let { unregisterWebView(bridgeModule, it) }
    }

    @Synchronized
    fun unregister(webView: WebViewHost2) {
        viewOf(webView)?.let { webViewModules.remove(it) }
    }

    /** The module method answering [bridgeName] on [webView] (a WebView or a WebViewHost2), or null. */
    @Synchronized
    fun findMethod(bridgeName: String, webView: Any?, lifecycle: Lifecycle?): BridgeSubscription? {
        val view = if (webView is WebViewHost2) viewOf(webView) else webView as? WebView
        // Web-view modules come first, so they win over a global module with the same method name.
        // Within each list, registration order decides.
        val modules = (view?.let { webViewModules[it] } ?: emptyList<Any>()) + globalModules
        for (module in modules) {
            // The annotation may stand on an abstract declaration that a subclass implements.
            var type: Class<*>? = module.javaClass
            while (type != null) {
                // declaredMethods has no fixed order, so when one class has two methods with the
                // same bridge name, which one is found is not fixed.
                for (method in type.declaredMethods) {
                    val annotation = method.getAnnotation(BridgeMethod::class.java) ?: continue
                    if (annotation.value == bridgeName) {
                        return BridgeSubscription(module, BridgeMethodInfo(method, annotation.value, annotation.access, annotation.mode))
                    }
                }
                type = type.superclass
            }
        }
        return null
    }

    /** Public methods answer every page; the others only pages whose host is on the whitelist. */
    fun checkPrivilege(bridgeContext: BridgeCallContext, methodInfo: BridgeMethodInfo): Boolean {
        // Methods left at the default access, "protected", answer only whitelisted pages.
        return Privilege.PUBLIC == methodInfo.access || BridgeWhiteList.isUrlInWhiteList(bridgeContext.uri)
    }

    /** Sends [event] to each page with a registered web view; protected and private events only to whitelisted pages. */
    fun dispatchEvent(event: String, @Privilege privilege: String) {
        // The views are copied under the lock and sent to outside it, so sending does not hold the
        // registry.
        val views = synchronized(this) { webViewModules.keys.toList() }
        for (view in views) {
            if (Privilege.PUBLIC == privilege || BridgeWhiteList.isUrlInWhiteList(view.url)) {
                BridgeDelegate.sendEvent(event, null, WeakWebViewBridge(view))
            }
        }
    }

    /**
     * Only a WeakWebViewBridge yields its view. Other hosts register nothing and find only global
     * modules.
     */
    private fun viewOf(host: WebViewHost2): WebView? = (host as? WeakWebViewBridge)?.getWebView()
}
