package app.main;

import app.optional.rn.BrnConfig;
import app.optional.rn.BrnLogger;

import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.gsdk.standin.rn.ChannelPackageClient;

import java.io.File;

/**
 * Brings one channel's bundle package up to date: the resource-package client downloads the
 * channel's package from the SDK's server and unpacks it to <bundle path>/<access key>/<channel>/.
 */
public class BundleLoadTask implements Runnable {
    private final String channel;

    public BundleLoadTask(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public void run() {
        // The directory is worked out on each run, so a changed bundle root applies to the next
        // task.
        File dir = new File(BrnConfig.getBundleRootDir(), BrnConfig.getBundleDirName());
        try {
            new ChannelPackageClient(ChannelConstants.GSDK_SERVER_URL, dir).update(channel);
        } catch (Exception e) {
            BrnLogger.logError("gsdk_bundle", "package " + channel + " failed: " + e);
        }
    }
}
