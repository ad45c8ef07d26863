/*
 * The host checks single permissions for the share SDK and requests missing ones; a request
 * carries the share model in hand and the callback that hears the outcome.
 */
package com.bytedance.ttgame.module.share.api.depend;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.share.api.callback.TTRequestPermissionCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

/** How the share SDK checks and asks for permissions. */
public interface ITTSharePermissionConfig {
    boolean hasPermission(Context context, String permission);

    void requestPermissions(Activity activity, String[] permissions, TTShareModel shareModel,
                            TTRequestPermissionCallback permissionCallback);
}
