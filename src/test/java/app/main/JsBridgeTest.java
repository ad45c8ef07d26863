/*
 * Fetches the bridge whitelist from the test server, binds the bridge to a WebView, and calls its
 * JavaScript interface directly, as a page's script would. Each answer is recovered from the last
 * script the WebView evaluated, by parsing the message passed to _handleMessageFromApp. The tests
 * cover a whitelisted host, a foreign host, an unknown method, the clipboard and gallery modules,
 * and a wildcard whitelist entry.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.ttgame.module.gallery.widget.GalleryViewPagerActivity;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A page's calls through the injected bridge object, answered through evaluateJavascript. */
@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.web")
public class JsBridgeTest extends AppTestBase {
    private WebView webView;

    @Before
    public void fetchWhiteList() throws Exception {
        // Clears the static whitelist so the polling below waits for this fetch rather than a
        // leftover list.
        BridgeWhiteList.whiteList = null;
        // An Activity taken through its lifecycle gives the WebView a context to live in.
        Activity game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        WhiteListManager.INSTANCE.init();
        // Up to 200 rounds of 50 ms looper time and 20 ms sleep each, about 4 s of wall clock,
        // until the whitelist arrives.
        for (int i = 0; i < 200 && BridgeWhiteList.whiteList == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        webView = new WebView(game);
        // Injects the bridge object under BridgeDelegate.JS_INTERFACE, where pageCalls reads it
        // back through the shadow.
        WebBinder.INSTANCE.delegateJavaScriptInterface(webView);
    }

    /** The page calls as its script would; the answer the bridge gave it. */
    private JSONObject pageCalls(String url, String func) throws Exception {
        // The default params describe a page_open event.
        return pageCalls(url, func, "{\"event\":\"page_open\"}");
    }

    private JSONObject pageCalls(String url, String func, String params) throws Exception {
        // Loads the URL first, so the call is judged against this page's address.
        webView.loadUrl(url);
        Object bridge = shadowOf(webView).getJavascriptInterface(BridgeDelegate.JS_INTERFACE);
        ((BridgeDelegate.JsInterface) bridge).call("{\"func\":\"" + func + "\",\"params\":" + params + ",\"__callback_id\":\"7\"}");
        // Runs the posted main-thread work so the answer script gets evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Offset 23 is the length of "._handleMessageFromApp(", and dropping the last character
        // removes the closing parenthesis, which leaves the message JSON.
        JSONObject message = new JSONObject(script.substring(script.indexOf("._handleMessageFromApp(") + 23, script.length() - 1));
        assertEquals("7", message.getString("__callback_id"));
        // __params holds the bridge's answer: a code and, for some calls, data.
        return message.getJSONObject("__params");
    }

    @Test
    public void whitelistedPageGetsItsAnswers() throws Exception {
        String page = System.getProperty("gsdk.server.url") + "/gsdk/web/page/help";
        JSONObject info = pageCalls(page, "getAppInfo");
        // A code of 1 marks a handled call; the tests below show 0 for an unknown method and -1
        // for a refused host.
        assertEquals(1, info.getInt("code"));
        assertEquals("android", info.getJSONObject("data").getString("device_platform"));
        assertEquals(1, pageCalls(page, "sendLogV3").getInt("code"));
    }

    /** The modules that BridgeModuleRegistrar registers for every page: the clipboard and the gallery's viewer. */
    @Test
    public void clipboardAndGalleryModulesAnswerThePage() throws Exception {
        String page = System.getProperty("gsdk.server.url") + "/gsdk/web/page/help";
        // Here the module's own result is nested in data.code.
        assertEquals(1, pageCalls(page, "setClipboardData", "{\"content\":\"HLDJ-2026\"}").getJSONObject("data").getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) webView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HLDJ-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(1, pageCalls(page, "gallery", "{\"images\":[\"" + page + ".png\"],\"index\":0}").getJSONObject("data").getInt("code"));
        // The gallery call is checked through the activity it started.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GalleryViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
    }

    @Test
    public void otherHostIsRefusedAndUnknownMethodFails() throws Exception {
        // A host outside the whitelist gets -1 for both methods tried, getAppInfo included.
        assertEquals(-1, pageCalls("https://elsewhere.example/page", "sendLogV3").getInt("code"));
        assertEquals(-1, pageCalls("https://elsewhere.example/page", "getAppInfo").getInt("code"));
        String page = System.getProperty("gsdk.server.url") + "/gsdk/web/page/help";
        // An allowed page calling an unregistered method gets 0.
        assertEquals(0, pageCalls(page, "noSuchMethod").getInt("code"));
    }

    /** An entry that is no regular expression (a wildcard host) does not keep the later entries from matching. */
    @Test
    public void aWildcardEntryDoesNotHideTheLaterOnes() throws Exception {
        System.setProperty("gsdk.web.whitelist", "*.example.com,127\\.0\\.0\\.1");
        try {
            // Fetches again with the property set, since the @Before run happened while it was
            // unset.
            fetchWhiteList();
            // Both entries must be kept, the wildcard included.
            assertTrue(LoginManagerTest.await(() -> BridgeWhiteList.whiteList.size() == 2));
            String page = System.getProperty("gsdk.server.url") + "/gsdk/web/page/help";
            assertEquals(1, pageCalls(page, "sendLogV3").getInt("code"));
        } finally {
            // Clearing the property in finally keeps it from reaching later tests.
            System.clearProperty("gsdk.web.whitelist");
        }
    }
}
