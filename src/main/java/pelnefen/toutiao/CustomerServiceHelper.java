/*
 * Opens the given URL in the SDK web view service, titled with the customer-service string
 * resource.
 */
package pelnefen.toutiao;

import android.app.Activity;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

public class CustomerServiceHelper {

    public static void showCustomerService(Activity activity, String url) {
        // A null or finishing activity is skipped, since a web view cannot be shown on it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        IWebViewService webviewService = ServiceManager.get().getService(IWebViewService.class);
        webviewService.showWebView(
                activity,
                SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_customer_service),
                url);
    }
}
