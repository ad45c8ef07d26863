/*
 * Reads the clipboard once on a background task and passes the same text list to every checker
 * held by ClipboardLinkHandler, but only after DeepLinkApi reports it is initialized.
 */
package platform.optional.share;

import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.IClipboardChecker;

import java.util.List;
import java.util.Map;

/**
 * 根据不同的 checker 对剪切板内容进行处理的 runner
 */
public class ClipboardTaskRunner {

    private ClipboardTaskRunner() {
    }

    public static void runAsync() {
        if (!DeepLinkApi.isInited()) {
            return;
        }
        MainThreadExecutor.executeAsync(new Runnable() {
            @Override
            public void run() {
                processClipboard();
            }
        });
    }

    private static void processClipboard() {
        long startTime = System.currentTimeMillis();
        List<String> texts = ClipboardLinkHandler.getInstance().getClipboardTexts();
        // The read time is measured so each checker receives the current time minus that read
        // duration, not the time taken before the read.
        long duration = System.currentTimeMillis() - startTime;
        Map<String, IClipboardChecker> checkers = ClipboardLinkHandler.getInstance().getCheckers();
        if (CollectionUtils.isEmpty(checkers)) {
            return;
        }

        for (Map.Entry<String, IClipboardChecker> item : checkers.entrySet()) {
            // Entries with an empty key or a null checker are skipped. The others run in the
            // HashMap's iteration order, which is not fixed.
            if (item == null || TextUtils.isEmpty(item.getKey()) || item.getValue() == null) {
                continue;
            }
            item.getValue().process(texts, System.currentTimeMillis() - duration);
        }
    }
}
