// Small replacement for Snap creative kit (not served), written from the project's callers.
package com.snapchat.kit.sdk.creative.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.snapchat.kit.sdk.creative.models.SnapContent;

/**
 * Sends a snap's media to Snapchat's camera: a send intent to its package with the file as a
 * content URI of the app's file provider (the first one the app declares), readable by Snapchat.
 */
public class SnapCreativeKitApi {
    static final String SNAPCHAT_PACKAGE = "com.snapchat.android";

    private final Context context;

    public SnapCreativeKitApi(Context context) {
        this.context = context;
    }

    public void send(SnapContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(SNAPCHAT_PACKAGE)
                .setType(content.getMimeType())
                .putExtra(Intent.EXTRA_STREAM, uriOf(content))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // Snapchat went away: nothing opens
        }
    }

    private Uri uriOf(SnapContent content) {
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    try {
                        return FileProvider.getUriForFile(context, provider.authority, content.getFile());
                    } catch (RuntimeException notThisProvider) {
                        // a provider that is no file provider, or does not hold this path
                    }
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
            // the app itself is always installed
        }
        return Uri.fromFile(content.getFile());
    }
}
