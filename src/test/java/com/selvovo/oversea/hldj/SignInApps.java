package com.selvovo.oversea.hldj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import pelnefen.toutiao.SignInStandIn;

/**
 * The sign-in apps' screens (VK, LINE, Twitter), as the host plays them: each answers the activity
 * that asked with the sign-in of the user named by the setting gsdk.signin.user, as the user's
 * cancel while none is named. VK's and LINE's answers carry the token their apps return (their SDKs
 * read it); the Twitter stand-in reads the named user itself.
 */
public final class SignInApps {
    private static final String VK_AUTH_ACTIVITY = "com.vk.api.sdk.ui.VKWebViewAuthActivity";
    private static final String VK_APP_AUTH = "com.vkontakte.android.action.SDK_AUTH";

    private SignInApps() {
    }

    /** Answers the intent if it is a sign-in app's; false otherwise. */
    public static boolean answer(Activity from, Intent intent) {
        ComponentName component = intent.getComponent();
        // VK is recognised by its app's action or by its web sign-in activity's component.
        boolean vk = VK_APP_AUTH.equals(intent.getAction())
                || component != null && VK_AUTH_ACTIVITY.equals(component.getClassName());
        if (!vk && !LineLoginApi.LOGIN_ACTION.equals(intent.getAction())
                && !TwitterAuthClient.AUTHORIZE_ACTION.equals(intent.getAction())) {
            return false;
        }
        // No named user means the user cancels. The intent is still answered, so the result is
        // true.
        String user = SignInStandIn.namedUser();
        if (user == null) {
            shadowOf(from).receiveResult(intent, Activity.RESULT_CANCELED, null);
            return true;
        }
        Intent result = new Intent();
        if (vk) {
            result.putExtra("access_token", SignInStandIn.token("vk", user));
            // The id comes from the name's hash, so the same name gives the same id on every run.
            result.putExtra("user_id", String.valueOf(Math.abs(user.hashCode())));
            result.putExtra("email", user + "@vk.example");
        } else if (LineLoginApi.LOGIN_ACTION.equals(intent.getAction())) {
            // Twitter's answer carries no extras; only VK and LINE get a token here.
            result.putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, SignInStandIn.token("line", user));
        }
        shadowOf(from).receiveResult(intent, Activity.RESULT_OK, result);
        return true;
    }
}
